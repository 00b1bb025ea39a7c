package net.dalmefen.view.cuskeyboard

/**
 * Wraps panel.startEdit as a no-argument function for callback parameters.
 */
internal class StartEditAction(
    private val panel: CusControllerPanel,
) : () -> Unit {
    override fun invoke() {
        panel.startEdit()
    }
}
