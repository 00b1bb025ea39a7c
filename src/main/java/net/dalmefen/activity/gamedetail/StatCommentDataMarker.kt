/*
 * A chart marker that, for the highlighted point, shows the good count, bad count and date of the
 * CommentChartEntity at the entry's x index, then places itself beside the touch point inside the
 * canvas. MPAndroidChart calls refreshContent before draw for each highlight, so the three
 * TextViews are filled first. draw only shifts the position it hands to MarkerView.
 */
package net.dalmefen.activity.gamedetail

import android.content.Context
import android.graphics.Canvas
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import net.dalmefen.R

class StatCommentDataMarker(context: Context, private val dataList: List<CommentChartEntity>) : MarkerView(context, R.layout.custom_data_marker_comment) {

    private val tvContent_good: TextView = findViewById(R.id.tv_marker_comment_good)
    private val tvContent_bad: TextView = findViewById(R.id.tv_marker_comment_bad)
    private val tvContent_date: TextView = findViewById(R.id.tv_marker_comment_date)

    override fun refreshContent(entry: Entry, highlight: Highlight?) {
        // The x value is truncated to an index, so x 2.7 reads dataList[2]; an index outside the
        // list leaves the texts from the previous highlight.
        val xIndex = entry.x.toInt()
        if (xIndex >= 0 && xIndex < dataList.size) {
            val entity = dataList[xIndex]

            tvContent_good.text = "${entity.goodValue}"

            tvContent_bad.text = "${entity.badValue}"

            tvContent_date.text = entity.date
        }
        // This runs even when no entity matched, so MarkerView measures and lays out the view
        // again for the current text.
        super.refreshContent(entry, highlight)
    }

    override fun draw(canvas: Canvas?, posX: Float, posY: Float) {
        // 自定义绘制逻辑
        val chartWidth = canvas?.width ?: 0
        val chartHeight = canvas?.height?:0
        // width and height come from the layout done in refreshContent.
        val markerWidth = width
        val markerHeight = height

            // 计算标记的位置
            var xPos = posX + 30
            // The default spot is 30 px right of the point and 50 px above it.
            var yPos = posY - 50 // 将标记放在Y轴上方，留出空间

            // 检查是否超过右边界
            if (xPos + markerWidth > chartWidth) {
                // For example, a canvas 1000 wide, a marker 200 wide and posX 900 give xPos 930,
                // which overflows, so xPos becomes 1000 - 300 = 700.
                xPos = chartWidth - 1.5f * markerWidth
            }

            // 检查是否超过上边界
            if (yPos < 0) {
                yPos = posY + 30// 如果放在上方空间不足，则放在Y轴下方
            }

            // 检查是否超过下边界
            if (yPos + markerHeight >chartHeight){
                // This check runs after the top-edge check, so it can override that move; it keeps
                // the marker 20 px above the bottom.
                yPos = chartHeight - markerHeight - 20f
            }



        super.draw(canvas, xPos, yPos)
    }
}
