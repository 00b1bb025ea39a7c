/*
 * Logs a network diagnose event and passes the request to the view's setting listener, if one is
 * set.
 */
package net.dalmefen.view.cussetting

import net.dalmefen.utils.addEvent

internal class CusSettingNetDiagnose(private val view: CusSettingView) {

    operator fun invoke() {
        addEvent("cloud_SetUp_currency_diagnose")
        if (null != view.settingListener) {
            view.settingListener!!.onNetDiagnose()
        }
    }
}
