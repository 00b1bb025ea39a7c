/*
 * Inflates a player-stats header, fills its peak counters from a PlayerDataEntity and draws a bar
 * chart of daily or monthly peaks. showPlayerData stores the month and year lists and then calls
 * showPeekChart. showPeekChart picks one list by the checked radio button, trims it and hands
 * PlayerDataItem rows to initBarChart. The radio-group listener re-runs showPeekChart, so
 * switching tabs redraws the chart from the stored lists. Touches that reach this view's own
 * onTouchEvent clear the chart's highlighted bar.
 */
package net.dalmefen.activity.gamedetail

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter

import kotlinx.android.synthetic.main.view_statsplayer_header.view.*

import kotlin.math.abs

import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.formatDate
import net.dalmefen.utils.formatShow
import net.dalmefen.utils.setVisible

import org.jetbrains.anko.dip
import org.jetbrains.anko.textColorResource

/**
 * @description 玩家数据头部
 */
class StatsPlayerHeaderView(context: Context) : FrameLayout(context) {

    private val TAG = StatsPlayerHeaderView::class.java.simpleName

    /**
     * These hold the lists from the last showPlayerData call. While they are null, the chart is
     * built from an empty list.
     */
    private var peakMonth: List<TrendChartEntity>? = null
    private var peakYear: List<TrendChartEntity>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_statsplayer_header, this)
        // The listener is set inside a posted runnable, so it only takes effect once the main
        // thread runs that runnable after construction.
        post {
            statsplayer_date_rg.setOnCheckedChangeListener { _, checkedId ->
                showPeekChart()
            }
        }
    }

    fun showPlayerData(data: PlayerDataEntity?) {
        data?.let {
            // Null or blank text counts as 0. Any other text is parsed with toInt.
            var peak = it.peak?.run {
                if (isNotBlank()) toInt() else 0
            } ?: 0

            var yesterdayPeak = it.yesterdayPeak?.run {
                if (isNotBlank()) toInt() else 0
            } ?: 0

            statsplayer_max_count?.text = peak.formatShow()
            // The change badge is hidden when the change is null, blank or parses to exactly 0.0.
            // Otherwise it is green when today's peak is above yesterday's and red when it is
            // equal or lower. For example, peak 120, yesterday 100 and change "20" give a green
            // "20%".
            if (it.peakChange == null || it.peakChange?.toDoubleOrNull() == 0.0) {
                statsplayer_max_amp?.setVisible(false)
            } else {
                if (peak > yesterdayPeak) {
                    if (!it.peakChange.isNullOrBlank()) {
                        statsplayer_max_amp?.text = "${it.peakChange}%"
                        statsplayer_max_amp?.textColorResource = R.color.color_41D058
                    } else statsplayer_max_amp?.setVisible(false)
                } else {
                    if (!it.peakChange.isNullOrBlank()) {
                        statsplayer_max_amp?.text = "${it.peakChange}%"
                        statsplayer_max_amp?.textColorResource = R.color.red_ff3c44
                    } else statsplayer_max_amp?.setVisible(false)
                }
            }
            statsplayer_yestday_max_count?.text = yesterdayPeak.formatShow()
            // The history text joins the formatted historyPeak and "(historyDate)". Each part
            // becomes empty when its field is null or empty, so a date alone shows only "(date)".
            statsplayer_history_max_count?.text = "${
                it.historyPeak?.run {
                    if (isNotEmpty()) toInt().formatShow() else ""
                } ?: ""
            }${
                it.historyDate?.run {
                    if (isNotEmpty()) "($this)" else ""
                } ?: ""
            }"

            peakMonth = it.peakMonth
            peakYear = it.peakYear

            showPeekChart()
        }
    }

    /**
     * 显示峰值图表
     */
    private fun showPeekChart() {
        val chartData = arrayListOf<PlayerDataItem>()
        // The day tab uses at most the first 30 month entries and rewrites their dates from
        // yyyy-MM-dd to MM-dd. Otherwise at most the first 12 year entries are used, with dates
        // unchanged. A null value counts as 0.
        if (statsplayer_date_rg.checkedRadioButtonId == R.id.statsplayer_date_day) {
            peakMonth?.forEachIndexed { index, trendchartentity ->
                if (index < 30) chartData.add(
                    PlayerDataItem(
                        trendchartentity.date?.run {
                            formatDate("yyyy-MM-dd", "MM-dd")
                        } ?: "",
                        trendchartentity.value?.toInt() ?: 0
                    )
                )
            }
        } else peakYear?.forEachIndexed { index, trendchartentity ->
            if (index < 12) chartData.add(
                PlayerDataItem(
                    trendchartentity.date ?: "",
                    trendchartentity.value?.toInt() ?: 0
                )
            )
        }
        initBarChart(chartData)
    }

    /**
     * 初始化bar图数据
     */
    private fun initBarChart(values: ArrayList<PlayerDataItem>) {

        LogUtil.d(TAG, "initBarChart values: ${values.size}")

        barChart.description.isEnabled = false
        barChart.setTouchEnabled(true)
        barChart.setDragEnabled(true)
        barChart.setScaleEnabled(false)
        barChart.setDrawGridBackground(false)
        barChart.setDrawBarShadow(false)

        barChart.legend.isEnabled = false
        barChart.animateY(500, Easing.EaseInCubic)


        // 轴设置
        val xAxis = barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f
        xAxis.valueFormatter =
            IndexAxisValueFormatter(values.map { it.date }.toTypedArray())
        xAxis.textColor = Color.parseColor("#dddddd")  // 设置轴坐标标签颜色

        val leftAxis = barChart.axisLeft
        leftAxis.setDrawGridLines(true) // 显示网格线
        leftAxis.spaceTop = 35f // 顶部空白区域百分比
        leftAxis.spaceBottom = 35f // 底部空白区域百分比
        leftAxis.zeroLineColor = Color.GRAY // 设置零线颜色
        leftAxis.zeroLineWidth = 1f // 设置零线宽度
        leftAxis.gridColor = Color.parseColor("#dddddd") // 设置网格颜色
        leftAxis.gridLineWidth = context.dip(0.5f).toFloat() // 设置网格宽度
        leftAxis.textColor = Color.parseColor("#dddddd") // 设置左侧 Y 轴刻度标签颜色

        // An empty list gives 0, which also makes the axis maximum below 0.
        val maxCount = values.maxOfOrNull { it.count } ?: 0 // 获取图表中的最大计数值

        // The step comes from the largest count: 5000 gives 1000, 450 gives 200 and 80 gives 10.
        val granularity = when {
            maxCount > 1000 -> 1000f
            maxCount > 100 -> 200f
            else -> 10f
        }
        leftAxis.setLabelCount(5, true)
        leftAxis.granularity = granularity
        leftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Negative values show as positive. Thousands are truncated, so 999 stays "999"
                // and 2999 shows as "2K".
                val intValue = abs(value).toInt()
                return if (intValue >= 1000) {
                    "${intValue / 1000}K" // 格式化为千，例如 1500 -> 1K
                } else {
                    intValue.toString() // 正常显示
                }
            }
        }

        leftAxis.axisMinimum = 0f // 最小值设为0
        // For example, a maximum count of 200 gives an axis top of 220. With no entries, both
        // bounds are 0.
        leftAxis.axisMaximum = maxCount * 1.1f // 最大值为最大计数值的110%

        // 禁止右侧的坐标轴
        barChart.axisRight.isEnabled = false

        // 柱状图设置
        val barEntries = values.mapIndexed { index, data ->
            BarEntry(index.toFloat(), data.count.toFloat())
        }

        // 使用 BarDataSet 设置数据集的标签
        val dataSet = BarDataSet(barEntries, "好评")

        // 设置柱状图的颜色
        dataSet.color = Color.parseColor("#41d058") // 设置柱状图颜色

        // 不显示柱状图上的数值
        dataSet.setDrawValues(false)

        // 创建 BarData 并设置宽度
        val barData = BarData(dataSet)
        // Bar width is in x-axis units, so each bar covers 0.6 of its slot and leaves a 0.4 gap.
        barData.barWidth = 0.6f // 设置柱状图宽度

        // Bar values are formatted as absolute integers, for example -12.7 becomes "12".
        barData.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return abs(value).toInt().toString() // 显示整数
            }
        })

        // 可选：自定义 Marker（点击后显示的数据标签）
        val marker = context?.run {
            // The marker receives the same list whose indices are the entries' x values.
            StatPlayertDataMarker(this, values)
        }
        barChart.marker = marker

        // 设置数据到图表
        barChart.data = barData

        // 设置图表的空数据提示
        barChart.setNoDataText("暂无数据")

        // 刷新图表
        barChart.invalidate()
    }

    /**
     * The highlighted bar is cleared first, and then the event gets FrameLayout's default
     * handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        barChart?.highlightValue(null)
        return super.onTouchEvent(event)
    }

}
