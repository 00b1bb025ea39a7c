/*
 * Measures every adapter item up front so the RecyclerView sizes itself to its whole content, and
 * turns off vertical scrolling. onMeasure asks measureScrapChild for each position in turn. The
 * helper writes that item's size into the shared two-slot array, and onMeasure adds it along the
 * layout orientation.
 */
package net.dalmefen.view.layoutmanager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 测量全部子项并禁止垂直滚动
 * */
class NoScrollLinearLayoutManager : LinearLayoutManager {
    /**
     * Slot 0 holds the last measured item's width and slot 1 its height, margins included; it is
     * overwritten for each position.
     */
    private val mMeasuredDimension = IntArray(2)


    constructor(context: Context): super(context)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)


    /**
     * Along the orientation the item sizes are summed, and across it the first item's size is
     * used; an EXACTLY spec replaces either result. Example: vertical items 40, 50 and 60 high
     * give height 150 and the first item's width. With no items both stay 0.
     */
    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        val widthMode: Int = View.MeasureSpec.getMode(widthSpec)
        val heightMode: Int = View.MeasureSpec.getMode(heightSpec)
        val widthSize: Int = View.MeasureSpec.getSize(widthSpec)
        val heightSize: Int = View.MeasureSpec.getSize(heightSpec)
        val itemCunt = itemCount
        var width = 0
        var height = 0
        for (index in 0 until itemCunt) {
            measureScrapChild(recycler, index,
                    View.MeasureSpec.makeMeasureSpec(index, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(index, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension)
            if (orientation == RecyclerView.HORIZONTAL){ // 水平方向
                width += mMeasuredDimension[0]
                if (index == 0){
                    height = mMeasuredDimension[1]
                }
            } else { //垂直方向
                height += mMeasuredDimension[1]
                if (index == 0){
                    width = mMeasuredDimension[0]
                }
            }
        }

        // 根据实际情况设置测量值
        setMeasuredDimension(if (widthMode == View.MeasureSpec.EXACTLY) widthSize else width, if (heightMode == View.MeasureSpec.EXACTLY) heightSize else height)

    }

    private fun measureScrapChild(recycler: RecyclerView.Recycler, position: Int, widthSpac:Int, heightSpac:Int,
                                  measureDimension: IntArray){
        // If any step throws, the trace is printed and the array keeps the previous position's
        // values, which onMeasure then adds again.
        try {
            // 去 Recycler 中取出一个View，这个方法只会在 measure 或着 layout 的时候走
            val view: View = recycler.getViewForPosition(position)
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            // The parent's padding is taken off the spec before the child's own width or height
            // rule is applied.
            val childWidthSpac = ViewGroup.getChildMeasureSpec(widthSpac,
                    paddingLeft + paddingRight, layoutParams.width)
            val childHeightSpac = ViewGroup.getChildMeasureSpec(heightSpac,
                    paddingTop + paddingBottom, layoutParams.height)
            view.measure(childWidthSpac, childHeightSpac)  // 测量子 View

            measureDimension[0] = view.measuredWidth +
                    layoutParams.leftMargin + layoutParams.rightMargin  // 计算宽度，包换 Margin
            measureDimension[1] = view.measuredHeight +
                    layoutParams.bottomMargin + layoutParams.topMargin  // 计算长度，包换 Margin
            // Returning the view lets the Recycler hand it out again for the real layout pass.
            recycler.recycleView(view) // 这个 View 以后不再使用了，回收掉
        }catch (ex: Exception){
            ex.printStackTrace()
        }

    }

    /**
     * Only vertical scrolling is turned off; horizontal scrolling is left to LinearLayoutManager.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }

    companion object {
        private val TAG = NoScrollLinearLayoutManager::class.java.simpleName
    }

}
