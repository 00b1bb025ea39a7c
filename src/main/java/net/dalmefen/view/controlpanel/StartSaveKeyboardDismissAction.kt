/*
 * Supplies a no-argument action whose invoke does nothing.
 */
package net.dalmefen.view.controlpanel

internal object StartSaveKeyboardDismissAction: () -> Unit {

    override fun invoke() {}
}
