/*
 * Click handler for the gamemode_open radio button: when checked, sets gamemode to 1, applies it
 * with mouseSetchange, then informs any listener.
 */
package net.dalmefen.view.cusconnectlobby

import android.view.View
import android.widget.RadioButton
import kotlin.jvm.internal.Lambda

internal class NewKeyboardLobbyPanelGameModeOpenClick(private val owner: NewKeyboardLobbyPanel) :
    Lambda<Unit>(1),
    Function1<View, Unit> {
    override fun invoke(it: View) {
        owner.run {
            // No change happens unless the button is checked after the click.
            if (findViewById<RadioButton>(net.dalmefen.R.id.gamemode_open)
                    .isChecked
            ) {
                curMouseOption.gamemode = 1
                mouseSetchange(curMouseOption)
                listener?.onCursorOptionChanged(curMouseOption)
            }
        }
    }
}
