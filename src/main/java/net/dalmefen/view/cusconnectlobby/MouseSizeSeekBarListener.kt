/*
 * Saves seek bar progress as the mouse size rate, logs it, updates the size label and notifies the
 * panel's settings listener. An event is recorded when a drag starts.
 */
package net.dalmefen.view.cusconnectlobby

import android.widget.SeekBar
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent

class MouseSizeSeekBarListener(private val panel: NewKeyboardLobbyPanel) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        LogUtil.i(panel.TAG, "set_mouse_size_seekbar progress:$progress")
        // The rate is saved on every progress step, so every drag position reaches
        // onMouseSizeChanged at once, without the delay the mouse speed listener uses.
        LoginManager.setMouseSizeRate(progress)
        panel.findViewById<TextView>(R.id.mousesizenum_tv).text = " $progress"
        panel.settingListener?.onMouseSizeChanged()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        XrEvent.addEvent("cloud_SetUp_Mousesize")
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
