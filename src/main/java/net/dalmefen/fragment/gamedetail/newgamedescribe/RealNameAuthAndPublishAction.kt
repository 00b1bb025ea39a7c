/*
 * Supplies a no-argument callback whose invocation does nothing.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

object RealNameAuthAndPublishAction : () -> Unit {

    override fun invoke() {
    }
}
