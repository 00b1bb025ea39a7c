package net.dalmefen.activity.moddetail

/**
 * Invoking this callback has no effect.
 */
class ModDetailActivityInitOnClick10_2 :() ->Unit{
    override fun invoke() = Unit
}
