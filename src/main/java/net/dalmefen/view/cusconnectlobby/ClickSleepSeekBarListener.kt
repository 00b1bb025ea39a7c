/*
 * Stores seek bar progress as the click sleep time in LoginManager and shows it in milliseconds.
 * It then tells the panel's settings listener that the configuration changed.
 */
package net.dalmefen.view.cusconnectlobby

import android.widget.SeekBar
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.application.LoginManager

class ClickSleepSeekBarListener(private val panel: NewKeyboardLobbyPanel) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        LoginManager.setClickSleepTime(progress)
        // The label reads the value back from LoginManager, so it shows LoginManager's value
        // rather than the raw progress.
        panel.findViewById<TextView>(R.id.clickdelaynum_tv).text =
            "${LoginManager.getClickSleepTime()}ms"
        panel.settingListener?.comConfigChange()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

}
