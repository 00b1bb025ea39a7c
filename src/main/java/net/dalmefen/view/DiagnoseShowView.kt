/*
 * Shows a diagnosis result as coloured text plus a half-ring gauge. initConfig stores the raw
 * thresholds and passes them, scaled to degrees, to the inner DiagnoseView. setResult picks the
 * label colours from the band the raw value falls in and starts the gauge at the value scaled to
 * degrees. reset returns the labels and the gauge to the waiting state.
 */
package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.view_diagnose_show.view.*
import net.dalmefen.R
import org.jetbrains.anko.setTextColorResource

/**
 *
 * @ClassName:      DiagnoseShowView
 * @Description: 诊断结果显示
 */
class DiagnoseShowView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, styleable: Int) : super(context, attributeSet, styleable)

    private val level1_color = R.color.green_0dedb6
    private val level2_color = R.color.orange_ffcb64
    private val level3_color = R.color.red_FF635D
    private val default_color = R.color.white_50ffff

    /**
     * This is the raw value that fills the whole 180-degree arc; until initConfig runs, the
     * defaults 60, 120 and 180 make raw values equal degrees.
     */
    private var maxLevel = 180f    //标尺的最大值
    private var lowLevel = 60f      //低档阈值
    private var highLevel = 120f    //高档阈值

    init {
        LayoutInflater.from(context).inflate(R.layout.view_diagnose_show, this)
    }

    /**
     * isRevers swaps the outer bands: a value below lowLevel gets level1_color normally but
     * level3_color when reversed, and the middle band stays the same.
     */
    fun setResult(result: String, value: Float, isRevers: Boolean = false) {

        // The update is queued rather than run at once, so a reset called straight after setResult
        // runs first and is then overwritten.
        post {
            diagnose_result.text = result

            if (value < lowLevel!!) {
                diagnose_result.setTextColorResource(if (isRevers) level3_color else level1_color)
                diagnose_state.text = if (isRevers) "较差" else "良好"
                diagnose_state.setTextColorResource( if (isRevers) level3_color else level1_color)
            } else if (value < highLevel!!) {
                diagnose_result.setTextColorResource(level2_color)
                diagnose_state.text = "一般"
                diagnose_state.setTextColorResource(level2_color)
            } else {
                diagnose_result.setTextColorResource(if (isRevers) level1_color else level3_color)
                diagnose_state.text = if (isRevers) "良好" else "较差"
                diagnose_state.setTextColorResource(if (isRevers) level1_color else level3_color)
            }
            // Example: after initConfig(title, 30, 60, 90), a value of 45 takes the middle branch
            // and becomes 45 * 180 / 90 = 90 degrees, which the gauge also places between its
            // scaled thresholds 60 and 120.
            diagnoseview.startResultShow(value * 180f/maxLevel!!, isRevers)
        }
    }

    fun reset(defaultValue: String) {
        diagnose_result.text = defaultValue
        diagnose_result.setTextColorResource(default_color)

        diagnose_state.text = "等待诊断"
        diagnose_state.setTextColorResource(default_color)
        diagnoseview.reset()
    }

    fun initConfig(title: String, lowlevel: Float, highLevel: Float, maxLevel: Float) {
        diagnose_type.text = title
        this.maxLevel = maxLevel
        this.lowLevel = lowlevel
        this.highLevel = highLevel
        diagnoseview.setLevel(lowlevel/maxLevel*180f, highLevel/maxLevel*180f)
    }
}
