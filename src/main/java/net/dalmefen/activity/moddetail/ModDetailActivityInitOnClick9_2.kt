package net.dalmefen.activity.moddetail

/**
 * Invoking this callback has no effect.
 */
class ModDetailActivityInitOnClick9_2 :() ->Unit{
    override fun invoke() = Unit
}
