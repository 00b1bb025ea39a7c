/*
 * On a time-card click, logs an event and opens the menu's buy time card view.
 */
package net.dalmefen.view.menulabby

import android.view.View

import net.dalmefen.utils.XrEvent

internal class TimeCardClickListener(private val menu: CusMenuLabby) : (View) -> Unit {

    override fun invoke(it: View) {
        XrEvent.addEvent("cloud_menu_time")
        menu.showBuyTimeCardView()
    }
}
