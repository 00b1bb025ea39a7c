/*
 * Draws a white ring at the centre that grows from 40% to 100% of the largest radius that fits,
 * while the view fades out over 300 ms and then hides.
 */
package net.dalmefen.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/** The ripple shown where the remote mouse clicks: a ring that widens and fades once per show(). */
class ClickView(context: Context) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.WHITE
    }
    private var progress = 1f

    init {
        visibility = GONE
    }

    fun show() {
        visibility = VISIBLE
        // A new click in the middle of a ripple restarts it from the small ring.
        animate().cancel()
        progress = 0f
        alpha = 1f
        animate().alpha(0f).setDuration(300).setUpdateListener {
            progress = it.animatedFraction
            invalidate()
        }.withEndAction { visibility = GONE }.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // At 60×80 px and density 2, the stroke is 6, max is 24, and the radius grows from 9.6 to
        // 24.
        val max = minOf(width, height) / 2f - paint.strokeWidth
        canvas.drawCircle(width / 2f, height / 2f, max * (0.4f + 0.6f * progress), paint)
    }
}
