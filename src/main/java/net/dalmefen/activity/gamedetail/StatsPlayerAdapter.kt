/*
 * Binds each PlayerMonthDataEntity to an item_stats_player row. It sets the month and year, the
 * average and maximum counts, a chain badge and a mom rate that are each styled by their sign, and
 * a small trend chart. convert fills the text views, builds chart entries and passes them to
 * initLineChart, which restyles the recycled chart and replaces its data.
 */
package net.dalmefen.activity.gamedetail

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import net.dalmefen.R
import net.dalmefen.utils.formatShow

class StatsPlayerAdapter(
    datas: MutableList<PlayerMonthDataEntity>
) : BaseQuickAdapter<PlayerMonthDataEntity, BaseViewHolder>(R.layout.item_stats_player, datas) {

    /**
     *
     * 设置数据
     */
    override fun convert(
        helper: BaseViewHolder?,
        item: PlayerMonthDataEntity?
    ) {
        helper?.setText(R.id.item_stats_player_month, item?.month)

        helper?.setText(R.id.item_stats_player_year, item?.year)

        // avg and max are converted to Int before formatShow; when either is null the let is
        // skipped and null goes to setText, leaving the count empty.
        helper?.setText(R.id.item_stats_player_onlinecount, item?.avg?.let { formatShow(it.toInt()) })

        helper?.setText(R.id.item_stats_player_max_count, item?.max?.let { formatShow(it.toInt()) })

        // setGone shows the badge only when chain has non-blank text, so a recycled row never
        // keeps an earlier month's badge.
        helper?.setGone(R.id.item_stats_player_max_amp, !item?.chain.isNullOrBlank())

        helper?.setText(R.id.item_stats_player_max_amp, item?.chain)

        // The sign is read from the text: a chain such as "-3%" gets the ff3c44 background,
        // anything else, including null, gets the 41d058 one.
        if (item?.chain?.contains("-") == true) {
            helper?.setBackgroundRes(R.id.item_stats_player_max_amp, R.drawable.bg_cor2_solid_ff3c44)
        } else {
            helper?.setBackgroundRes(R.id.item_stats_player_max_amp, R.drawable.bg_cor2_solid_41d058)
        }

        // Both branches set text and color because rows are recycled; without the reset a blank
        // mom would keep the previous row's color. A null or blank mom shows "--".
        if (!item?.mom.isNullOrBlank()) {
            helper?.setText(R.id.item_stats_player_addrate, item?.mom)
            if (item?.mom?.contains("-") == true) {
                helper?.setTextColor(R.id.item_stats_player_addrate, Color.parseColor("#ff3c44"))
            } else {
                helper?.setTextColor(R.id.item_stats_player_addrate, Color.parseColor("#41d058"))
            }
        } else {
            helper?.setText(R.id.item_stats_player_addrate, "--")
            helper?.setTextColor(R.id.item_stats_player_addrate, Color.parseColor("#333333"))
        }


        val lineChart = helper?.getView<LineChart>(R.id.item_stats_player_lineChart)

        if (lineChart != null) {
            val chartData = ArrayList<Entry>()
            // X is the position in trendChart and Y the value, with null read as 0: values [10,
            // null, 30] become (0,10), (1,0), (2,30).
            item?.trendChart?.forEachIndexed { index, chartBean ->
                chartData.add(Entry(index.toFloat(), chartBean.value?.toFloat() ?: 0f))
            }

            initLineChart(mContext, lineChart, chartData)
        }
    }

    /**
     * Runs on every bind, so the Y animation replays whenever a row is bound again; touch, axes,
     * legend and description are all off, leaving only the filled line.
     */
    private fun initLineChart(
        context: Context,
        lineChart: LineChart,
        values: ArrayList<Entry>,
    ) {
        //在这里配置LineChart相关属性

        // no description text
        lineChart.description.isEnabled = false

        // 隐藏图列
        lineChart.legend.isEnabled = false

        //设置表格交互操作
        lineChart.setTouchEnabled(false);
        lineChart.isDragEnabled = false // 启用/禁用所有轴的拖动(平移)(默认为启用)
        lineChart.setScaleEnabled(false) // 启用/禁用两个轴的缩放。
        lineChart.setDrawGridBackground(false);//是否显示表格颜色
        lineChart.setPinchZoom(false);//设置x轴和y轴能否同时缩放。默认是否
        lineChart.setBackgroundColor(Color.WHITE);

        lineChart.animateY(500, Easing.EaseInCubic)// 数据显示由下至上动画
        lineChart.xAxis.isEnabled = false
        lineChart.axisLeft.isEnabled = false
        lineChart.axisRight.isEnabled = false

        val dataSet = LineDataSet(values, "Data");
        //设置具体交互
        // 单点线条连接颜色
        dataSet.color = Color.parseColor("#666666")
        // 单点数值字体大小
        dataSet.valueTextSize = 10f;
        dataSet.lineWidth = 1.0f

        dataSet.setCircleColors(listOf((Color.parseColor("#666666"))))
        dataSet.circleRadius = 5f
        dataSet.mode = LineDataSet.Mode.LINEAR
        dataSet.setCircleHoleColor(Color.parseColor("#666666"))//设置圆形线条的孔颜色
        dataSet.setDrawValues(false); // 不显示数值
        dataSet.setDrawCircles(false); // 不显示圆点

        // 填充色
        dataSet.fillDrawable = ContextCompat.getDrawable(context, R.drawable.bg_grad_linechart)
        // 填充色透明度
        dataSet.fillAlpha = 180
        // 是否在图标下面填充
        dataSet.setDrawFilled(true)

        // New LineData drops the entries this recycled chart held for its previous row; invalidate
        // then redraws.
        lineChart.data = LineData(dataSet)

        lineChart.invalidate()
    }
}
