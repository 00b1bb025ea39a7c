/*
 * Saves seek bar progress as the CPI mouse speed in LoginManager and shows the saved value divided
 * by 100.
 */
package net.dalmefen.view.cusconnectlobby

import android.widget.SeekBar
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.application.LoginManager

class CpiMouseSpeedSeekBarListener(private val panel: NewKeyboardLobbyPanel) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress below 20 is raised to 20, so progress 5 stores 20 and the label reads 0.2.
        LoginManager.setCpiMouseSpeed(if (progress < 20) 20 else progress)
        panel.findViewById<TextView>(R.id.cpimouse_speed_tv).text =
            "${LoginManager.getCpiMouseSpeed()/100f}"
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
