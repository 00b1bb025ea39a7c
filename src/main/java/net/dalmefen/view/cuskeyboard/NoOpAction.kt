/*
 * Shared no-argument function that does nothing, for no-op callback parameters.
 */
package net.dalmefen.view.cuskeyboard

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
