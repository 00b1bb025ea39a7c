/*
 * Click handler that dismisses noKeyboardDialog, and does nothing if it is null.
 */
package net.dalmefen.utils

import android.view.View

internal object OpenGameKeyboardCancelClick : (View) -> Unit {
    override fun invoke(view: View) {
        noKeyboardDialog?.dismiss()
    }
}
