package net.dalmefen.view.linktextview

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view with clickable spans whose touches outside a span go to its parent (so a list row
 * can still be tapped and scrolled) when [setNeedForceEventToParent] is on.
 */
class QMUISpanTouchFixTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var forceEventToParent = false

    fun setNeedForceEventToParent(need: Boolean) {
        forceEventToParent = need
        isFocusable = !need
        isClickable = !need
        isLongClickable = !need
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!forceEventToParent) return super.onTouchEvent(event)
        val spannable = text as? Spannable ?: return false
        val x = event.x.toInt() - totalPaddingLeft + scrollX
        val y = event.y.toInt() - totalPaddingTop + scrollY
        val layout = layout ?: return false
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        val spans = spannable.getSpans(offset, offset, ClickableSpan::class.java)
        if (spans.isEmpty()) return false
        if (event.action == MotionEvent.ACTION_UP) spans[0].onClick(this)
        return true
    }
}
