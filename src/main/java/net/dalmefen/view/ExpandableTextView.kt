/*
 * Shows a one-paragraph preview of the content, cut at the first newline at or after index 3, and
 * colours that preview as a clickable link. Tapping the preview sets isExpanded and calls
 * setContent again with the same content, which then shows the full text with no span. isExpanded
 * is only ever set to true, so any later setContent call also shows the full text.
 */
package net.dalmefen.view

import android.content.Context
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import net.dalmefen.R

class ExpandableTextView : AppCompatTextView {
    private var isExpanded = false
    
    constructor(context: Context): super(context)

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet)
    
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int): super(context, attributeSet, defStyleAttr)
    
    fun setContent(content: CharSequence) {
        // The search starts at index 3, so a newline in the first three characters does not end
        // the preview. For example, "Hi\nabc\ndef" finds index 6 and gives "Hi\nabc". With no
        // newline at all, the whole content is kept.
        val index = content.indexOf('\n', 3).let { if (it < 0) content.length else it }
        val shortContent = content.subSequence(0, index).toString()
        val spannableString = SpannableString(if (isExpanded) content else shortContent)
        // An empty preview gets no span, because a span over 0..0 would have nothing to tap.
        if (!isExpanded && shortContent.isNotEmpty()) {
            val afterIndex = shortContent.length
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {

                    isExpanded = true
                    // Re-entering with the original content rather than the preview is what makes
                    // the expanded state show everything.
                    setContent(content)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(context, R.color.colorAccent)
                    ds.isUnderlineText = false
                }
            }, 0, afterIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        text = spannableString
        // ClickableSpan only receives taps when the view uses a LinkMovementMethod.
        movementMethod = LinkMovementMethod.getInstance()
        // The lineHeight setter exists only from API 28, so older devices keep their default line
        // height.
        if (Build.VERSION.SDK_INT >= 28) {
            lineHeight = resources.getDimension(R.dimen.qb_px_22).toInt()
        }
        setLineSpacing(1.5f, 1f)
    }
}
