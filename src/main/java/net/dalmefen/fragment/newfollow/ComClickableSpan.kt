/*
 * A ClickableSpan that draws its text in #333333 with no underline. A click clears the TextView's
 * highlight colour so no tap flash shows, then runs the given action.
 */
package net.dalmefen.fragment.newfollow

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class ComClickableSpan(val clickAction:()->Unit) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.run {
            color = Color.parseColor("#333333")
            isUnderlineText = false
        }
    }
    override fun onClick(widget: View) {
        (widget as? TextView)?.setHighlightColor(Color.TRANSPARENT)
        clickAction()
    }
}
