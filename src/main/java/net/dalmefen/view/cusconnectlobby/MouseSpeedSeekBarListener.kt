/*
 * Sets the panel's mouse speed from seek bar progress and shows it as a factor of 150. It then
 * schedules message 1 on mouseHandler half a second later.
 */
package net.dalmefen.view.cusconnectlobby

import android.widget.SeekBar
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.application.LoginManager

class MouseSpeedSeekBarListener(private val panel: NewKeyboardLobbyPanel) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress 75 shows as 75/150 = 0.5, and progress 200 shows as 1.3333334 cut to 1.3.
        panel.curMouseOption.mouseSpeed = progress
        // speed shown as a factor of 150, cut to three characters
        panel.findViewById<TextView>(R.id.mousespeed_text).text =
            "${((panel.curMouseOption.mouseSpeed ?: LoginManager.getAndroidmousespeed()) / 150f).toString().substring(0, 3)}"
        // Clearing the pending message keeps only one queued, sent 500 ms after the last change.
        panel.mouseHandler.removeMessages(1)
        panel.mouseHandler.sendEmptyMessageDelayed(1, 500)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
