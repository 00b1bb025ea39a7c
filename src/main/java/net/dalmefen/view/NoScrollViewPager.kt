/*
 * Gates ViewPager's touch handling behind one flag. While the flag is false, neither interception
 * nor touch handling reaches the superclass, so children still get their touches and the pager
 * never starts a drag.
 */
package net.dalmefen.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A ViewPager whose swiping can be switched off; pages then change only through setCurrentItem. */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var scrollEnable = true

    fun setScrollEnable(enable: Boolean) {
        scrollEnable = enable
    }

    fun setScroll(enable: Boolean) = setScrollEnable(enable)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        scrollEnable && super.onInterceptTouchEvent(ev)

    /**
     * While disabled, this returns false, which leaves the touch unconsumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = scrollEnable && super.onTouchEvent(ev)
}
