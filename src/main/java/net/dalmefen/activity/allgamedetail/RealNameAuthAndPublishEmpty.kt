/*
 * Supplies a no-op action; invoking it returns at once with no effect.
 */
package net.dalmefen.activity.allgamedetail

internal object RealNameAuthAndPublishEmpty :
    () -> Unit {
    override fun invoke() {
    }
}
