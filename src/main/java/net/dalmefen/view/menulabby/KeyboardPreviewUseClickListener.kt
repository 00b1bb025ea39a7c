/*
 * Handles the button that applies the previewed keyboard: it hides the preview layout, logs a use
 * event for that keyboard, hands curPreviewKeyboard to onMenuLabbyListener.showKeyboard, and then
 * hides the whole menu.
 */
package net.dalmefen.view.menulabby

import android.view.View
import android.widget.RelativeLayout

import net.dalmefen.R
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.hideFromLeft

internal class KeyboardPreviewUseClickListener(private val menu: CusMenuLabby) : (View) -> Unit {

    override fun invoke(it: View) {
        XrEvent.addEvent("cloud_menu_Keyboard_Check_use")
        val relativeLayout = menu.findViewById<RelativeLayout>(R.id.previewlayout)
        hideFromLeft(relativeLayout)
        val keyboard = menu.curPreviewKeyboard
        if (keyboard != null) {
            XrEvent.addEvent("KeyboardHall_${keyboard.id}_use")
        }
        // When no keyboard is being previewed or no listener is set, nothing is shown, but the
        // menu is still hidden.
        menu.curPreviewKeyboard?.let { menu.onMenuLabbyListener?.showKeyboard(it) }
        hideFromLeft(menu)
    }
}
