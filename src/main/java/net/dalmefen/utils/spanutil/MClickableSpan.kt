/*
 * Clickable span that draws green text with no underline and runs clickAction when tapped.
 */
package net.dalmefen.utils.spanutil

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class MClickableSpan(val clickAction: (() -> Unit)) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = Color.parseColor("#41d058") //设置文字颜色
        ds.isUnderlineText = false     //设置下划线属性
    }

    /**
     * Makes a TextView's highlight color transparent so the tap leaves no colored background, then
     * runs the callback.
     */
    override fun onClick(widget: View) {
        (widget as? TextView)?.setHighlightColor(Color.TRANSPARENT)
        clickAction.invoke()
    }
}
