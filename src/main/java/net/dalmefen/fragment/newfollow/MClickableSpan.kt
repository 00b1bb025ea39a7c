/*
 * Clickable text span drawn green without underline that runs the given callback when tapped.
 */
package net.dalmefen.fragment.newfollow

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class MClickableSpan(val clickAction : () -> Unit) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.setColor(Color.parseColor("#0fd243"))
        ds.isUnderlineText = false
    }


    /**
     * Clearing the TextView highlight color hides the tint shown while a span is pressed.
     */
    override fun onClick(widget: View) {
        (widget as? TextView)?.highlightColor =Color.TRANSPARENT
        clickAction.invoke()
    }
}
