package net.dalmefen.application

import android.content.Context

object DeviceUtil {
    /**
     * dp to px on the context's display, rounded to the nearest px.
     */
    fun dp2Pix(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
