/*
 * Fills a game-detail header with review statistics from a GoodCommentEntity and draws two bar
 * charts of positive versus negative review counts, with negative counts plotted below the zero
 * line. showGoodCommentData is the entry point: it sets the text fields, then either hides each
 * chart section or builds it through initBarChart_all or initBarChart_new. The all-time chart can
 * be zoomed and dragged, and it refits its Y axis to the bars in view through
 * updateVisibleYAxisRange after each drag or scale. The recent chart is fixed in scale and is
 * padded to at least 30 bars. Touching one chart clears the highlight in the other, and touches
 * that reach the header itself clear both.
 */
package net.dalmefen.activity.gamedetail

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter

import net.dalmefen.R
import net.dalmefen.adapter.OnChartGestureListenerAdapter
import net.dalmefen.utils.formatDate
import net.dalmefen.utils.formatNum
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showTipsPopupWindow
import net.dalmefen.utils.LogUtil

import org.jetbrains.anko.dip

import kotlin.math.abs
import kotlin.math.max

/**
 * The only constructor takes a Context and no AttributeSet, so the view is built from code rather
 * than inflated from XML.
 */
class StatsCommentHeaderView @JvmOverloads constructor(
    context: Context,
) : FrameLayout(context) {

    init {
        // With a non-null root, this two-argument inflate attaches the layout's children directly
        // to this FrameLayout.
        LayoutInflater.from(context).inflate(
            R.layout.view_statscomment_header,
            this
        )

        // Each tap on a stat row shows a popup of explanatory text anchored on that row's
        // question-mark icon. The safe calls skip any row that is missing from the layout.
        post {
            findViewById<LinearLayout>(R.id.statscomment_allcommentlayout)?.onClick {
                val quesionIv = findViewById<ImageView>(R.id.statscomment_allgoodcomment_rate_question)
                quesionIv.showTipsPopupWindow("游戏发售至今的好评率")
            }
            findViewById<LinearLayout>(R.id.statscomment_latestgoodcommentlayout)?.onClick {
                val quesionIv = findViewById<ImageView>(R.id.statscomment_latestgoodcomment_rate_question)
                quesionIv.showTipsPopupWindow("最近30天的好评率")
            }
            findViewById<LinearLayout>(R.id.statscomment_steambuylayout)?.onClick {
                val quesionIv = findViewById<ImageView>(R.id.statscomment_steambuy_rate_question)
                quesionIv.showTipsPopupWindow("直接在Steam商店购买用户评测占比")
            }
        }
    }

    /**
     * A touch that no child consumed clears any highlighted bar in both charts, which hides their
     * markers. Returning the super result means the header does not take over the gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val bChart = findViewById<BarChart>(R.id.barChart_all)
        bChart?.highlightValue(null)
        val bChart2 = findViewById<BarChart>(R.id.barChart_new)
        bChart2?.highlightValue(null)
        return super.onTouchEvent(event)
    }

    /**
     * A null argument leaves the view untouched. Missing text values show "--", while a missing
     * update time shows an empty string.
     */
    fun showGoodCommentData(data: GoodCommentEntity?) {
        data ?: return
        findViewById<TextView>(R.id.statscomment_updatetime)?.text = data.goodsData?.updateDate ?: ""

        // 所有评分
        findViewById<TextView>(R.id.statscomment_allgoodcomment_rate)?.text = data.goodsData?.allGoods ?: "--"
        // 首周评分
        findViewById<TextView>(R.id.statscomment_firstweekgoodcomment_rate)?.text = data.goodsData?.firstGoods ?: "--"
        // 最近30天
        findViewById<TextView>(R.id.statscomment_latestgoodcomment_rate)?.text = data.goodsData?.recentGoods ?: "--"

        // 所有评测
        findViewById<TextView>(R.id.statscomment_alltest_count)?.text = data.goodsData?.allEvaluate?.value?.let { formatNum(it.toInt()) } ?: "--"
        // When a rank is present it is shown with a hash prefix, so a top of 12 reads "#12". When
        // the rank is null, the rank view is set to GONE.
        data.goodsData?.allEvaluate?.top?.let {
            findViewById<TextView>(R.id.statscomment_alltest_count_rank)?.text = "#$it"
        } ?:run {
            findViewById<TextView>(R.id.statscomment_alltest_count_rank)?.visibility = View.GONE
        }
        // 首周评测
        findViewById<TextView>(R.id.statscomment_firstweektest_count)?.text = data.goodsData?.firstEvaluate?.value?.let { formatNum(it.toInt()) } ?: "--"
        data.goodsData?.firstEvaluate?.top?.let {
            findViewById<TextView>(R.id.statscomment_firstweektest_count_rank)?.text = "#$it"
        } ?:run {
            findViewById<TextView>(R.id.statscomment_firstweektest_count_rank)?.visibility = View.GONE
        }
        // 最近30天
        findViewById<TextView>(R.id.statscomment_latesttest_count)?.text = data.goodsData?.recentEvaluate?.value?.let { formatNum(it.toInt()) } ?: "--"
        data.goodsData?.recentEvaluate?.top?.let {
            findViewById<TextView>(R.id.statscomment_latesttest_count_rank)?.text = "#$it"
        } ?:run {
            findViewById<TextView>(R.id.statscomment_latesttest_count_rank)?.visibility = View.GONE
        }
        // 中文评测
        findViewById<TextView>(R.id.statscomment_chinese_rate)?.text = data.goodsData?.cn ?: "--"
        // Steam购买用户评测
        findViewById<TextView>(R.id.statscomment_steambuy_rate)?.text = data.goodsData?.steamPay ?: "--"

        // 所有评测文字
        if (!data.allData?.title.isNullOrBlank()) {
            findViewById<TextView>(R.id.statscomment_alllabel_title)?.text = data.allData?.title
            findViewById<TextView>(R.id.statscomment_alllabel_title)?.visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.statscomment_alllabel_title)?.visibility = View.GONE
        }

        // 所有评测 Bar Chart
        if (data.allData?.allInfo?.isNotEmpty() == true){
            // The !! cannot fail because the check above already confirmed the list is non-null
            // and non-empty. A null or empty list hides both the label row and the chart.
            initBarChart_all(data.allData?.allInfo!!.toMutableList())
        }else{
            findViewById<RelativeLayout>(R.id.statscomment_alllabel)?.setVisible(false)
            findViewById<BarChart>(R.id.barChart_all)?.setVisible(false)
        }


        // 最近改变评测文字
        if (!data.recentData?.title.isNullOrBlank()) {
            findViewById<TextView>(R.id.statscomment_newlabel_title)?.text = data.recentData?.title
            findViewById<TextView>(R.id.statscomment_newlabel_title)?.visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.statscomment_newlabel_title)?.visibility = View.GONE
        }

        // 最近改变评测 Bar Chart
        if (data.recentData?.allInfo?.isNotEmpty() == true){
            // toMutableList hands the chart a new list, so the padding entries that
            // initBarChart_new appends do not change data.recentData.allInfo.
            initBarChart_new(data.recentData?.allInfo!!.toMutableList())
        }else{
            findViewById<RelativeLayout>(R.id.statscomment_newlabel)?.setVisible(false)
            findViewById<BarChart>(R.id.barChart_new)?.setVisible(false)
        }

    }


    /**
     * Configures the all-time chart for horizontal zoom and drag only, builds paired good and bad
     * entries per date, and hooks Y-axis refitting to gestures.
     */
    private fun initBarChart_all(dataList: MutableList<CommentChartEntity>) {

        LogUtil.i("initBarChart_all: ${dataList.size}")
        // The listener returns false, so the chart still handles the touch for dragging and
        // highlighting. It only clears the other chart's highlight.
        findViewById<BarChart>(R.id.barChart_all).setOnTouchListener { _, event ->
            findViewById<BarChart>(R.id.barChart_new).highlightValue(null)
            false
        }

        findViewById<BarChart>(R.id.barChart_all).getDescription().setEnabled(false);
        findViewById<BarChart>(R.id.barChart_all).setTouchEnabled(true)
        findViewById<BarChart>(R.id.barChart_all).setDragEnabled(true)
        findViewById<BarChart>(R.id.barChart_all).setScaleXEnabled(true)
        findViewById<BarChart>(R.id.barChart_all).setScaleYEnabled(false)
        findViewById<BarChart>(R.id.barChart_all).setDrawGridBackground(false);
        findViewById<BarChart>(R.id.barChart_all).setDrawBarShadow(false);
        findViewById<BarChart>(R.id.barChart_all).legend.setEnabled(false)


        findViewById<BarChart>(R.id.barChart_all).setPinchZoom(true)
        // The X axis is scaled by size/30, so 90 entries give a threefold zoom.
        findViewById<BarChart>(R.id.barChart_all).zoom((dataList.size / 30f), 1f, 0f, 0f) // x 方向放大
        findViewById<BarChart>(R.id.barChart_all).setVisibleXRangeMaximum(10f) // 最多看到10个柱子
        // Limits zooming in to ten times.
        findViewById<BarChart>(R.id.barChart_all).viewPortHandler.setMaximumScaleX(10f)  // 限制最大缩放级别
        findViewById<BarChart>(R.id.barChart_all).moveViewToX(0f)  // ⬅️ 初始视图居左


        val xAxis = findViewById<BarChart>(R.id.barChart_all).xAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawGridLines(false)
        xAxis.setGranularity(1f)
        xAxis.setValueFormatter(
            IndexAxisValueFormatter(
                dataList.map { it.date?.formatDate("yyyy年MM月dd", "yy年M月") ?: "" }.toTypedArray()
            )
        )
        xAxis.setTextColor(android.graphics.Color.parseColor("#dddddd"))
        // Half a slot of margin on each side keeps the first and last bars, at x = 0 and x =
        // size-1, from being clipped. For example, 20 entries give an axis from -0.5 to 19.5.
        xAxis.setAxisMinimum(-0.5f)
        xAxis.setAxisMaximum(dataList.size - 0.5f)


        val leftAxis = findViewById<BarChart>(R.id.barChart_all).getAxisLeft()
        // 设定 Y 轴显示 5 条刻度线
        leftAxis.setLabelCount(5, false)
        leftAxis.setDrawGridLines(true)       // 启用网格线（默认 true）
        leftAxis.setSpaceTop(35f)             // 顶部留白
        leftAxis.setSpaceBottom(35f)          // 底部留白
        leftAxis.setZeroLineColor(android.graphics.Color.parseColor("#bbbbbb"));     // 设置 0 轴线颜色
        leftAxis.setZeroLineWidth(1f);         // 设置 0 轴线宽度
        leftAxis.setGridColor(android.graphics.Color.parseColor("#dddddd"))  // 网格线颜色
        leftAxis.setGridLineWidth(context.dip(0.5f).toFloat())  // 网格线宽
        leftAxis.setTextColor(android.graphics.Color.parseColor("#dddddd"))

        // 显示时缩写格式
        leftAxis.setValueFormatter(object : ValueFormatter() {
            // Labels show absolute values, so the negative side reads as counts. Integer division
            // truncates: 25000 becomes "2w", 19999 becomes "1w", 1500 becomes "1k" and -300
            // becomes "300".
            override fun getFormattedValue(value: Float): String {
                val absValue = abs(value).toInt()
                return when {
                    absValue >= 10000 -> "${absValue / 10000}w"
                    absValue >= 1000 -> "${absValue / 1000}k"
                    else -> absValue.toString()
                }
            }
        })
        findViewById<BarChart>(R.id.barChart_all).getAxisRight().setEnabled(false);

        // Positive counts go above zero, and a null goodValue becomes 0.
        val entries1 = dataList.mapIndexed { index, data ->
            BarEntry(index.toFloat(), (data.goodValue)?.toFloat() ?: 0f)
        }

        // Negative counts are negated so their bars grow downward, and they share the same x index
        // as the good bar of the same date.
        val entries2 = dataList.mapIndexed { index, data ->
            BarEntry(index.toFloat(), -((data.badValue)?.toFloat() ?: 0f))  // 改为负值
        }
        val set1 = BarDataSet(entries1, "好评")
        set1.setColor(android.graphics.Color.parseColor("#41d058"));
        set1.setDrawValues(false)

        val set2 = BarDataSet(entries2, "差评")
        set2.setColor(android.graphics.Color.parseColor("#bbbbbb"));
        set2.setDrawValues(false)

        val data = BarData(set1, set2)
        // This formatter only applies to drawn values, and drawing is turned off for both sets
        // above.
        data.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return abs(value).toInt().toString()
            }
        })

        // The marker receives the same list that the entries were built from.
        findViewById<BarChart>(R.id.barChart_all).marker = context?.let { StatCommentDataMarker(it, dataList) }
        findViewById<BarChart>(R.id.barChart_all).setData(data)
        findViewById<BarChart>(R.id.barChart_all).setNoDataText("暂无数据")

        // Moves the left edge of the view to x = size - 100. With 250 entries the view starts at
        // 150; with fewer than 100 entries it stays at 0.
        val startXIndex = max(0f, (dataList.size - 100f))
        findViewById<BarChart>(R.id.barChart_all).moveViewToX(startXIndex)
        findViewById<BarChart>(R.id.barChart_all).invalidate()

        // Every drag or scale refits the Y axis to the range that is now visible.
        findViewById<BarChart>(R.id.barChart_all).setOnChartGestureListener(object : OnChartGestureListenerAdapter() {
            private var lastUpdateX = 0f
            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                val chart = findViewById<BarChart>(R.id.barChart_all)
                updateVisibleYAxisRange(chart, dataList)
            }
            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
                val chart = findViewById<BarChart>(R.id.barChart_all)
                updateVisibleYAxisRange(chart, dataList)
            }
        })

        // 首次也执行一次更新
        findViewById<BarChart>(R.id.barChart_all).postDelayed({
            val chart = findViewById<BarChart>(R.id.barChart_all)
            updateVisibleYAxisRange(chart, dataList)
        }, 2000)
    }

    /**
     * Sets a symmetric Y range of ±1.2 times the largest good or bad count among the visible bars.
     * For example, visible maxima of 500 good and 800 bad give ±960. When every visible count is
     * zero or null, the method returns early and keeps the previous axis.
     */
    private fun updateVisibleYAxisRange(chart: BarChart, dataList: MutableList<CommentChartEntity>) {
        val leftIndex = chart.lowestVisibleX.toInt().coerceAtLeast(0)
        // Truncating highestVisibleX can point past the last bar because the axis extends to
        // size-0.5, so the index is clamped to size-1.
        val rightIndex = chart.highestVisibleX.toInt().coerceAtMost(dataList.size - 1)
        if (leftIndex > rightIndex) return

        // The end index of subList is exclusive, hence the +1 to include the rightmost visible
        // bar.
        val visibleGoodData = dataList.subList(leftIndex, rightIndex + 1).maxOfOrNull { maxOf(it.goodValue ?: 0, it.badValue ?: 0) } ?: 0
        val maxGoodY = if (visibleGoodData > 0) visibleGoodData * 1.2f else return

        // 更新 Y 轴
        val leftAxis: YAxis = chart.axisLeft
        leftAxis.axisMaximum = maxGoodY
        leftAxis.axisMinimum = -maxGoodY  // 对称负轴
        chart.invalidate()
    }


    /**
     * Builds the recent chart with dragging but no scaling and animates the bars upward over 500
     * ms. It appends padding entries to the list it receives.
     */
    private fun initBarChart_new(dataList: MutableList<CommentChartEntity>) {
        findViewById<BarChart>(R.id.barChart_new).setOnTouchListener { _, event ->
            findViewById<BarChart>(R.id.barChart_all).highlightValue(null)
            false
        }
        findViewById<BarChart>(R.id.barChart_new).getDescription().setEnabled(false);

        findViewById<BarChart>(R.id.barChart_new).setTouchEnabled(true)
        findViewById<BarChart>(R.id.barChart_new).setDragEnabled(true)
        findViewById<BarChart>(R.id.barChart_new).setScaleEnabled(false)
        findViewById<BarChart>(R.id.barChart_new).setDrawGridBackground(false);
        findViewById<BarChart>(R.id.barChart_new).setDrawBarShadow(false);
        findViewById<BarChart>(R.id.barChart_new).legend.setEnabled(false)
        findViewById<BarChart>(R.id.barChart_new).animateY(500, Easing.EaseInCubic)


        val xAxis = findViewById<BarChart>(R.id.barChart_new).xAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawGridLines(false)
        xAxis.setGranularity(1f)
        xAxis.setValueFormatter(
            IndexAxisValueFormatter(
                dataList.map { it.date?.formatDate("yyyy年MM月dd", "M月d日") ?: "" }.toTypedArray()
            )
        )
        xAxis.setTextColor(android.graphics.Color.parseColor("#dddddd"))
        xAxis.setAxisMinimum(-0.5f)
        // The axis always spans at least 30 slots, from -0.5 to 29.5, to match the padding added
        // below.
        xAxis.setAxisMaximum(max(dataList.size, 30) - 0.5f)


        val leftAxis = findViewById<BarChart>(R.id.barChart_new).getAxisLeft()
        // 设定 Y 轴显示 5 条刻度线
        leftAxis.setLabelCount(5, false)
        leftAxis.setDrawGridLines(true)       // 启用网格线（默认 true）
        leftAxis.setSpaceTop(35f)             // 顶部留白
        leftAxis.setSpaceBottom(35f)          // 底部留白
        leftAxis.setZeroLineColor(android.graphics.Color.GRAY);     // 设置 0 轴线颜色
        leftAxis.setZeroLineWidth(1f);         // 设置 0 轴线宽度
        leftAxis.setGridColor(android.graphics.Color.parseColor("#dddddd"))  // 网格线颜色
        leftAxis.setGridLineWidth(context.dip(0.5f).toFloat())  // 网格线宽
        leftAxis.setTextColor(android.graphics.Color.parseColor("#dddddd"))

        // 显示时缩写格式
        leftAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val absValue = abs(value).toInt()
                return when {
                    absValue >= 10000 -> "${absValue / 10000}w"
                    absValue >= 1000 -> "${absValue / 1000}k"
                    else -> absValue.toString()
                }
            }
        })
        findViewById<BarChart>(R.id.barChart_new).getAxisRight().setEnabled(false);

        // Empty entries have null values and so draw as zero-height bars. For example, 12 real
        // entries get 18 padding entries. The label array was built before padding, so
        // IndexAxisValueFormatter returns an empty label for the padded indices.
        if (dataList.size < 30) {
            dataList.apply {
                repeat(30 - dataList.size) {
                    add(CommentChartEntity())
                }
            }
        }

        val entries1 = dataList.mapIndexed { index, data ->
            BarEntry(index.toFloat(), (data.goodValue)?.toFloat() ?: 0f)
        }

        val entries2 = dataList.mapIndexed { index, data ->
            BarEntry(index.toFloat(), -((data.badValue)?.toFloat() ?: 0f))  // 改为负值
        }
        val set1 = BarDataSet(entries1, "好评")
        set1.setColor(android.graphics.Color.parseColor("#41d058"));
        set1.setValueTextColor(android.graphics.Color.BLACK);
        set1.setValueTextSize(10f);
        set1.setDrawValues(false)

        val set2 = BarDataSet(entries2, "差评")
        set2.setColor(android.graphics.Color.parseColor("#bbbbbb"));
        set2.setValueTextColor(android.graphics.Color.BLACK);
        set2.setValueTextSize(10f);
        set2.setDrawValues(false)

        val data = BarData(set1, set2)
        // After padding the size is at least 30, so calculateBarWidth returns 0.7 here.
        data.setBarWidth(calculateBarWidth(dataList.size));
        data.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return abs(value).toInt().toString()
            }
        })

        // The marker receives the padded list, so its indices line up with the entries.
        findViewById<BarChart>(R.id.barChart_new).marker = context?.let { StatCommentDataMarker(it, dataList) }
        findViewById<BarChart>(R.id.barChart_new).setFitBars(true);
        findViewById<BarChart>(R.id.barChart_new).setData(data)
        findViewById<BarChart>(R.id.barChart_new).setNoDataText("暂无数据")

        // Moves the left edge of the view to size - 10. With the minimum of 30 entries, the view
        // starts at 20.
        val startXIndex = max(0f, (dataList.size - 10f))
        findViewById<BarChart>(R.id.barChart_new).moveViewToX(startXIndex)
        findViewById<BarChart>(R.id.barChart_new).invalidate()
    }


    /**
     * 动态计算每个柱子的宽度
     */
    private fun calculateBarWidth(dataSize: Int): Float {
        // 假设我们希望数据为 1 时柱宽为 0.1，数据为 30 时为 0.7
        val minSize = 1
        val maxSize = 30
        val minWidth = 0.1f
        val maxWidth = 0.7f

        // 按比例动态调整
        val barWidth = minWidth + (dataSize - minSize) / (maxSize - minSize).toFloat() * (maxWidth - minWidth)
        return barWidth.coerceAtMost(maxWidth)
    }


}
