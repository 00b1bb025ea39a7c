/*
 * A focusable popup with a radio group that switches between game and normal mouse mode. A user's
 * choice reports isGame to the listener and dismisses the popup. showCheckMode moves the radio
 * group from code without reporting: it raises justUpateShowState just before check, and the next
 * change callback consumes it. curSelectIsGame reads the current choice back.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RadioGroup
import net.dalmefen.R
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * 鼠标模式切换浮窗
 */
class MouseModePopUpWindow(
    context: Context,
    val listener: OnSpinnerMouseModeListener
) :
    PopupWindow(context) {
    private val TAG: String = "MouseModePopUpWindow"
    private var justUpateShowState = false
    private val spinner_mousemode_rg: RadioGroup

    init {
        val convertView: View = LayoutInflater.from(context)
            .inflate(R.layout.view_mousemode_select, null)

        spinner_mousemode_rg = convertView.findViewById(R.id.spinner_mousemode_rg)
        // Runs on each checked change; any id other than the game button, the normal one included,
        // reports false.
        spinner_mousemode_rg.onCheckedChange { radioGroup, checkId ->
            // 仅由 showCheckMode 同步显示状态时不回调
            if (justUpateShowState) {
                // Resetting here skips exactly one callback for each programmatic check.
                justUpateShowState = false
                return@onCheckedChange
            }
            if (checkId == R.id.spinner_mousemode_game) {
                listener.onSpinnerMouseModeChange(true)
            } else {
                listener.onSpinnerMouseModeChange(false)
            }
            dismiss()
        }

        contentView = convertView
        // Width comes from a dimension resource, and height wraps the inflated content.
        width = context.resources.getDimension(R.dimen.qb_px_80).toInt()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // 设置弹出窗体可获取焦点
        isFocusable = true
        // 设置弹出窗体可触摸
        isTouchable = true
        // 非PopupWindow区域是否可触摸
        isOutsideTouchable = true
        // On API 23 and on API 28 and above, clipping is off so the window may be placed past the
        // screen edges.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isClippingEnabled = false
        }

        // 设置背景图片
        val bgDrawable = context.resources.getDrawable(R.drawable.transparent_bg)
        setBackgroundDrawable(bgDrawable)
    }

    /**
     * The flag is raised only when the checked button really changes. Setting it with no change
     * fires no callback, so the flag would stay set and swallow the user's next choice.
     */
    fun showCheckMode(isGame: Boolean) {
        if (isGame) {
            if (spinner_mousemode_rg.getCheckedRadioButtonId() != R.id.spinner_mousemode_game) {
                justUpateShowState = true
                spinner_mousemode_rg.check(R.id.spinner_mousemode_game)
            }
        } else {
            if (spinner_mousemode_rg.getCheckedRadioButtonId() != R.id.spinner_mousemode_normal) {
                justUpateShowState = true
                spinner_mousemode_rg.check(R.id.spinner_mousemode_normal)
            }
        }
    }

    fun curSelectIsGame(): Boolean {
        return spinner_mousemode_rg.getCheckedRadioButtonId() == R.id.spinner_mousemode_game
    }
}
