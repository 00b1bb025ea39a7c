/*
 * Shows a sale-rank line chart with two series (China and global) under a date-range selector,
 * with tip popups on three info rows. The init inflates the layout and then, in a posted callback,
 * wires the radio group and the tip rows. Each range choice toggles two divider views and reports
 * type code 1, 2 or 3 to the listener. showSaleRankData splits rank records by type into two
 * index-based entry lists and passes them, with the collected date labels, to initTwoLineChart,
 * which styles the axes and both series and redraws. Any touch on the header clears the chart's
 * current highlight.
 */
package net.dalmefen.activity.gamedetail

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import net.dalmefen.R
import net.dalmefen.utils.formatDate
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showTipsPopupWindow
import org.jetbrains.anko.dip

class StatsGlobalSaleHeaderView(context: Context, val listener: StatsSaleListener) :
    FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_stats_globalsale_header, this)
        // post runs this block from the view's message queue after inflation, so every
        // findViewById here sees the inflated children.
        post {
            findViewById<RadioGroup>(R.id.globalsale_date_rg).setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.globalsale_date_houer -> {
                        findViewById<View>(R.id.globalsale_date_line_left).setVisible(false)
                        findViewById<View>(R.id.globalsale_date_line_right).setVisible(true)
                        listener.onTypeSelectedChanged(1)
                    }
                    R.id.globalsale_date_week -> {
                        findViewById<View>(R.id.globalsale_date_line_left).setVisible(false)
                        findViewById<View>(R.id.globalsale_date_line_right).setVisible(false)
                        listener.onTypeSelectedChanged(2)
                    }
                    R.id.globalsale_date_month -> {
                        findViewById<View>(R.id.globalsale_date_line_left).setVisible(true)
                        findViewById<View>(R.id.globalsale_date_line_right).setVisible(false)
                        listener.onTypeSelectedChanged(3)
                    }
                }
            }
            // The change listener is attached before check, so check reports type 1 to the
            // listener if it changes the selection. If the layout already marks the hour button as
            // checked, check does not fire and only this line sets the divider state.
            findViewById<View>(R.id.globalsale_date_line_left).setVisible(false)
            findViewById<RadioGroup>(R.id.globalsale_date_rg).check(R.id.globalsale_date_houer)

            findViewById<LinearLayout>(R.id.globalsale_rank_layout).onClick {
                val view = findViewById<ImageView>(R.id.globalsale_rank_question)
                showTipsPopupWindow(view, "当前时段的实时排名,每小时整点更新")
            }
            findViewById<LinearLayout>(R.id.globalsale_chart_layout).onClick {
                val view = findViewById<ImageView>(R.id.globalsale_chart_question)
                showTipsPopupWindow(view, "过去5天的每小时排名变化趋势")
            }
            findViewById<LinearLayout>(R.id.globalsale_rank_change_layout).onClick {
                val view = findViewById<ImageView>(R.id.globalsale_rank_change_question)
                showTipsPopupWindow(view, "相较上周的销量排名变化，每周二更新")
            }
        }
    }

    fun showSaleRankData(rankData: List<SaleRankEntity>?) {
        rankData?.let {
            // A mutableSetOf keeps insertion order and drops duplicates, so dates shared by both
            // series give one label each. For records (d1,type 1), (d1,type 2), (d2,type 1),
            // (d2,type 2), the labels are [d1, d2] and each series gets two points. Every null
            // date collapses into a single empty label.
            val allLabels = mutableSetOf<String>()
            val chinaData = arrayListOf<Float>()
            val globalData = arrayListOf<Float>()
            rankData.forEach {
                allLabels.add(it.date ?: "")
                // type 2 is the global ranking, anything else counts as China
                if (it.type != 2) {
                    // A missing rank becomes 0, which the y-axis formatter later shows as "1".
                    chinaData.add(it.rank?.toFloat() ?: 0f)
                } else {
                    globalData.add(it.rank?.toFloat() ?: 0f)
                }
            }
            val chinaEntries = arrayListOf<Entry>()
            // The x value is the point's position in its own series, not its date. It lines up
            // with the labels only when records arrive in matching date order for both types.
            chinaData.forEachIndexed { index, f ->
                chinaEntries.add(Entry(index.toFloat(), f))
            }
            val globalEntries = arrayListOf<Entry>()
            globalData.forEachIndexed { index, f ->
                globalEntries.add(Entry(index.toFloat(), f))
            }

            initTwoLineChart(chinaEntries, globalEntries, allLabels.toTypedArray())
        }
    }

    /**
     * Clears the highlight before default handling, so a tap outside the chart hides the marker.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        findViewById<LineChart>(R.id.globalsale_barChart)?.highlightValue(null)
        return super.onTouchEvent(event)
    }

    private fun initTwoLineChart(
        chinaData: List<Entry>,
        globalData: List<Entry>,
        labelArray: Array<String>
    ) {
        findViewById<LineChart>(R.id.globalsale_barChart).description.isEnabled = false
        //禁用图例的显示，去掉图例
        findViewById<LineChart>(R.id.globalsale_barChart).legend.isEnabled = false
        findViewById<LineChart>(R.id.globalsale_barChart).setTouchEnabled(true)
        findViewById<LineChart>(R.id.globalsale_barChart).setDragEnabled(true)
        findViewById<LineChart>(R.id.globalsale_barChart).isScaleXEnabled = true
        findViewById<LineChart>(R.id.globalsale_barChart).setDrawGridBackground(false)
        findViewById<LineChart>(R.id.globalsale_barChart).setPinchZoom(true)
        findViewById<LineChart>(R.id.globalsale_barChart).setBackgroundColor(Color.WHITE)
        findViewById<LineChart>(R.id.globalsale_barChart).animateY(500, Easing.EaseInCubic)

        val xAxis = findViewById<LineChart>(R.id.globalsale_barChart)
            ?.xAxis
        xAxis?.position = XAxis.XAxisPosition.BOTTOM //显示在底部
        xAxis?.setDrawGridLines(false)
        xAxis?.granularity = 1f
        xAxis?.valueFormatter = IndexAxisValueFormatter(labelArray)
        xAxis?.textColor = Color.parseColor("#dddddd")
        // Replaces the formatter set just above. Each label is passed to formatDate with the long
        // and short date patterns, and the result is mapped by index.
        xAxis?.valueFormatter =
            IndexAxisValueFormatter(labelArray.map { formatDate(it, "yyyy年MM月dd", "MM月dd") }
                .toTypedArray())

        val axisLeft = findViewById<LineChart>(R.id.globalsale_barChart)?.axisLeft
        //设置y轴的数据，有时候也可以自己设定
        val maxLeft = chinaData.maxOfOrNull { it.y } ?: 0f
        val maxRight = globalData.maxOfOrNull { it.y } ?: 0f
        val max = maxOf(maxLeft, maxRight)
        // Sets the label step from the largest rank: 2500 gives 1000, 150 gives 200, and 50 gives
        // 10. The axis top is then 10% above the max, so 150 gives 165.
        val maxs = if (max > 2000) 1000f else if (max > 100) 200f else 10f
        axisLeft?.setLabelCount(8, false)
        axisLeft?.granularity = maxs
        axisLeft?.axisMinimum = 0f
        //为Y轴设置最大值。如果未调用，则从数据中计算该值
        axisLeft?.axisMaximum = 1.1f * max
        axisLeft?.setDrawGridLines(true)
        axisLeft?.gridColor = Color.parseColor("#dddddd")
        axisLeft?.gridLineWidth = dip(0.5f).toFloat()
        axisLeft?.textColor = Color.parseColor("#dddddd")
        // Inverting the axis puts rank 1 at the top, so a better (smaller) rank plots higher.
        axisLeft?.isInverted = true //设置反图像倒显示
        axisLeft?.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // The absolute value is truncated, so 12.9 shows as "12". Zero shows as "1" so the
                // top of the axis reads as the best rank.
                val v = Math.abs(value).toInt()
                return if (v == 0) "1" else v.toString()
            }
        }
        findViewById<LineChart>(R.id.globalsale_barChart).axisRight.isEnabled = false


        // The global series is drawn blue and added to LineData first, so the China series is
        // drawn over it.
        val green = LineDataSet(globalData, "全球")
        green.color = Color.BLUE
        green.lineWidth = 2f
        green.circleColors = listOf(Color.BLUE)
        green.circleRadius = 3f
        green.valueTextSize = 10f
        green.setDrawValues(false)
        green.setDrawCircles(true)
        green.mode = LineDataSet.Mode.LINEAR
        green.circleHoleColor = Color.BLUE

        // The China series uses the same width, circles and linear mode as the global one and
        // differs only in its red color.
        val red = LineDataSet(chinaData, "中国")
        red.color = Color.RED
        red.lineWidth = 2f
        red.circleColors = listOf(Color.RED)
        red.circleRadius = 3f
        red.valueTextSize = 10f
        red.setDrawValues(false)
        red.setDrawCircles(true)
        red.mode = LineDataSet.Mode.LINEAR
        red.circleHoleColor = Color.RED

        val lineData = LineData(green, red)
        findViewById<LineChart>(R.id.globalsale_barChart).data = lineData
        // A StatSaleDataMarker is bound to this chart so highlighted points show a marker.
        findViewById<LineChart>(R.id.globalsale_barChart).marker =
            context?.let { StatSaleDataMarker(it) }?.apply {
                setChartView(findViewById<LineChart>(R.id.globalsale_barChart))
            }
        findViewById<LineChart>(R.id.globalsale_barChart).setNoDataText("暂无数据")
        // invalidate redraws the chart with the new data and axis settings.
        findViewById<LineChart>(R.id.globalsale_barChart).invalidate()

    }
}
