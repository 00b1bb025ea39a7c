/*
 * Passes a chosen bit rate to the view's listener and logs an event named with the rate's id; a
 * null rate does nothing.
 */
package net.dalmefen.view.cussetting

import net.dalmefen.adapter.BitRate
import net.dalmefen.utils.XrEvent

internal class CusSettingQuality(private val view: CusSettingView) {

    operator fun invoke(rate: BitRate?) {
        if (rate != null) {
            if (null != view.settingListener) {
                view.settingListener!!.changeQuality(rate)
            }

            XrEvent.addEvent("cloud_SetUp_definition_" + rate.id)
        }
    }
}
