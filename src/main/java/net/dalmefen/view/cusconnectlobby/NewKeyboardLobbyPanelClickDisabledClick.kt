/*
 * Click handler for the nouse_yes radio button: sets the owner's clickEnable to 0, applies it,
 * then tells any listener.
 */
package net.dalmefen.view.cusconnectlobby

import android.view.View
import android.widget.RadioButton
import kotlin.jvm.internal.Lambda

internal class NewKeyboardLobbyPanelClickDisabledClick(private val owner: NewKeyboardLobbyPanel) :
    Lambda<Unit>(1),
    Function1<View, Unit> {
    override fun invoke(it: View) {
        owner.run {
            // A click that leaves the button unchecked changes nothing.
            if (findViewById<RadioButton>(net.dalmefen.R.id.nouse_yes)
                    .isChecked
            ) {
                curMouseOption.clickEnable = 0
                mouseSetchange(curMouseOption)
                listener?.onCursorOptionChanged(curMouseOption)
            }
        }
    }
}
