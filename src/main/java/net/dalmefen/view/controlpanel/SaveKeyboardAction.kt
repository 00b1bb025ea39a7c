/*
 * No-argument action that only starts the panel's keyboard save.
 */
package net.dalmefen.view.controlpanel

internal class SaveKeyboardAction internal constructor(
    private val panel: ControlPanel,
) : () -> Unit {
    override fun invoke() {
        panel.startSaveKeyboard()
    }
}
