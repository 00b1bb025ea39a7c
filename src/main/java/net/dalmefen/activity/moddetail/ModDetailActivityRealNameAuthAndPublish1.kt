package net.dalmefen.activity.moddetail

/**
 * Invoking this callback has no effect.
 */
class ModDetailActivityRealNameAuthAndPublish1 :()->Unit{
    override fun invoke() {
    }
}
