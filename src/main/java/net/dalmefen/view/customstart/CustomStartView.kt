/*
 * Compound view that inflates view_cusstartview into itself and shows a level image plus a
 * progress bar. Every constructor inflates the same layout, so setProgressstartandpro can find
 * custom_start and cusstart_progressbar whichever way the view is created.
 */
package net.dalmefen.view.customstart

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import net.dalmefen.R

class CustomStartView : FrameLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_cusstartview, this, true)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_cusstartview, this, true)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_cusstartview, this, true)
    }

    public fun setProgressstartandpro(start: Int, pro: Int) {
        // Only levels 1 to 5 map to the start1 to start5 drawables; any other value leaves the
        // previous background in place while the bar still updates.
        when (start) {
            1 -> {
                findViewById<ImageView>(R.id.custom_start).background =
                    context.getDrawable(R.mipmap.start1)
            }
            2 -> {
                findViewById<ImageView>(R.id.custom_start).background =
                    context.getDrawable(R.mipmap.start2)
            }
            3 -> {
                findViewById<ImageView>(R.id.custom_start).background =
                    context.getDrawable(R.mipmap.start3)
            }
            4 -> {
                findViewById<ImageView>(R.id.custom_start).background =
                    context.getDrawable(R.mipmap.start4)
            }
            5 -> {
                findViewById<ImageView>(R.id.custom_start).background =
                    context.getDrawable(R.mipmap.start5)
            }

        }
        // Max is fixed at 100, so pro acts as a percentage; e.g. 40 fills two fifths of the bar,
        // and ProgressBar clamps values outside 0 to 100.
        findViewById<ProgressBar>(R.id.cusstart_progressbar).max = 100
        findViewById<ProgressBar>(R.id.cusstart_progressbar).progress = pro;

    }
}
