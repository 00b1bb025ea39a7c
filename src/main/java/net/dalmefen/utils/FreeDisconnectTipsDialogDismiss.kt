/*
 * Click handler that dismisses freeDisconnectTipsdialog, and is skipped while the reference is
 * null.
 */
package net.dalmefen.utils

import android.view.View

private object FreeDisconnectTipsDialogDismiss : (View) -> Unit {
    override operator fun invoke(view: View) {
        freeDisconnectTipsdialog?.dismiss()
    }
}
