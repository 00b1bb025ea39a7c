package net.dalmefen.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives every item the offsets left, top, right and bottom. The outer side of the first and the
 * last item (left/right in a horizontal list, top/bottom otherwise) keeps them when includeEdge,
 * gets none when not, or gets [edge] when one is given.
 */
class SpacesItemDecorationtwo(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int,
    private val includeEdge: Boolean = true
) : RecyclerView.ItemDecoration() {

    private var edge: Int? = null

    /** Space below each item. */
    constructor(space: Int) : this(0, 0, 0, space)

    /** leftRight on both sides of each item, topBottom above and below it. */
    constructor(leftRight: Int, topBottom: Int, includeEdge: Boolean = true) :
            this(leftRight, topBottom, leftRight, topBottom, includeEdge)

    /** As (leftRight, topBottom), with [edge] on the outer side of the first and last item. */
    constructor(leftRight: Int, topBottom: Int, edge: Int) :
            this(leftRight, topBottom, leftRight, topBottom, true) {
        this.edge = edge
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.set(left, top, right, bottom)
        val outer = edge ?: (if (includeEdge) return else 0)
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        val horizontal =
            (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        if (position == 0) {
            if (horizontal) outRect.left = outer else outRect.top = outer
        }
        if (position == count - 1) {
            if (horizontal) outRect.right = outer else outRect.bottom = outer
        }
    }
}
