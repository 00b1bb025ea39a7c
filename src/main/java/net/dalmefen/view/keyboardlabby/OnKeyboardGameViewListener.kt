/*
 * Has the same two required callbacks as OnGameKeyboardViewListener, as its own type.
 */
package net.dalmefen.view.keyboardlabby

import net.dalmefen.entity.ComKeyboardEntity

interface OnKeyboardGameViewListener {
    fun onPreviewKeyboard(keyboard: ComKeyboardEntity)
    fun goMycreatedKeyboardPage()
}
