/*
 * Applies seek bar progress as the alpha for all keys and shows it as a percentage. It also
 * forwards the value to the panel's settings listener.
 */
package net.dalmefen.view.cusconnectlobby

import android.widget.SeekBar
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.addEvent

class KeyAlphaSeekBarListener(private val panel: NewKeyboardLobbyPanel) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        LoginManager.setAllKeyAlpha(progress)
        panel.findViewById<TextView>(R.id.transparencynum_tv).text = " $progress%"
        panel.settingListener?.onKeyAlphaChange(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // The event is recorded once when a drag starts, not on every progress step.
        addEvent("cloud_SetUp_keyboard_transparency")
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
