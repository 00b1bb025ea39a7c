package net.dalmefen.activity.moddetail

/**
 * Invoking this callback has no effect.
 */
class ModDetailActivityRealNameAuthAndlike1 :()->Unit{
    override fun invoke() {
    }
}
