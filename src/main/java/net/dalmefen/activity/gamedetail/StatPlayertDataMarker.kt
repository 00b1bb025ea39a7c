/*
 * A chart marker that shows the date and count of the PlayerDataItem at the highlighted entry's x
 * index. It uses the same offsets and edge checks as StatCommentDataMarker.
 */
package net.dalmefen.activity.gamedetail

import android.content.Context
import android.graphics.Canvas
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import net.dalmefen.R

class StatPlayertDataMarker(context: Context, private val dataList: List<PlayerDataItem>) : MarkerView(context, R.layout.custom_data_marker_player) {

    private val tvContent_date: TextView = findViewById(R.id.tv_marker_player_date)
    private val tvContent_count: TextView = findViewById(R.id.tv_marker_player_count)


    override fun refreshContent(entry: Entry, highlight: Highlight?) {
        // x is truncated, so 4.9 reads item 4; an index outside the list keeps the texts from the
        // previous highlight.
        val xIndex = entry.x.toInt()
        if (xIndex >= 0 && xIndex < dataList.size) {
            val item = dataList[xIndex]

            tvContent_count.text = "${item.count}"
            tvContent_date.text = item.date
        }
        // This runs even when no item matched, so MarkerView measures the view again for its
        // current text.
        super.refreshContent(entry, highlight)
    }

    override fun draw(canvas: Canvas?, posX: Float, posY: Float) {
        // 自定义绘制逻辑
        val chartWidth = canvas?.width ?: 0
        val chartHeight = canvas?.height?:0
        val markerWidth = width
        val markerHeight = height

        // 计算标记的位置
        var xPos = posX + 30
        // For example, posY 40 gives yPos -10, so the top check moves the marker to 70.
        var yPos = posY - 50 // 将标记放在Y轴上方，留出空间

        // 检查是否超过右边界
        if (xPos + markerWidth > chartWidth) {
            xPos = chartWidth - 1.5f * markerWidth
        }

        // 检查是否超过上边界
        if (yPos < 0) {
            yPos = posY + 30// 如果放在上方空间不足，则放在Y轴下方
        }

        // 检查是否超过下边界
        if (yPos + markerHeight >chartHeight){
            // This check runs last, so it wins over the top-edge move: a marker 100 high on a
            // canvas 150 high with posY 40 ends at yPos 30.
            yPos = chartHeight - markerHeight - 20f
        }



        super.draw(canvas, xPos, yPos)
    }
}
