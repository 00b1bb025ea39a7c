/*
 * Cancel handler that dismisses diskOptionUnmountDialog, then sets the shared reference to null so
 * later checks find no dialog.
 */
package net.dalmefen.utils

import android.view.View

private object DiskOptionUnmountDialogCancelClick : (View) -> Unit {
    override operator fun invoke(view: View) {
        diskOptionUnmountDialog?.dismiss()
        diskOptionUnmountDialog = null
    }
}
