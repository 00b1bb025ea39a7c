/*
 * Two required callbacks, use and preview, for a chosen keyboard.
 */
package net.dalmefen.view.keyboardlabby

import net.dalmefen.entity.ComKeyboardEntity

interface OnGameControllerListener {
    fun useKeyboard(keybaord: ComKeyboardEntity)
    fun onPreviewKeyboard(keyboard: ComKeyboardEntity)
}
