/*
 * Logs the one-time free time menu event, then asks the client, if set, to go get free time.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.utils.XrEvent

internal class GoGetFreeTimeOnceAction(private val labby: CusMenuLabby) : () -> Unit {
    override fun invoke() {
        XrEvent.addEvent("cloud_menu_menu_time_once")
        labby.client?.goGetFreeTime()
    }
}
