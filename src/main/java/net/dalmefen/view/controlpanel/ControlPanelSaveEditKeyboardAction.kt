/*
 * Handles a chosen keyboard name. If the layout name given at construction is not blank, it puts
 * the keyboard name into the panel's name field and passes the callback to the panel's game-id
 * check. Otherwise it shows a toast asking for a layout name and stops.
 */
package net.dalmefen.view.controlpanel

import android.widget.EditText

import net.dalmefen.R
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.utils.CusToast

/**
 *
 *  @param  [layoutName] current layout name of the edit layout
 *  @param  [callback] callback of this action
 */
internal class ControlPanelSaveEditKeyboardAction(
    private val layoutName: String,
    private val panel: ControlPanel,
    private val callback: (Int, List<LayoutEntity>) -> Unit
): (String) -> Unit {

    override fun invoke(keyboardName: String) {
        // The test is on layoutName, not on the keyboardName argument.
        if (this.layoutName.isNotBlank())
            this.panel.findViewById<EditText>(R.id.controlmenu_edit_keyboardname).setText(keyboardName)
        else {
            CusToast.show(this.panel.context, "请输入布局名称")
            return
        }

        this.panel.checkGameId(callback)
    }
}
