/*
 * Responds to the key sound radio group by logging an on or off event and storing whether the on
 * button is checked.
 */
package net.dalmefen.view.cussetting

import android.widget.RadioGroup
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.addEvent

internal class CusSettingKeySound {
    operator fun invoke(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.set_keysound_on) {
            addEvent("cloud_SetUp_keyboardSound_on")
        } else {
            addEvent("cloud_SetUp_keyboardSound_off")
        }
        LoginManager.setKeySound(checkedId == R.id.set_keysound_on)
    }
}
