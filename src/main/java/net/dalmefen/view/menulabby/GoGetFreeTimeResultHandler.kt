/*
 * Logs how the free time prompt ended: true records the cancel event, false the close event.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.utils.XrEvent

internal object GoGetFreeTimeResultHandler : (Boolean) -> Unit {

    override fun invoke(isCancel: Boolean) {
        if (isCancel) {
            XrEvent.addEvent("cloud_menu_menu_time_cancel")
        } else {
            XrEvent.addEvent("cloud_menu_menu_time_close")
        }
    }
}
