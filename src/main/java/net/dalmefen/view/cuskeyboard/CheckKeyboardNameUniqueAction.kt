/*
 * Saves the keyboard through the panel with status "1" when the name is available and "2"
 * otherwise; a null name is saved as empty.
 */
package net.dalmefen.view.cuskeyboard

internal class CheckKeyboardNameUniqueAction(
    private val panel: CusControllerPanel,
    private val keyboardName: String?,
) : (Boolean) -> Unit {
    override fun invoke(isNameAvailable: Boolean) {
        val status = if (isNameAvailable) {
            '1'
        } else {
            '2'
        }
        panel.saveKeyboard(keyboardName ?: "", status.toString())
    }
}
