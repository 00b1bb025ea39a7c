/*
 * Click handler that hides the keyboard view with its animation, passing AfterHideKeyboardCallback
 * so keyboardListener gets afterHideKeyboard.
 */
package net.dalmefen.view.blackkeyboard

import android.view.View

internal class HideKeyboardClickListener(
    private val keyboardView: BlackKeyboardView
) : Function1<View, Unit> {

    override fun invoke(it: View) {
        keyboardView.showKeyboardAnim(false, AfterHideKeyboardCallback(keyboardView))
    }
}
