package net.dalmefen.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView

/*  Backgrounds drawn in the colours that the server sends (game styles, platforms, ranks). */

private fun parseColor(color: String?, fallback: Int = Color.parseColor("#888888")): Int = try {
    if (color.isNullOrBlank()) fallback else Color.parseColor(color.trim())
} catch (e: IllegalArgumentException) {
    fallback
}

private fun dp(value: Float): Float = value * Resources.getSystem().displayMetrics.density

/** A filled rounded rectangle in [color] ("#RRGGBB"), with corners of [radiusDp] dp. */
fun createDrawable(color: String?, radiusDp: Float): Drawable = GradientDrawable().apply {
    setColor(parseColor(color))
    cornerRadius = dp(radiusDp)
}

/** Sets a filled rounded background in [color], with corners of [radiusPx] pixels. */
fun View.createBackGroundDrawable(color: String?, radiusPx: Float) {
    background = GradientDrawable().apply {
        setColor(parseColor(color))
        cornerRadius = radiusPx
    }
}

@JvmName("createBackGroundDrawableOf")
fun createBackGroundDrawable(view: View?, color: String?, radiusPx: Float) {
    view?.createBackGroundDrawable(color, radiusPx)
}

/** Shows the picture [resId] above the text. */
fun TextView.drawalbeTop(resId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0)
}

/** A checked state in [checkedColor] and an unchecked one in [normalColor], rounded by [radiusDp] dp. */
fun CompoundButton.createCheckedSelector(checkedColor: String?, normalColor: String?, radiusDp: Float) {
    background = StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_checked), createDrawable(checkedColor, radiusDp))
        addState(intArrayOf(), createDrawable(normalColor, radiusDp))
    }
}

@JvmName("createCheckedSelectorOf")
fun createCheckedSelector(button: CompoundButton, checkedColor: String?, normalColor: String?, radiusDp: Float) =
    button.createCheckedSelector(checkedColor, normalColor, radiusDp)

private fun progressLayers(progress: Drawable): Drawable {
    val track = GradientDrawable().apply {
        setColor(Color.parseColor("#33888888"))
        cornerRadius = dp(4f)
    }
    return LayerDrawable(arrayOf(track, ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL))).apply {
        setId(0, android.R.id.background)
        setId(1, android.R.id.progress)
    }
}

/** A bar whose filled part runs through [colors] from left to right. */
fun ProgressBar.setCustomGradientProgressDrawable(context: Context?, colors: IntArray) {
    val fill = if (colors.size >= 2) GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
    else GradientDrawable().apply { setColor(colors.firstOrNull() ?: Color.GRAY) }
    fill.cornerRadius = dp(4f)
    progressDrawable = progressLayers(fill)
}

@JvmName("setCustomGradientProgressDrawableOf")
fun setCustomGradientProgressDrawable(bar: ProgressBar, context: Context?, colors: IntArray) =
    bar.setCustomGradientProgressDrawable(context, colors)

/** A bar whose filled part is [color]. */
fun ProgressBar.setCustomProgressDrawable(context: Context?, color: String?) {
    progressDrawable = progressLayers(createDrawable(color, 4f))
}
