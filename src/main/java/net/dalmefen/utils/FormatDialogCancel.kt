/*
 * Cancel handler that records the reload-cancel event, then dismisses formatDialog if it is set.
 */
package net.dalmefen.utils

import android.view.View

private object FormatDialogCancel : (View) -> Unit {
    override operator fun invoke(view: View) {
        XrEvent.addEvent("mine_Cloudcomputer_VIP_Reload_Cancel")
        formatDialog?.dismiss()
    }
}
