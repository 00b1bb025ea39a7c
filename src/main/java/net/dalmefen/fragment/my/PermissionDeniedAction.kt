/*
 * A single shared callback that does nothing when invoked.
 */
package net.dalmefen.fragment.my

object PermissionDeniedAction : () -> Unit {
    override fun invoke() {
    }
}
