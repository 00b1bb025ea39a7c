/*
 * Draws a text view that cannot be selected, uses a fixed highlight color and cuts any text that
 * runs past the third line so it ends in "...".
 */
package net.dalmefen.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class SpannableTextView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        setTextIsSelectable(false)
        highlightColor = Color.parseColor("#41d058")
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setTextIsSelectable(false)
        highlightColor = Color.parseColor("#41d058")
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        setTextIsSelectable(false)
        highlightColor = Color.parseColor("#41d058")
    }

    override fun onDraw(canvas: Canvas) {
        //第二行末减两为...
        val text = text
        if (lineCount >= 3) {
            val lineVisibleEnd = layout.getLineVisibleEnd(2)
            if (text.length > lineVisibleEnd) {
                // Line index 2 is the third line. For example, a visible end of 40 with 60
                // characters keeps 38 and appends "...", and this 41-character text is set before
                // the frame is drawn.
                val spb = SpannableStringBuilder(text.subSequence(0, lineVisibleEnd - 2))
                spb.append("...")
                setText(spb)
            }
        }
        super.onDraw(canvas)
    }
}
