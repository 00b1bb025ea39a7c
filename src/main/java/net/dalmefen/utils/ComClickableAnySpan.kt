/*
 * Marks a piece of text as clickable and draws it in a fixed color with no underline. On click it
 * passes the stored entity to clickAction, and it can clear the TextView's tap highlight first.
 */
package net.dalmefen.utils

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class ComClickableAnySpan(
    val entity: Any,
    val color: Int,
    var clearColorAfterClick: Boolean = false,
    val clickAction: (Any) -> Unit
) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        // The safe cast means only a TextView has its highlight made transparent; any other view
        // is left alone.
        if (clearColorAfterClick) {
            (widget as? TextView)?.highlightColor = Color.TRANSPARENT
        }
        clickAction(entity)
    }

}
