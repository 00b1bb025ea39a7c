/*
 * A small badge that draws a filled circle of fixed radius at its centre and, when the text is not
 * blank, white text centred on top. Each constructor sets up both paints with the default red.
 * setNewTextAndColor swaps the text and the circle colour, then redraws.
 */
package net.dalmefen.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import net.dalmefen.R

class MessageCountView : View {


    private var bgPaint: Paint? = Paint()
    private var textPaint: Paint? = null
    private var messageCount: String = ""
    /**
     * Circle colour string; it must be a form Color.parseColor accepts, otherwise parsing throws
     * IllegalArgumentException.
     */
    private var bgColor = "#ff5448"
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        var centerX = measuredWidth.toFloat() / 2f
        var centerY = measuredHeight.toFloat() / 2f
        if (bgPaint != null) {
            // The radius comes from a dimension rather than the view size, so a view narrower than
            // twice that radius clips the circle.
            canvas?.drawCircle(centerX, centerY, context.resources.getDimension(R.dimen.qb_px_7), bgPaint!!)
        }

        if (!messageCount.isBlank() && textPaint != null) {
            textPaint?.let {
                var fontMetrics = it.fontMetrics
                // Puts the baseline so the font's top-to-bottom box is centred on centerY. With
                // top -30 and bottom 8 the baseline is centerY + 11, so the box spans centerY - 19
                // to centerY + 19.
                var y = centerY + (((fontMetrics.bottom - fontMetrics.top).toFloat() / 2f) - fontMetrics.bottom)
                canvas?.drawText(messageCount, centerX, y, it)
            }
        }

    }


    /**
     * Stores the text, recolours the circle at once and invalidates so onDraw repaints; a blank
     * text leaves only the circle.
     */
    fun setNewTextAndColor(text: String, color: String) {
        bgColor = color
        messageCount = text
        bgPaint?.color = Color.parseColor(color)
        invalidate()
    }

    constructor(context: Context) : super(context, null) {
        bgPaint?.color = Color.parseColor(bgColor)
        bgPaint?.isAntiAlias = true
        textPaint = Paint()
        textPaint?.color = Color.WHITE
        textPaint?.isAntiAlias = true
        textPaint?.textSize = context.resources.getDimension(R.dimen.qb_px_11)
        // Centre alignment makes the x passed to drawText the text's midpoint, which is why onDraw
        // passes centerX.
        textPaint?.textAlign = Paint.Align.CENTER

    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet, 0) {
        bgPaint?.color = Color.parseColor(bgColor)
        bgPaint?.isAntiAlias = true
        textPaint = Paint()
        textPaint?.color = Color.WHITE
        textPaint?.isAntiAlias = true
        textPaint?.textSize = context.resources.getDimension(R.dimen.qb_px_11)
        textPaint?.textAlign = Paint.Align.CENTER
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        bgPaint?.color = Color.parseColor(bgColor)
        bgPaint?.isAntiAlias = true
        textPaint = Paint()
        textPaint?.color = Color.WHITE
        textPaint?.isAntiAlias = true
        textPaint?.textSize = context.resources.getDimension(R.dimen.qb_px_11)
        textPaint?.textAlign = Paint.Align.CENTER
    }

}
