/*
 * Draws a grey pill-shaped track across the whole view and, over it, a green pill as wide as the
 * stored percentage of the width; setPercent clamps the value and redraws.
 */
package net.dalmefen.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A rounded bar filled to a percentage (the share of players who booked a game). */
class ApointmentProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E6E8EC") }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#41D058") }
    private val rect = RectF()
    private var percent = 0

    fun setPercent(percent: Int) {
        // For example, 130 becomes 100 and -5 becomes 0.
        this.percent = percent.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, track)
        // With a width of 200 and a percent of 35, the fill ends at 70; at 0 the fill isn't drawn.
        rect.right = width * percent / 100f
        if (rect.right > 0) canvas.drawRoundRect(rect, radius, radius, fill)
    }
}
