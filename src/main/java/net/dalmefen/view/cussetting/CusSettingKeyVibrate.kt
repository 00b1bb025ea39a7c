/*
 * Responds to the key vibration radio group by logging an on or off event, then saving whether the
 * on button is checked.
 */
package net.dalmefen.view.cussetting

import android.widget.RadioGroup
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.addEvent

internal class CusSettingKeyVibrate {

    operator fun invoke(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.set_keyvibrator_on) {
            addEvent("cloud_SetUp_shock_on")
        } else {
            addEvent("cloud_SetUp_shock_off")
        }
        LoginManager.setKeyVibrate(checkedId == R.id.set_keyvibrator_on)
    }
}
