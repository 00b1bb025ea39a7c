package net.dalmefen.utils

import android.content.Context

/** dp and pixel conversions with the screen density of [Context]. */
object DisplayUtils {

    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun px2dip(context: Context, pxValue: Int): Float =
        pxValue / context.resources.displayMetrics.density
}
