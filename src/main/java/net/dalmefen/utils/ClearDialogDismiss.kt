/*
 * Click handler that dismisses clearDialog, and does nothing while the reference is null.
 */
package net.dalmefen.utils

import android.view.View

private object ClearDialogDismiss : (View) -> Unit {
    override operator fun invoke(view: View) {
        clearDialog?.dismiss()
    }
}
