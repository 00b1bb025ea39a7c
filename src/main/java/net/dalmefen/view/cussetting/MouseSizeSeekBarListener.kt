/*
 * Seek bar listener for mouse size: each progress change is logged under the view's TAG, stored as
 * the mouse size rate, and then announced through onMouseSizeChanged on the view's settingListener
 * when one is set; starting a drag logs an analytics event.
 */
package net.dalmefen.view.cussetting

import android.widget.SeekBar
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent

class MouseSizeSeekBarListener(private val view: CusSettingView) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        LogUtil.i(view.TAG, "set_mouse_size_seekbar progress:$progress")
        LoginManager.setMouseSizeRate(progress)

        view.settingListener?.onMouseSizeChanged()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        XrEvent.addEvent("cloud_SetUp_Mousesize")
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

}
