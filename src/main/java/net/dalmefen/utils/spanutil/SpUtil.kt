package net.dalmefen.utils.spanutil

import android.text.Editable
import android.text.Selection

object SpUtil {
    /** Puts [text] (with its spans) where the cursor is, replacing any selected text. */
    @JvmStatic
    fun insertSpannableString(editable: Editable, text: CharSequence) {
        var start = Selection.getSelectionStart(editable)
        var end = Selection.getSelectionEnd(editable)
        if (start < 0 || end < 0) {
            start = editable.length
            end = editable.length
        }
        if (start > end) start = end.also { end = start }
        editable.replace(start, end, text)
        Selection.setSelection(editable, start + text.length)
    }
}
