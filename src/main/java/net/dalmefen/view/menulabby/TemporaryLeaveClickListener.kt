/*
 * Handles a temporary-leave click. When cptType is "3" it goes straight to the desktop; otherwise
 * it fetches the disconnect tips, and TemporaryLeaveTipsListener shows the choice dialog.
 */
package net.dalmefen.view.menulabby

import android.view.View

import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addEvent

internal class TemporaryLeaveClickListener(private val menu: CusMenuLabby) : (View) -> Unit {

    override fun invoke(it: View) {
        if (menu.cptType == "3") {
            XrEvent.addEvent("cloud_menu_leave_temporary")
            menu.client?.showDesktop()
        } else {
            menu.getDisconnectTipsMessage(TemporaryLeaveTipsListener(menu))
        }
        // This event is logged on both paths.
        addEvent("cloud_menu_temporary")
    }
}
