/*
 * Dispatches a menu index to an action on the NewCusMenuLabby host; any index other than 0, 1 or 2
 * does nothing.
 */
package net.dalmefen.view.menulabby

import android.widget.LinearLayout
import net.dalmefen.R
import net.dalmefen.utils.XrEvent

private class BackgroundMenuAction(private val host: NewCusMenuLabby) : (Int) -> Unit {
    override fun invoke(index: Int) {
        when (index) {
            0 -> {
                XrEvent.addEvent("cloud_menu_leave_temporary")
                host.client?.showDesktop()
            }
            1 -> host.showBuyTimeCardView()
            // Simulates a tap so the container's own click listener runs.
            2 -> host.findViewById<LinearLayout>(R.id.backgroudset_container).performClick()
        }
    }
}
