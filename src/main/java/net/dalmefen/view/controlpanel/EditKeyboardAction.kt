package net.dalmefen.view.controlpanel

/**
 * Leaves the edit state and shows the original keyboard again.
 */
internal class EditKeyboardAction internal constructor(
    private val panel: ControlPanel,
) : () -> Unit {
    override fun invoke() {
        // The listener is told first; with no originalEntity, nothing is redrawn.
        panel.panelListener?.onEditKeyboardStateChanged(false)
        panel.originalEntity?.let {
            panel.showKeyboard(it)
        }
    }
}
