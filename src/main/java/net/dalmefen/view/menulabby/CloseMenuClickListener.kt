/*
 * Handles a click on the menu's close control by logging an event and passing the menu to
 * hideFromLeft.
 */
package net.dalmefen.view.menulabby

import android.view.View

import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.hideFromLeft

internal class CloseMenuClickListener(private val menu: CusMenuLabby) : (View) -> Unit {

    override fun invoke(it: View) {
        XrEvent.addEvent("cloud_menu_close")
        hideFromLeft(menu)
    }
}
