/*
 * On a leave click, logs two events, calls postEnable on the clicked view, and opens the shutdown
 * warning dialog, whose result goes to DisconnectWarnResultListener.
 */
package net.dalmefen.view.menulabby

import android.view.View

import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.postEnable
import net.dalmefen.utils.showShutdownWarnDialog

internal class LeaveMenuClickListener(private val menu: CusMenuLabby) : (View) -> Unit {

    override fun invoke(it: View) {
        XrEvent.addEvent("cloud_menu_leave")
        it.postEnable()
        XrEvent.addEvent("cloud_menu_leave_disconnect")
        // The second argument is true only when cptType is exactly "3".
        showShutdownWarnDialog(menu.context, menu.cptType == "3", DisconnectWarnResultListener(menu))
    }
}
