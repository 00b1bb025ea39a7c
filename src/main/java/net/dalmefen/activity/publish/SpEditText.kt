package net.dalmefen.activity.publish

import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import net.dalmefen.utils.spanutil.OnSpanChangedListener
import net.dalmefen.utils.spanutil.span.BreakableSpan
import net.dalmefen.utils.spanutil.span.DataSpan
import net.dalmefen.utils.spanutil.span.IntegratedSpan
import net.dalmefen.utils.spanutil.span.MentionUser

/**
 * Edit box of the publish screens that holds mentions as spans (see SpUtil): a deletion that
 * reaches into an IntegratedSpan removes the whole span's text, a BreakableSpan whose text was
 * edited is dropped, and each DataSpan that leaves the text is reported to the listener (a
 * MentionUser by its id).
 */
class SpEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var spanRemovedListener: OnSpanChangedListener? = null
    private var present: List<DataSpan> = emptyList()
    private var cut: List<IntegratedSpan> = emptyList()
    private var changing = false

    fun setSpanRemovedListener(listener: OnSpanChangedListener?) {
        spanRemovedListener = listener
    }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (changing || s !is Spanned) return
                present = s.getSpans(0, s.length, DataSpan::class.java).toList()
                // Spans that the deleted range reaches into without covering them whole.
                cut = if (count > 0) s.getSpans(start, start + count, IntegratedSpan::class.java).filter {
                    val spanStart = s.getSpanStart(it)
                    val spanEnd = s.getSpanEnd(it)
                    spanEnd > start && spanStart < start + count && (spanStart < start || spanEnd > start + count)
                } else emptyList()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (changing || s == null) return
                changing = true
                try {
                    cut.forEach {
                        val spanStart = s.getSpanStart(it)
                        val spanEnd = s.getSpanEnd(it)
                        s.removeSpan(it)
                        if (spanStart in 0 until spanEnd) s.delete(spanStart, spanEnd)
                    }
                    cut = emptyList()
                    s.getSpans(0, s.length, BreakableSpan::class.java).forEach {
                        if (it.isBreak(s)) s.removeSpan(it)
                    }
                    val left = s.getSpans(0, s.length, DataSpan::class.java).toSet()
                    present.filter { it !in left }.forEach {
                        spanRemovedListener?.onSpanRemoved(if (it is MentionUser) it.id else it.toString())
                    }
                    present = left.toList()
                } finally {
                    changing = false
                }
            }
        })
    }
}
