/*
 * Shared no-argument action whose invoke has no effect at all.
 */
package net.dalmefen.view.controlpanel

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
