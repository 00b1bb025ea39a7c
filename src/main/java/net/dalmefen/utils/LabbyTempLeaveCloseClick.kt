/*
 * Click handler that sends "cloud_menu_temporary_close" to XrEvent.addEvent, then dismisses
 * labbyTempLeaveDialog if it is held.
 */
package net.dalmefen.utils

import android.view.View

internal object LabbyTempLeaveCloseClick : (View) -> Unit {
    override fun invoke(view: View) {
        XrEvent.addEvent("cloud_menu_temporary_close")
        labbyTempLeaveDialog?.dismiss()
    }
}
