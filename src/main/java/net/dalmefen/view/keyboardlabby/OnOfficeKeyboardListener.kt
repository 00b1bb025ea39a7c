package net.dalmefen.view.keyboardlabby

import net.dalmefen.entity.ComKeyboardEntity

/**
 * All three callbacks are abstract and must be implemented.
 */
interface OnOfficeKeyboardListener {
    fun useKeyboard(keybaord: ComKeyboardEntity)
    fun onPreviewKeyboard(keyboard: ComKeyboardEntity)
    fun goMycreatedKeyboardPage()
}
