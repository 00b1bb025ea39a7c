/*
 * Leaves edit mode after a keyboard save. The edited keyboard replaces the original, and the edit
 * menu gives way to the normal menu with its control checked. The companion flags then record that
 * a keyboard is showing and the virtual mouse is hidden.
 */
package net.dalmefen.view.cuskeyboard

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import net.dalmefen.R

internal class SaveKeyboardFirstAction(private val panel: CusKeyboardPanel) : (Int) -> Unit {

    override fun invoke(id: Int) {
        // Copy before clearing: nulling curEntity first would leave both originalEntity and
        // lastKeyboard null.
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
        // Carries the mouse mode chosen in the edit menu over to the normal menu's label.
        panel.findViewById<TextView>(R.id.menu_gamemousemode_spinner_tv)
            .setText(panel.findViewById<TextView>(R.id.menu_edit_gamemousemode_spinner_tv).text)
        CusKeyboardPanel.lastKeyboard = panel.originalEntity
        if (CusKeyboardPanel.vMouseIsShowing)
            CusKeyboardPanel.vMouseIsShowing = false
        CusKeyboardPanel.keyboardIsShowing = true
        // A null zoneView skips removal, and zoneView itself is not cleared here.
        panel.zoneView?.let {
            panel.findViewById<FrameLayout>(R.id.viewcontainer)?.removeView(it)
        }
    }
}
