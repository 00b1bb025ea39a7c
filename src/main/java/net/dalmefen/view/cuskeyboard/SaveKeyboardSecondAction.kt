/*
 * Closes the keyboard editor once a save finishes. The edited keyboard becomes the original, and
 * the normal menu returns with its control checked. The companion flags show a keyboard with the
 * virtual mouse hidden.
 */
package net.dalmefen.view.cuskeyboard

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import net.dalmefen.R

internal class SaveKeyboardSecondAction(private val panel: CusKeyboardPanel) : (Int) -> Unit {

    override fun invoke(id: Int) {
        // Order matters: curEntity is copied before it is nulled, or the saved keyboard would be
        // lost.
        panel.originalEntity = panel.curEntity
        panel.curEntity = null
        panel.showEvaluate()
        panel.findViewById<RelativeLayout>(R.id.menu_normal_layout).visibility = View.VISIBLE
        panel.findViewById<CheckBox>(R.id.menuctrlbtn).visibility = View.VISIBLE
        panel.findViewById<CheckBox>(R.id.menuctrlbtn).isChecked = true
        panel.findViewById<LinearLayout>(R.id.menu_edit_layout).visibility = View.GONE
        panel.findViewById<CusKeyAttrView>(R.id.view_attr).curView?.hideAttrEdit()
        panel.findViewById<CusKeyAttrView>(R.id.view_attr).exit()
        panel.setMode(false)
        // The normal menu's mouse mode label takes the text last shown in the edit menu.
        panel.findViewById<TextView>(R.id.menu_gamemousemode_spinner_tv)
            .setText(panel.findViewById<TextView>(R.id.menu_edit_gamemousemode_spinner_tv).text)
        if (CusKeyboardPanel.vMouseIsShowing)
            CusKeyboardPanel.vMouseIsShowing = false
        CusKeyboardPanel.keyboardIsShowing = true
        // Set from originalEntity, which already holds the just-saved keyboard from the top of
        // this method.
        CusKeyboardPanel.lastKeyboard = panel.originalEntity
        panel.zoneView?.let {
            panel.findViewById<FrameLayout>(R.id.viewcontainer)?.removeView(it)
        }
    }
}
