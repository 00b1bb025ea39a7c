/*
 * Runs after a keyboard scheme is saved. It copies the edited layout, the returned id, status 1,
 * name and mouse mode into the panel's original entity and clears the edit copy. It then hides the
 * edit layout and the attribute editor, shows the normal layout and stores the entity as the
 * panel's last controller. No toast is shown here.
 */
package net.dalmefen.view.cuskeyboard

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import java.net.URLDecoder

import net.dalmefen.R

/**
 * 保存键盘方案成功后的回调，记录返回的键盘id并退出编辑模式
 */
internal class SaveKeyboardUpdateCallback(
    private val owner: CusControllerPanel,
    private val keyboardName: String,
    private val gamemode: Int
) : (Int) -> Unit {
    override fun invoke(id: Int) {
        //更新键盘的viewlist、id、状态、名称、鼠标模式
        owner.originalEntity?.viewList = owner.curEntity?.viewList
        // The id handed to the callback replaces the entity's id.
        owner.originalEntity?.id = id
        owner.originalEntity?.status = 1
        owner.originalEntity?.keyboard = keyboardName
        owner.originalEntity?.gamemode = gamemode

        // Cleared only after its view list has been copied above.
        owner.curEntity = null

        owner.findViewById<LinearLayout>(R.id.ctrl_edit_layout).visibility = View.GONE
        owner.showEvaluate()
        owner.findViewById<RelativeLayout>(R.id.ctrl_normal_layout).visibility = View.VISIBLE
        owner.findViewById<CheckBox>(R.id.ctrlmenuctrlbtn).visibility = View.VISIBLE
        owner.findViewById<CusKeyAttrView>(R.id.ctrl_view_attr).curView?.hideAttrEdit()
        owner.findViewById<CusKeyAttrView>(R.id.ctrl_view_attr).exit()
        owner.resetEditMode(false)

        // Set last, so it sees the updated id, name and mode.
        CusControllerPanel.lastController = owner.originalEntity

        // The raw name stays on the entity, and only the label gets the URL-decoded text.
        owner.findViewById<TextView>(R.id.ctrl_controller_spinner_tv).text =
            URLDecoder.decode(keyboardName)
        owner.findViewById<TextView>(R.id.ctrl_gamemousemode_spinner_tv).text =
            owner.findViewById<TextView>(R.id.ctrl_edit_gamemousemode_spinner_tv).text
    }
}
