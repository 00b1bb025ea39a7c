/*
 * Turns seek bar progress into the panel's mouse click delay and shows it in milliseconds. It then
 * schedules message 1 on the panel's mouseHandler.
 */
package net.dalmefen.view.cusconnectlobby

import android.widget.SeekBar
import android.widget.TextView
import net.dalmefen.R

class ClickDelaySeekBarListener(private val panel: NewKeyboardLobbyPanel) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Each progress step is 10 ms, so progress 25 gives a clickDelay of 250.
        panel.curMouseOption.clickDelay =  progress * 10
        panel.findViewById<TextView>(R.id.mousespeed_delaytext).text = "${panel.curMouseOption.clickDelay}ms"
        // Removing the pending message first means a fast drag leaves only one queued message,
        // sent 500 ms after the last change.
        panel.mouseHandler.removeMessages(1)
        panel.mouseHandler.sendEmptyMessageDelayed(1, 500)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
