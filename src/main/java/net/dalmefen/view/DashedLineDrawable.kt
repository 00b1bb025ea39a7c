/*
 * Draws one light-gray dashed horizontal line along the top edge of its bounds. The stroke width
 * comes from the constructor, with 10-unit dashes and 10-unit gaps. It uses its own paint and
 * ignores the shape and paint that ShapeDrawable passes to onDraw.
 */
package net.dalmefen.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PathEffect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.Shape

class DashedLineDrawable(val width: Float): ShapeDrawable(RectShape()) {
    private var paint: Paint? = null
    init {
        init()
    }
    private fun init(){
        paint = Paint()
        paint?.color = Color.parseColor("#ffdddddd")
        paint?.strokeWidth = width
        paint?.style = Paint.Style.STROKE
        val effects: PathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
        paint?.pathEffect = effects
    }
    override fun onDraw(shape: Shape, canvas: Canvas, paint: Paint) {
        // Both endpoints use bounds.top. Because a stroke is centered on its path, half the width
        // falls above the bounds.
        canvas.drawLine(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.right.toFloat(),
            bounds.top.toFloat(),
            this.paint!!
        )
    }
}
