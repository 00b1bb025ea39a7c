/*
 * Turns the uniqueness result into a flag for saveKeyboard: true becomes "1" and false becomes
 * "2".
 */
package net.dalmefen.view.cuskeyboard

internal class KeyboardNameUniqueCallback(
    private val panel: CusKeyboardPanel,
    private val keyboardName: String
) : (Boolean) -> Unit {

    override fun invoke(unique: Boolean) {
        val uniqueValue = if (unique) "1" else "2"
        panel.saveKeyboard(keyboardName, uniqueValue)
    }
}
