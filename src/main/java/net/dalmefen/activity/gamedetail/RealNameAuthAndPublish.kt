/*
 * Singleton no-argument action whose invoke does nothing.
 */
package net.dalmefen.activity.gamedetail

object RealNameAuthAndPublish : () -> Unit {
    override fun invoke() {
    }
}
