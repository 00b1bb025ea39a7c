/*
 * LinearLayoutManager that estimates the vertical scroll offset from item heights it records
 * itself. After every layout pass it stores the heights of the visible items by adapter position.
 * computeVerticalScrollOffset sums the stored heights above the first visible item and adds how
 * far that item is scrolled past the top. A position that was never recorded counts as 0.
 */
package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class OffsetLinearLayoutManager : LinearLayoutManager {
    
    // Item heights keyed by adapter position, used to estimate the scroll offset
    private val heightMap: HashMap<Int, Int> = HashMap()

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        val firstItem: Int = findFirstVisibleItemPosition()
        val lastItem: Int = findLastVisibleItemPosition()
        // Either position is -1 when no item is visible, so nothing is recorded.
        if (firstItem < 0 || lastItem < 0) return
        if (lastItem < firstItem) return
        for (i in firstItem until lastItem) {
            val itemView = findViewByPosition(i)
            if (itemView == null) continue
            heightMap[i] = itemView.height
        }
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {

        // With no children there is nothing to measure, so the offset is 0.
        if (getChildCount() == 0) {
            return 0
        }

        try {
            val firstChild: View? = findViewByPosition(findFirstVisibleItemPosition())
            var scrollOffset = 0
            // For example, if the first visible position is 3, the stored heights are 100, 120 and
            // 80, and the first child's top is -30, the offset is 300 + 30 = 330.
            for (i in 0 until findFirstVisibleItemPosition()) {
                scrollOffset += heightMap[i].takeIf { it!=null }?: 0
            }
            if (firstChild != null) {
                scrollOffset -= firstChild.top
            }
            return scrollOffset
        } catch (e: Exception) {
            return 0
        }
    }
}
