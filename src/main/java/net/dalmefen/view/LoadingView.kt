/*
 * Draws a centred white rectangle whose width and opacity follow one animated fraction. At 0 the
 * rectangle is empty and opaque; at 1 it spans the full width and is transparent. The
 * ValueAnimator runs only while the view is attached and shown, and the visibility and window
 * callbacks start and stop it. Each frame stores the value and invalidates so that onDraw
 * repaints.
 */
package net.dalmefen.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A video's loading bar: a white line that grows from the middle to both edges and fades, again
 * and again while the view is shown. [setTimePeriod] sets one sweep's length in tenths of a second.
 */
class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private var fraction = 0f
    /**
     * The period is in tenths of a second, so 10 gives 1000 ms per sweep.
     */
    private var period = 10
    private var animator: ValueAnimator? = null

    fun setTimePeriod(period: Int) {
        // Values below 1 become 1 (100 ms). A running animator is restarted so the new duration
        // applies at once.
        this.period = if (period > 0) period else 1
        if (animator != null) {
            stopAnim()
            startAnim()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // isShown also checks the ancestors' visibility.
        if (isShown && isAttachedToWindow) startAnim() else stopAnim()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isShown) startAnim()
    }

    override fun onDetachedFromWindow() {
        stopAnim()
        super.onDetachedFromWindow()
    }

    private fun startAnim() {
        // At most one animator runs, so repeated starts are ignored.
        if (animator != null) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = period * 100L
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                fraction = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    private fun stopAnim() {
        animator?.cancel()
        animator = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = width / 2f * fraction
        // For example, at fraction 0.5 on a 400-pixel view the bar spans 100 to 300 with alpha
        // 127.
        paint.alpha = (255 * (1 - fraction)).toInt()
        canvas.drawRect(width / 2f - half, 0f, width / 2f + half, height.toFloat(), paint)
    }
}
