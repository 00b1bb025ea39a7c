/*
 * Seek bar listener that stores every progress value as the click sleep time in LoginManager,
 * whether the user moved the bar or code set it.
 */
package net.dalmefen.view.cussetting

import android.widget.SeekBar
import net.dalmefen.application.LoginManager

class ClickSleepSeekBarListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        LoginManager.setClickSleepTime(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
