/*
 * Callback that takes one Boolean flag, ignores it and does nothing.
 */
package net.dalmefen.activity.dynamic

internal object RewenFlagNoOp : (Boolean) -> Unit {
    override fun invoke(flag: Boolean) {
    }
}
