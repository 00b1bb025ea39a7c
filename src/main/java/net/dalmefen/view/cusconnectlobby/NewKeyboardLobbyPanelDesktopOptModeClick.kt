/*
 * Click handler for the optmode_desktop radio button: when checked, sets the owner's optMode to 1,
 * applies it through mouseSetchange and notifies any listener.
 */
package net.dalmefen.view.cusconnectlobby

import android.view.View
import android.widget.RadioButton
import kotlin.jvm.internal.Lambda

internal class NewKeyboardLobbyPanelDesktopOptModeClick(private val owner: NewKeyboardLobbyPanel) :
    Lambda<Unit>(1),
    Function1<View, Unit> {
    override fun invoke(it: View) {
        owner.run {
            if ((findViewById<RadioButton>(
                    net.dalmefen.R.id.optmode_desktop
                ).isChecked)
            ) {
                // Mutates the shared option object in place.
                curMouseOption.optMode = 1
                mouseSetchange(curMouseOption)
                listener?.onCursorOptionChanged(curMouseOption)
            }
        }
    }
}
