/*
 * Serves as a boolean callback that discards every value it receives.
 */
package net.dalmefen.view.controlpanel

internal object ControlPanelHalfRockerCallback: (Boolean) -> Unit {

    // Intentionally does nothing
    override fun invoke(value: Boolean) {
    }
}
