package net.dalmefen.activity.moddetail

/**
 * Invoking this callback has no effect.
 */
class ModDetailActivityRealNameAuthAndBookmark1 :()->Unit{
    override fun invoke() {
    }
}
