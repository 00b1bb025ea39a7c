/*
 * Two required callbacks: preview a keyboard, and goMycreatedKeyboardPage.
 */
package net.dalmefen.view.keyboardlabby

import net.dalmefen.entity.ComKeyboardEntity

interface OnGameKeyboardViewListener {
    fun onPreviewKeyboard(keyboard: ComKeyboardEntity)
    fun goMycreatedKeyboardPage()
}
