/*
 * On a reconnect click, opens the repair-host dialog with ReconnectConfirmListener as its callback
 * and logs an event; the reconnect happens only in that callback.
 */
package net.dalmefen.view.menulabby

import android.view.View

import net.dalmefen.utils.addEvent
import net.dalmefen.utils.showLabbyRepairtHostDialog

internal class ReconnectMenuClickListener(private val menu: CusMenuLabby) : (View) -> Unit {

    override fun invoke(it: View) {
        showLabbyRepairtHostDialog(menu.context, ReconnectConfirmListener(menu))
        addEvent("cloud_menu_reconnect")
    }
}
