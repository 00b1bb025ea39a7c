package net.dalmefen.utils

import android.view.View

/**
 * Click handler that dismisses deleteAccountDialog when the reference holds a dialog.
 */
private object DeleteAccountDialogDismiss : (View) -> Unit {
    override operator fun invoke(view: View) {
        deleteAccountDialog?.dismiss()
    }
}
