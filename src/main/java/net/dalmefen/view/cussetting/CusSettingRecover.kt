/*
 * Logs a recover event, then asks the view to reset its settings.
 */
package net.dalmefen.view.cussetting

import net.dalmefen.utils.addEvent

internal class CusSettingRecover(private val view: CusSettingView) {
    operator fun invoke() {
        addEvent("cloud_SetUp_currency_recover")
        view.resetSetting()
    }
}
