package net.dalmefen.utils.spanutil.span

import android.text.Spannable

/** A span that stops being itself once its text is edited. */
interface BreakableSpan {
    /** Whether the text under this span in [text] has been changed, so the span no longer holds. */
    fun isBreak(text: Spannable): Boolean
}
