/*
 * Maps the mouse mode radio group to a stored mode, game to 1 and normal to 0, and logs an event
 * for each. It then tells the view's listener.
 */
package net.dalmefen.view.cussetting

import android.widget.RadioGroup
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.XrEvent

internal class CusSettingMouseMode(private val view: CusSettingView) {

    operator fun invoke(radioGroup: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.set_mousemode_game -> {
                XrEvent.addEvent("cloud_SetUp_Mouse_Game")
                LoginManager.setCurSettingMouseMode(1)
            }
            R.id.set_mousemode_normal -> {
                XrEvent.addEvent("cloud_SetUp_Mouse_default")
                LoginManager.setCurSettingMouseMode(0)
            }
        }

        // This runs for any checked id, even one that matched no branch and stored nothing.
        if (null != view.settingListener) {
            view.settingListener!!.onChangeDefaultMouseMode()
        }
    }
}
