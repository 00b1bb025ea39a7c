/*
 * On click, when optmode_game is checked, sets optMode to 0 and applies the option through
 * mouseSetchange, then notifies the panel's listener. Otherwise the click does nothing.
 */
package net.dalmefen.view.cusconnectlobby

import android.view.View
import android.widget.RadioButton
import net.dalmefen.R

internal class OptModeClick(private val panel: NewKeyboardLobbyPanel) : (View) -> Unit {
    override fun invoke(it: View) {
        if (panel.findViewById<RadioButton>(R.id.optmode_game).isChecked) {
            panel.curMouseOption.optMode = 0
            panel.mouseSetchange(panel.curMouseOption)
            panel.listener?.onCursorOptionChanged(panel.curMouseOption)
        }
    }
}
