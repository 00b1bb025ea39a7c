/*
 * No-argument action that only delegates to the panel's closeKeyboard.
 */
package net.dalmefen.view.controlpanel

internal class CloseKeyboardAction internal constructor(
    private val panel: ControlPanel,
) : () -> Unit {
    override fun invoke() {
        panel.closeKeyboard()
    }
}
