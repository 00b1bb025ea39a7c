/*
 * Click handler object for the close control: records the leave-close event, then dismisses
 * shutdownWarnDialog.
 */
package net.dalmefen.utils

import android.view.View

internal object ShutdownWarnCloseClick : (View) -> Unit {
    override fun invoke(it: View) {
        XrEvent.addEvent("cloud_menu_leave_close")
        shutdownWarnDialog?.dismiss()
    }
}
