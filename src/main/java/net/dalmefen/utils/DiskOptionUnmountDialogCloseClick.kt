/*
 * Close handler that dismisses diskOptionUnmountDialog, then sets the shared reference to null.
 */
package net.dalmefen.utils

import android.view.View

private object DiskOptionUnmountDialogCloseClick : (View) -> Unit {
    override operator fun invoke(view: View) {
        diskOptionUnmountDialog?.dismiss()
        diskOptionUnmountDialog = null
    }
}
