/*
 * Passes a chosen resolution to the view's listener and logs an event named with its id; a null
 * resolution is ignored.
 */
package net.dalmefen.view.cussetting

import net.dalmefen.adapter.Resulation
import net.dalmefen.utils.XrEvent

internal class CusSettingResolution(private val view: CusSettingView) {

    operator fun invoke(rate: Resulation?) {
        if (null != rate) {
            if (null != view.settingListener) {
                view.settingListener!!.updateCptResolution(rate)
            }
            XrEvent.addEvent("cloud_SetUp_resolution_" + rate.id)
        }
    }
}
