/*
 * Click handler that dismisses queuedialog, and does nothing if it is null.
 */
package net.dalmefen.utils

import android.view.View

internal object QueueDialogDismissClick : (View) -> Unit {
    override fun invoke(view: View) {
        queuedialog?.dismiss()
    }
}
