/*
 * Cancel handler that records the delete-cancel event before dismissing deleteDialog, if it is
 * set.
 */
package net.dalmefen.utils

import android.view.View

private object DeleteDialogCancel : (View) -> Unit {
    override operator fun invoke(view: View) {
        XrEvent.addEvent("mine_SetUp_address_edit_delete_cancel")
        deleteDialog?.dismiss()
    }
}
