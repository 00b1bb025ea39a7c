/*
 * Click handler for the mousemode_mouse radio button: when checked, sets slidmouseMode to 1,
 * applies it via mouseSetchange and notifies any listener.
 */
package net.dalmefen.view.cusconnectlobby

import android.view.View
import android.widget.RadioButton
import kotlin.jvm.internal.Lambda

internal class NewKeyboardLobbyPanelMouseModeClick(private val owner: NewKeyboardLobbyPanel) :
    Lambda<Unit>(1),
    Function1<View, Unit> {
    override fun invoke(it: View) {
        owner.run {
            if (findViewById<RadioButton>(
                    net.dalmefen.R.id.mousemode_mouse
                )
                    .isChecked
            ) {
                // The touch-mode handler sets this same field to 0.
                curMouseOption.slidmouseMode = 1
                mouseSetchange(curMouseOption)
                listener?.onCursorOptionChanged(curMouseOption)
            }
        }
    }
}
