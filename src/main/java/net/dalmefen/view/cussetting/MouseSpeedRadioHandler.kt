/*
 * Switches custom mouse speed off or on in LoginManager from the two speed radio buttons and logs
 * an analytics event for each; any other id, the scope and the group are ignored.
 */
package net.dalmefen.view.cussetting

import android.widget.RadioGroup
import kotlinx.coroutines.CoroutineScope
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.addEvent

class MouseSpeedRadioHandler {

    fun onChecked(scope: CoroutineScope, group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.set_mousespeed_off -> {
                addEvent("cloud_SetUp_MouseSpeed_default")
                LoginManager.setCanChangeMouseSpeed(false)
            }
            R.id.set_mousespeed_on -> {
                addEvent("cloud_SetUp_MouseSpeed_customize")
                LoginManager.setCanChangeMouseSpeed(true)
            }
        }
    }
}
