/*
 * Turns a user mention into green, clickable text whose tap passes the name to clickAction.
 * getSpanableString puts a color span, this object and a clickable span over the name. isBreak
 * later compares the covered text with the name, and once they differ it removes the color span.
 */
package net.dalmefen.utils.spanutil.span

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import net.dalmefen.utils.ComClickableSpan

class MentionUser(val id: String, val name: String, val clickAction: ((String) -> Unit)) : IntegratedSpan, BreakableSpan, DataSpan {
    /**
     * Set by getSpanableString and cleared by isBreak, so the color is removed at most once per
     * build.
     */
    private var styleSpan: Any? = null

    fun getSpanableString(): Spannable {
        styleSpan = ForegroundColorSpan(Color.parseColor("#41d058"))
        val resultStr = SpannableString(getDisplayText())
        resultStr.setSpan(styleSpan, 0, resultStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Marking the range with this object lets isBreak find it again through getSpanStart and
        // getSpanEnd.
        resultStr.setSpan(this, 0, resultStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        resultStr.setSpan(ComClickableSpan(Color.parseColor("#41d058")){
            clickAction.invoke(name)
        }, 0, resultStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val builder = SpannableStringBuilder().append(resultStr)
        builder.append("")
        return builder
    }

    private fun getDisplayText(): CharSequence {
        return "$name"
    }

    override fun toString(): String = "MentionUser{name='$name', id='$id'}"

    override fun isBreak(text: Spannable): Boolean {
        val spanStart = text.getSpanStart(this)
        val spanEnd = text.getSpanEnd(this)
        // If this span is missing, both ends are -1 and the mention counts as intact; editing the
        // covered "Tom" to "Tm" returns true.
        val needBreak = spanStart >= 0 && spanEnd >= 0 && text.subSequence(spanStart, spanEnd).toString() != getDisplayText()
        if (needBreak && styleSpan != null) {
            text.removeSpan(styleSpan)
            styleSpan = null
        }
        return needBreak
    }
}
