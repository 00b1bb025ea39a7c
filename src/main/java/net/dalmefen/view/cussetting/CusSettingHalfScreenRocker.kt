/*
 * Responds to the half-screen rocker radio group. It logs an on or off event, stores the choice as
 * the default, then tells the view's listener.
 */
package net.dalmefen.view.cussetting

import android.widget.RadioGroup
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.addEvent

internal class CusSettingHalfScreenRocker(private val view: CusSettingView) {

    operator fun invoke(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.set_halfscreen_on) {
            addEvent("cloud_SetUp_haftscreen_on")
        } else {
            addEvent("cloud_SetUp_haftscreen_off")
        }
        LoginManager.setDefaultHalfScreenRockerShow(checkedId == R.id.set_halfscreen_on)

        // The listener is skipped when the view has none set.
        if (null != view.settingListener) {
            view.settingListener!!.harfScreenRockerChange()
        }
    }
}
