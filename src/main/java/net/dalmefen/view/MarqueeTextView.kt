/*
 * Shows a single line of text that scrolls as a marquee. It reports that it is always focused, so
 * scrolling does not depend on real focus.
 */
package net.dalmefen.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

final class MarqueeTextView : AppCompatTextView {

    /**
     * Passed to `marqueeRepeatLimit`; the default −1 makes the marquee repeat without end.
     */
    private var marqueeNum : Int = -1


    constructor(context: Context) : super(context, null) {
        attr()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        attr()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        attr()
    }

    public fun setMarqueeNum(num : Int){
        this.marqueeNum = num
        // Applied at once, since `attr` read the old value only at construction.
        this.marqueeRepeatLimit = marqueeNum
    }


    private fun attr() {
        this.ellipsize = TextUtils.TruncateAt.MARQUEE
        this.marqueeRepeatLimit = marqueeNum
        this.isSingleLine = true
    }

    // Always report focus so the marquee keeps scrolling
    override fun isFocused(): Boolean {
        return true
    }
}
