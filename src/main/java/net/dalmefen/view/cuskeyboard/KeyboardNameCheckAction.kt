/*
 * Passes each entered name, with the keyboard id fixed at construction, to the panel's uniqueness
 * check.
 */
package net.dalmefen.view.cuskeyboard

internal class KeyboardNameCheckAction(
    private val panel: CusKeyboardPanel,
    private val id: String
) : (String) -> Unit {

    override fun invoke(name: String) {
        panel.checkKeyboardNameUnique(id, name)
    }
}
