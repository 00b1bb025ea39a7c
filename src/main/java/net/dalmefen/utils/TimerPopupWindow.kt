package net.dalmefen.utils

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import net.dalmefen.R

/** The time picker sheet of the timed shutdown screen: [view] slides up from the bottom. */
class TimerPopupWindow(view: View?) :
    PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
    init {
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        animationStyle = R.style.popwin_anim_style
    }
}
