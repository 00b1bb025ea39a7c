/*
 * On click, calls showKeyboardAnim(false) with a callback that reports afterHideKeyboard to the
 * keyboard's listener, if one is set.
 */
package net.dalmefen.view.blackfullkeyboard

import android.view.View

internal class HideKeyboardClickListener(private val keyboard: BlackFullKeyboard) : (View) -> Unit {

    override fun invoke(view: View) {
        keyboard.showKeyboardAnim(false) {
            keyboard.keyboardListener?.afterHideKeyboard()
        }
    }
}
