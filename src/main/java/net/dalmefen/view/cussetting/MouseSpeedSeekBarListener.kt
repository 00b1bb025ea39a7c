/*
 * Stores mouse speed from a seek bar into two LoginManager values and logs an analytics event when
 * dragging starts.
 */
package net.dalmefen.view.cussetting

import android.widget.SeekBar
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.XrEvent

class MouseSpeedSeekBarListener: SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // speedf has a floor of 50, so progress 20 stores 50 and progress 80 stores 80; slide
        // speed always gets the raw progress.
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
