/*
 * On click, asks the keyboard listener, if there is one, to run transKeyboardType with false.
 */
package net.dalmefen.view.blackfullkeyboard

import android.view.View

internal class TransKeyboardTypeClickListener(private val keyboard: BlackFullKeyboard) : (View) -> Unit {

    override fun invoke(view: View) {
        keyboard.keyboardListener?.transKeyboardType(false)
    }
}
