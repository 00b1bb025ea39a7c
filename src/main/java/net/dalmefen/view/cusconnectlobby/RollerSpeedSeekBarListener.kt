/*
 * Saves seek bar progress as the touch wheel speed, shows the raw number and notifies the panel's
 * settings listener. The start and stop tracking callbacks are inherited from
 * OnSeekBarChangeListenerAdapter.
 */
package net.dalmefen.view.cusconnectlobby

import android.widget.SeekBar
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.adapter.OnSeekBarChangeListenerAdapter
import net.dalmefen.application.LoginManager

class RollerSpeedSeekBarListener(private val panel: NewKeyboardLobbyPanel) :
    OnSeekBarChangeListenerAdapter() {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        LoginManager.setTouchWheelSpeed(progress)
        panel.findViewById<TextView>(R.id.rollernum_tv).text = "$progress"
        panel.settingListener?.mouseWheelSpeedChanged()
    }
}
