/*
 * Handles the shock radio group by recording an on or off event. Key vibration is saved in
 * LoginManager as enabled only when kbshockplan_open is the checked id.
 */
package net.dalmefen.view.cusconnectlobby

import android.widget.RadioGroup
import kotlinx.coroutines.CoroutineScope
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.addEvent

internal class ShockCheckedListener {
    suspend operator fun invoke(scope: CoroutineScope, group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.kbshockplan_open -> {
                addEvent("cloud_SetUp_shock_on")
            }
            else -> {
                addEvent("cloud_SetUp_shock_off")
            }
        }
        LoginManager.setKeyVibrate(checkedId == R.id.kbshockplan_open)
    }
}
