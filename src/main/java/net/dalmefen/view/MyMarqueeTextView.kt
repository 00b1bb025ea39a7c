/*
 * Scrolls a single line of text by moving the view's scroll offset with a linear, endlessly
 * repeating ValueAnimator. startScroll posts its work so that it runs after layout, when the width
 * is known. stopScroll, which detaching also calls, cancels the animator and puts the text back at
 * rest.
 */
package net.dalmefen.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView

/** A one-line notice that scrolls its text from right to left, once every [setSpeed] seconds. */
class MyMarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var seconds = 5
    private var animator: ValueAnimator? = null

    init {
        setSingleLine()
        setHorizontallyScrolling(true)
    }

    /** Seconds one pass of the text takes. */
    fun setSpeed(seconds: Int) {
        // The new value takes effect at the next startScroll; a pass already running keeps its
        // duration.
        this.seconds = if (seconds > 0) seconds else 5
    }

    fun startScroll() {
        stopScroll()
        post {
            if (!isAttachedToWindow) return@post
            // Two quick calls post two runs, and the later run cancels the earlier one's animator.
            animator?.cancel()
            val textWidth = paint.measureText(text.toString()).toInt()
            // The offset runs from minus the view width, with the text just off the right edge, to
            // the text width, with the text just past the left edge. For example, a 300-pixel view
            // and 500-pixel text scroll from -300 to 500.
            animator = ValueAnimator.ofInt(-width, textWidth).apply {
                duration = seconds * 1000L
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
                start()
            }
        }
    }

    fun stopScroll() {
        animator?.cancel()
        animator = null
        scrollTo(0, 0)
    }

    override fun onDetachedFromWindow() {
        stopScroll()
        super.onDetachedFromWindow()
    }
}
