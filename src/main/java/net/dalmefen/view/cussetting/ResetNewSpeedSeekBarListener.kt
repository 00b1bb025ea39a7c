/*
 * Turns seek bar progress into the newspeedf setting, stores it in LoginManager and calls
 * newSpeedfChanged on the view's settingListener when one is set; starting a drag logs an event.
 */
package net.dalmefen.view.cussetting

import android.widget.SeekBar
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.XrEvent

class ResetNewSpeedSeekBarListener(private val view: CusSettingView) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Higher progress gives a lower value: progress 0 stores 500, progress 250 stores 250, and
        // only progress 500 maps to 10 instead of 0.
        val newProgress = if (progress == 500) {
            //进度最大时取10，避免速度为0
            10
        } else {
            500 - progress
        }

        LoginManager.setNewspeedf(newProgress)
        view.settingListener?.newSpeedfChanged()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        XrEvent.addEvent("cloud_SetUp_MouseSpeed_customize_slider")
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

}
