/*
 * Seek bar listener for keyboard transparency: each progress change is stored with setAllKeyAlpha
 * and forwarded to the view's settingListener when one is set, and starting a drag logs an
 * analytics event.
 */
package net.dalmefen.view.cussetting

import android.widget.SeekBar
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.addEvent

class KeyAlphaSeekBarListener(private val view: CusSettingView) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        LoginManager.setAllKeyAlpha(progress)

        view.settingListener?.onKeyAlphaChange(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        addEvent("cloud_SetUp_keyboard_transparency")
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

}
