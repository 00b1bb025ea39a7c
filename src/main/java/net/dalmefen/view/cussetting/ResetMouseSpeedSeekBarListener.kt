/*
 * Stores mouse speed from a seek bar into LoginManager's speedf and slide speed, and logs an
 * analytics event each time a drag starts.
 */
package net.dalmefen.view.cussetting

import android.widget.SeekBar
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.XrEvent

class ResetMouseSpeedSeekBarListener: SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // speedf never goes below 50: progress 30 stores 50 and progress 70 stores 70, while
        // setSlideSpeed receives the raw progress unchanged.
        if (progress <= 50) {
            LoginManager.setSpeedf(50)
        } else
            LoginManager.setSpeedf(progress)
        LoginManager.setSlideSpeed(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        XrEvent.addEvent("cloud_SetUp_MouseSpeed_customize_slider")
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

}
