/*
 * Maps the screen mode radio group to a stored adapt flag and a listener call, logging an event
 * for each mode. Recommend passes true and true, default ratio passes false and true, and full
 * screen passes true and false; any other id does nothing.
 */
package net.dalmefen.view.cussetting

import android.widget.RadioGroup
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.XrEvent

internal class CusSettingScreenMode(private val view: CusSettingView) {

    operator fun invoke(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.setting_screen_recommend -> {
                // 推荐模式
                XrEvent.addEvent("cloud_SetUp_adapt_recommend")

                LoginManager.setAdaptScreen(true)

                if (null != view.settingListener) {
                    view.settingListener!!.screenChanged(true, true)
                }
            }
            R.id.setting_screen_default -> {
                // 默认比例
                XrEvent.addEvent("cloud_SetUp_adapt_original")

                LoginManager.setAdaptScreen(false)
                if (null != view.settingListener) {
                    view.settingListener!!.screenChanged(false, true)
                }
            }
            R.id.setting_screen_full -> {
                // 全屏模式
                XrEvent.addEvent("cloud_SetUp_adapt_FullScreen")

                // Full screen also stores true, so the stored flag alone cannot tell it apart from
                // recommend mode; only the listener's second argument differs.
                LoginManager.setAdaptScreen(true)
                if (null != view.settingListener) {
                    view.settingListener!!.screenChanged(true, false)
                }
            }
        }
    }
}
