/*
 * Responds to the key auto-hide radio group by logging an on or off event and storing whether the
 * on button is checked.
 */
package net.dalmefen.view.cussetting

import android.widget.RadioGroup
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.addEvent

internal class CusSettingKeyAutoHide {

    operator fun invoke(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.set_keyautohide_on) {
            addEvent("cloud_SetUp_keysleep_on")
        } else {
            addEvent("cloud_SetUp_keysleep_off")
        }
        // Any checked id other than the on button, including -1 from a cleared group, saves false.
        LoginManager.setKeyboardAutoHideDefalut(checkedId == R.id.set_keyautohide_on)
    }
}
