/*
 * Handles the cursor-mode list response. Every pattern with a cursorcode is stored in
 * view.curCursorMap, and the pattern with isdefault == 1 is chosen. The touch checkboxes, the menu
 * listener and LoginManager.curMouseMode are then set to match it. The callback runs at the end of
 * both onSuccess and onError, so the caller's next step goes on whatever the result.
 */
package net.dalmefen.view

import android.widget.CheckBox

import com.lzy.okgo.model.Response

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.LogUtil

/**
 * 游戏光标模式
 */
class CursorPatternCallback(
    private val callback: () -> Unit,
    private val view: CusCtrlMenuView
) : JsonCallback<ComResult<List<CursorPatter>>>() {
    override fun onSuccess(response: Response<ComResult<List<CursorPatter>>?>?) {
        super.onSuccess(response)
        // This stays empty unless some pattern has isdefault == 1. If several are flagged, the
        // last one in the list wins, and an empty value falls to the else branch.
        var mMode = ""
        response?.body()?.result?.let {
            for (patter in it) {
                patter.cursorcode?.let { code ->
                    view.curCursorMap[code] = patter
                    if (patter.isdefault == 1) {
                        mMode = patter.cursorcode ?: ""
                    }
                }
            }
            // Example: a default with cursorcode "game" unticks touch, reports "game" and sets
            // curMouseMode to 1. Any code other than "touch" or "game" reports "normal" and sets
            // 0.
            when (mMode) {
                "touch" -> {
                    // The touch branch leaves LoginManager.curMouseMode as it was.
                    view.findViewById<CheckBox>(R.id.menu_touch_rb).isChecked =
                        true
                    view.findViewById<CheckBox>(R.id.menu_touch_small_rb).isChecked =
                        true
                    LogUtil.i(view.TAG, "onCursorTypeChanged1 touch")
                    view.menuListener?.onCursorTypeChanged("touch")
                }

                "game" -> {
                    view.findViewById<CheckBox>(R.id.menu_touch_rb).isChecked =
                        false
                    view.findViewById<CheckBox>(R.id.menu_touch_small_rb).isChecked =
                        false
                    LogUtil.i(view.TAG, "onCursorTypeChanged1 game")
                    view.menuListener?.onCursorTypeChanged("game")
                    LoginManager.curMouseMode = 1
                }

                else -> {
                    view.findViewById<CheckBox>(R.id.menu_touch_rb).isChecked =
                        false
                    view.findViewById<CheckBox>(R.id.menu_touch_small_rb).isChecked =
                        false
                    LogUtil.i(view.TAG, "onCursorTypeChanged1 normal")
                    view.menuListener?.onCursorTypeChanged("normal")
                    LoginManager.curMouseMode = 0
                }
            }
        }

        // This is also reached when the body or result is null, and then nothing is mapped and no
        // checkbox changes.
        callback()
    }

    override fun onError(response: Response<ComResult<List<CursorPatter>>?>?) {
        super.onError(response)
        callback()
    }
}
