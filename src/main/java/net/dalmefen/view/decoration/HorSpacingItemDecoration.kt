/*
 * Adds spacing around RecyclerView items: each item normally gets half the horizontal spacing on
 * each side, so two neighbours end up one full spacing apart, plus the full vertical spacing above
 * and below.
 */
package net.dalmefen.view.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class HorSpacingItemDecoration(
    private val leftRightspacing: Int,
    private val topbottomspacing: Int,
    private val includeStart:Boolean
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val childItemPosition: Int = parent.getChildAdapterPosition(view)
        val itemCount: Int? = parent.adapter?.itemCount
        if (includeStart) {
            // 如果是从第一个 item 开始处理
            outRect.left = leftRightspacing / 2
        } else {
            // 首尾 item 的外侧不留间距
            outRect.left = if (childItemPosition == 0) 0 else leftRightspacing / 2
            if (itemCount != null) {
                if(itemCount>1){
                    outRect.right = if (childItemPosition == itemCount-1) 0 else leftRightspacing / 2
                }else{
                    outRect.right = leftRightspacing / 2
                }
            }else{
                outRect.right = leftRightspacing / 2
            }
        }
        outRect.top = topbottomspacing
        outRect.bottom = topbottomspacing
    }
}
