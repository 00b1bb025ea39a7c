package net.dalmefen.view.cuskeyboard

/**
 * Wraps a panel's startEdit as a no-argument function for callback parameters: the controller
 * panel's or the keyboard panel's.
 */
internal class StartEditAction private constructor(
    private val startEdit: () -> Unit,
) : () -> Unit {
    constructor(panel: CusControllerPanel) : this({ panel.startEdit() })

    constructor(panel: CusKeyboardPanel) : this({ panel.startEdit() })

    override fun invoke() {
        startEdit()
    }
}
