/*
 * Forwards each keyboard name it receives, with its fixed id, to panel.checkKeyboardNameUnique.
 */
package net.dalmefen.view.cuskeyboard

internal class CheckKeyboardNameAction(
    private val panel: CusControllerPanel,
    private val id: String,
) : (String) -> Unit {
    override fun invoke(keyboardName: String) {
        panel.checkKeyboardNameUnique(id, keyboardName)
    }
}
