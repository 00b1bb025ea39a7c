/*
 * Cancel click handler that dismisses buyTimeCardDialog, and does nothing when the reference is
 * null.
 */
package net.dalmefen.utils

import android.view.View

private object BuyTimeCardDialogCancelClick : (View) -> Unit {
    override operator fun invoke(view: View) {
        buyTimeCardDialog?.dismiss()
    }
}
