package net.dalmefen.view.cuskeyboard

/**
 * Wraps panel.startEdit as a no-argument callback holding the panel.
 */
internal class StartEditAction(private val panel: CusKeyboardPanel) : () -> Unit {
    override fun invoke() {
        panel.startEdit()
    }
}
