package net.dalmefen.activity.moddetail

/**
 * Invoking this callback has no effect.
 */
class ModDetailActivityRealNameAuthAndreward1 :()->Unit{
    override fun invoke() {
    }
}
