/*
 * Click handler for the mousemode_touch radio button: when checked, sets slidmouseMode to 0,
 * applies it through mouseSetchange and then notifies any listener.
 */
package net.dalmefen.view.cusconnectlobby

import android.view.View
import android.widget.RadioButton
import kotlin.jvm.internal.Lambda

internal class NewKeyboardLobbyPanelTouchModeClick(private val owner: NewKeyboardLobbyPanel) :
    Lambda<Unit>(1),
    Function1<View, Unit> {
    override fun invoke(it: View) {
        owner.run {
            if (findViewById<RadioButton>(
                    net.dalmefen.R.id.mousemode_touch
                )
                    .isChecked
            ) {
                // Counterpart of the mouse-mode handler, which sets 1.
                curMouseOption.slidmouseMode = 0
                mouseSetchange(curMouseOption)
                listener?.onCursorOptionChanged(curMouseOption)
            }
        }
    }
}
