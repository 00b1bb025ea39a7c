/*
 * Binds global sales rows to item views. Each row shows its area, week count and rank, draws its
 * trend values as a small static line chart, and shows the rank-change marker that matches its
 * changeType. convert runs for every bound row and rebuilds the chart through initLineChart each
 * time.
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

class GlobalSaleAdapter(datas: MutableList<StatsGlobalSaleEntity>) :
    BaseQuickAdapter<StatsGlobalSaleEntity, BaseViewHolder>(R.layout.item_stats_globalsale, datas) {
    override fun convert(helper: BaseViewHolder?, item: StatsGlobalSaleEntity?) {
        // Null fields show as "-", and a rank of 3 is shown as "#3".
        helper?.setText(R.id.item_stats_globalsale_lang, item?.area ?: "-")
        helper?.setText(R.id.item_stats_globalsale_weekcount, item?.weeks ?: "-")
        helper?.setText(R.id.item_stats_globalsale_rank, item?.rank?.let { "#$it" } ?: "-")
        
        helper?.getView<LineChart>(R.id.item_stats_globalsale_lineChart)?.let {
            val values = ArrayList<Entry>()
            // Each trend point becomes an entry whose x is its position and whose y is its value,
            // with null counted as 0; for example, values 5, null, 8 give (0,5), (1,0), (2,8).
            item?.trendChart?.forEachIndexed { index, s ->
                val value = s.value?.toFloat()
                values.add(Entry(index.toFloat(), value ?: 0f))
            }
            initLineChart(mContext, it, values)
        }
        
        // Each marker is visible only for its own changeType: 1 new, 2 again, 3 or 6 no change, 4
        // up, 5 down; any other value or a null item hides all five.
        helper?.setGone(R.id.item_stats_globalsale_rankchange_new, item?.changeType == 1)
        helper?.setGone(R.id.item_stats_globalsale_rankchange_again, item?.changeType == 2)
        helper?.setGone(R.id.item_stats_globalsale_rankchange_no, item?.changeType == 3 || item?.changeType == 6)
        helper?.setGone(R.id.item_stats_globalsale_rankchange_down, item?.changeType == 5)
        helper?.setGone(R.id.item_stats_globalsale_rankchange_up, item?.changeType == 4)
        
        // Only the up and down markers carry text, which is the changes value.
        if (item?.changeType == 5) {
            helper?.setText(R.id.item_stats_globalsale_rankchange_down, item?.changes)
        } else if (item?.changeType == 4) {
            helper?.setText(R.id.item_stats_globalsale_rankchange_up, item?.changes)
        }
    }
    
    /**
     * Turns off touch, axes, legend, description and grid so the chart is a plain line. It then
     * fills under the line with the gradient drawable and animates the y values over 500 ms.
     */
    private fun initLineChart(context: Context, lineChart: LineChart, values: ArrayList<Entry>) {
        // Set Chart
        lineChart.description.isEnabled = false
        lineChart.legend.isEnabled = false
        lineChart.setTouchEnabled(false) //触摸交互
        lineChart.isDragEnabled = false //拖动交互
        lineChart.setScaleEnabled(false) //缩放(x,y同缩放适用)
        lineChart.setDrawGridBackground(false) //背景网格
        lineChart.setPinchZoom(false) //捏拉(x,y独立缩放适用)
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.animateY(500, Easing.EaseInCubic)//动画
        
        // Set XAxis
        lineChart.xAxis.isEnabled = false
        
        // Set YAxis
        lineChart.axisLeft.isEnabled = false
        lineChart.axisRight.isEnabled = false
        
        // Create DataSet
        val lineDataSet = LineDataSet(values, "Data").apply {
            color = Color.parseColor("#666666")
            valueTextSize = 10f
            lineWidth = 1f
            setDrawValues(false)
            setDrawCircles(false)
            fillDrawable = ContextCompat.getDrawable(context, R.drawable.bg_grad_linechart)
            fillAlpha = 180
            setDrawFilled(true)
        }
        // Assigning new data replaces what a recycled view showed for an earlier row; invalidate
        // then redraws.
        lineChart.data = LineData(lineDataSet)
        lineChart.invalidate()
    }
}
