package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import com.youth.banner.indicator.RectangleIndicator

/** The banners' page indicator: a row of small bars, the current one in the selected colour. */
class MyRectangleIndicator @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    RectangleIndicator(context, attrs) {

    /** The colour of the current page's bar. */
    fun setSelectColor(color: Int) {
        indicatorConfig.selectedColor = color
    }
}
