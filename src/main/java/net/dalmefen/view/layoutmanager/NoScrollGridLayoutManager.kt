package net.dalmefen.view.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** A grid that does not scroll itself, for grids laid inside a scrolling page. */
class NoScrollGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean = false

    override fun canScrollHorizontally(): Boolean = false
}
