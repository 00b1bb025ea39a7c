/*
 * Use and preview must be implemented; createNewKeyboard does nothing by default.
 */
package net.dalmefen.view.keyboardlabby

import net.dalmefen.entity.ComKeyboardEntity

interface OnMyKeyboarListener {
    fun useKeyboard(keybaord: ComKeyboardEntity)
    fun onPreviewKeyboard(keyboard: ComKeyboardEntity)
    fun createNewKeyboard(){}
}
