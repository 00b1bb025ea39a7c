/*
 * Stores the mouse wheel distance as 60 minus the seek bar progress, so progress 10 stores 50 and
 * a higher progress gives a shorter distance.
 */
package net.dalmefen.view.cussetting

import android.widget.SeekBar
import net.dalmefen.adapter.OnSeekBarChangeListenerAdapter
import net.dalmefen.application.LoginManager

class MouseWheelSeekBarListener : OnSeekBarChangeListenerAdapter() {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        LoginManager.setMouseWheelDistance(60 - progress)
    }
}
