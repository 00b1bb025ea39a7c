/*
 * Click handler for the gamemode_close radio button: when checked, sets the owner's gamemode to 0,
 * applies it, and notifies any listener.
 */
package net.dalmefen.view.cusconnectlobby

import android.view.View
import android.widget.RadioButton
import kotlin.jvm.internal.Lambda

internal class NewKeyboardLobbyPanelGameModeCloseClick(private val owner: NewKeyboardLobbyPanel) :
    Lambda<Unit>(1),
    Function1<View, Unit> {
    override fun invoke(it: View) {
        owner.run {
            if (findViewById<RadioButton>(net.dalmefen.R.id.gamemode_close)
                    .isChecked
            ) {
                curMouseOption.gamemode = 0
                mouseSetchange(curMouseOption)
                // listener may be null; the option is still applied.
                listener?.onCursorOptionChanged(curMouseOption)
            }
        }
    }
}
