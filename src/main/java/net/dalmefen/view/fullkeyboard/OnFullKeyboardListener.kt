/*
 * Callback that reports a key view, its key code and its press state.
 */
package net.dalmefen.view.fullkeyboard

interface OnFullKeyboardListener {
    fun onFullKeyboard(view: FullKeyView, keycode: Int, press: Boolean)
}
