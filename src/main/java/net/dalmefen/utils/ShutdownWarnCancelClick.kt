/*
 * Click handler object for the cancel button: records the leave-cancel event, then dismisses
 * shutdownWarnDialog.
 */
package net.dalmefen.utils

import android.view.View

internal object ShutdownWarnCancelClick : (View) -> Unit {
    override fun invoke(it: View) {
        XrEvent.addEvent("cloud_menu_leave_cancel")
        shutdownWarnDialog?.dismiss()
    }
}
