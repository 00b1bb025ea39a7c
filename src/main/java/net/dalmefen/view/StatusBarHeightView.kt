package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import net.dalmefen.utils.StatusBarUtil

/** A bar as tall as the status bar plus its content, so a page can draw under the status bar. */
class StatusBarHeightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        setPadding(paddingLeft, paddingTop + StatusBarUtil.getStatusBarHeight(context), paddingRight, paddingBottom)
    }
}
