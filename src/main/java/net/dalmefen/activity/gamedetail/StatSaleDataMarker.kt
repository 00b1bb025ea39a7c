/*
 * A LineChart marker that reads the entries at the highlighted x in each data set and shows the
 * first entry's y as "#" plus its integer value. The first data set fills the global text, and
 * every later set overwrites the china text, so with three sets the last one wins. Placement uses
 * the same offsets and edge checks as the other markers.
 */
package net.dalmefen.activity.gamedetail

import android.content.Context
import android.graphics.Canvas
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import net.dalmefen.R

class StatSaleDataMarker(context: Context) : MarkerView(context, R.layout.custom_data_marker) {

    private val tvContent_china: TextView = findViewById(R.id.tv_marker_content_china)
    private val tvContent_global: TextView = findViewById(R.id.tv_marker_content_global)

    override fun refreshContent(entry: Entry, highlight: Highlight?) {
        // This returns without calling super when the marker is not on a LineChart or the chart
        // has no data, so the view is not measured again.
        val chart = chartView as? LineChart ?: return
        val data = chart.data ?: return
        data.dataSets.forEachIndexed{ i, lineDataSet ->
            if (i==0){
                // Only the first entry at that x is used, and toInt truncates, so y 12.8 shows as
                // "#12"; with no entries the text is empty.
                tvContent_global.text = lineDataSet.getEntriesForXValue(entry.x)?.let {
                    if (it.isNotEmpty()) {
                        "#${it.get(0)?.y?.toInt()}"
                    } else {
                        ""
                    }
                } ?: ""

            }else{
                tvContent_china.text = lineDataSet.getEntriesForXValue(entry.x)?.let {
                    if (it.isNotEmpty()) {
                        "#${it.get(0)?.y?.toInt()}"
                    } else {
                        ""
                    }
                } ?: ""

            }
        }

        super.refreshContent(entry, highlight)
    }

    override fun draw(canvas: Canvas?, posX: Float, posY: Float) {
        // 自定义绘制逻辑
        val chartWidth = canvas?.width ?: 0
        val chartHeight = canvas?.height ?: 0
        val markerWidth = width
        val markerHeight = height

        // 计算标记的位置
        var xPos = posX + 30
        var yPos = posY - 50 // 将标记放在Y轴上方，留出空间

        // 检查是否超过右边界
        if (xPos + markerWidth > chartWidth) {
            // For example, a canvas 1000 wide with a marker 200 wide pulls an overflowing xPos
            // back to 700.
            xPos = chartWidth - 1.5f * markerWidth
        }

        // 检查是否超过上边界
        if (yPos < 0) {
            yPos = posY + 30// 如果放在上方空间不足，则放在Y轴下方
        }

        // 检查是否超过下边界
        if (yPos + markerHeight > chartHeight) {
            yPos = chartHeight - markerHeight - 20f
        }

        super.draw(canvas, xPos, yPos)
    }

}
