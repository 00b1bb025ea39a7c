/*
 * Click handler that dismisses noKeyboardDialog, the same as the cancel handler.
 */
package net.dalmefen.utils

import android.view.View

internal object OpenGameKeyboardCloseClick : (View) -> Unit {
    override fun invoke(view: View) {
        noKeyboardDialog?.dismiss()
    }
}
