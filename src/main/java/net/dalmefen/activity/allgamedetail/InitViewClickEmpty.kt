/*
 * Supplies a no-op action; invoking it has no effect at all.
 */
package net.dalmefen.activity.allgamedetail

internal object InitViewClickEmpty :
    () -> Unit {
    override fun invoke() {
    }
}
