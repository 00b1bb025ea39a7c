/*
 * Reacts to the key sound radio group by recording an on or off event. Key sound is saved in
 * LoginManager as enabled only when kbvioceplan_open is the checked id.
 */
package net.dalmefen.view.cusconnectlobby

import android.widget.RadioGroup
import kotlinx.coroutines.CoroutineScope
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.addEvent

internal class KeySoundCheckedListener {
    suspend operator fun invoke(scope: CoroutineScope, group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.kbvioceplan_open -> {
                addEvent("cloud_SetUp_keyboardSound_on")
            }
            else -> {
                addEvent("cloud_SetUp_keyboardSound_off")
            }
        }
        LoginManager.setKeySound(checkedId == R.id.kbvioceplan_open)
    }

}
