/*
 * Click handler that asks the keyboard view's listener, when one is set, for
 * transKeyboardType(true).
 */
package net.dalmefen.view.blackkeyboard

import android.view.View

internal class TransKeyboardTypeClickListener(
    private val keyboardView: BlackKeyboardView
) : Function1<View, Unit> {

    override fun invoke(it: View) {
        keyboardView.keyboardListener?.apply {
            this.transKeyboardType(true)
        }
    }
}
