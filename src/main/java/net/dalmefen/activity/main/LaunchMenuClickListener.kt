/*
 * Handles a click on the second entry of the activity's menu list by logging an event, opening
 * that entry's page and closing the popup.
 */
package net.dalmefen.activity.main

import android.view.View
import android.widget.PopupWindow

import net.dalmefen.utils.XrEvent

class LaunchMenuClickListener(private val mainActivity: MainActivity, private val window: PopupWindow) : (View) -> Unit {

    override fun invoke(it: View) {
        // Uses a fixed event name when the entry has no code alias.
        XrEvent.addEvent(mainActivity.newMenuList[1].codealias ?: "main_menu_launch")
        mainActivity.startJumpPage(mainActivity.newMenuList[1])
        window.dismiss()
    }
}
