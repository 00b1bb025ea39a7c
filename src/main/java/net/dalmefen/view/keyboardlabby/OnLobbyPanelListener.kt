package net.dalmefen.view.keyboardlabby

import net.dalmefen.entity.ComKeyboardEntity

/**
 * Every member defaults to a no-op, so implementers override only what they need.
 */
interface OnLobbyPanelListener {
    fun useKeyboard(keybaord: ComKeyboardEntity) {}
    fun onPreviewKeyboard(keyboard: ComKeyboardEntity) {}
    fun goMycreatedKeyboardPage() {}
    fun createNewKeyboard() {}
}
