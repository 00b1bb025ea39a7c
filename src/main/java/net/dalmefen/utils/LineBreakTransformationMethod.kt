package net.dalmefen.utils

import android.graphics.Rect
import android.text.method.TransformationMethod
import android.view.View

/**
 * Shows text with a newline after every maxCharsPerLine characters. Only what the view displays
 * changes; the source text stays the same.
 */
class LineBreakTransformationMethod(private val maxCharsPerLine: Int): TransformationMethod {
    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        val result = StringBuilder()
        val length = source.length

        for (i in 0 until length) {
            result.append(source[i])

            // The i + 1 < length check stops a trailing newline, so "abcdef" with 3 becomes
            // "abc\ndef". maxCharsPerLine must be positive, because % 0 throws
            // ArithmeticException.
            if ((i + 1) % maxCharsPerLine == 0 && i + 1 < length) {
                result.append('\n') // 每达到最大字符数时换行
            }
        }

        return result.toString()
    }

    override fun onFocusChanged(
        view: View,
        sourceText: CharSequence,
        focused: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        // 不需要处理焦点变化
    }
}
