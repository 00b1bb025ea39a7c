/*
 * Callback with no arguments whose invoke does nothing when called.
 */
package net.dalmefen.activity.dynamic

internal object BookmarkNoOp : () -> Unit {
    override fun invoke() {
    }
}
