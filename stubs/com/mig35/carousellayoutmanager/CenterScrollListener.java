// Stand-in for CarouselLayoutManager (com.mig35.carousellayoutmanager, not served by the registry):
// called members only.
package com.mig35.carousellayoutmanager;

import androidx.recyclerview.widget.RecyclerView;

/** When a carousel stops scrolling, slides the nearest item into the middle. */
public class CenterScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(manager instanceof CarouselLayoutManager)) return;
        CarouselLayoutManager carousel = (CarouselLayoutManager) manager;
        int offset = carousel.getOffsetToCenter();
        if (offset == 0) return;
        if (carousel.canScrollHorizontally()) {
            recyclerView.smoothScrollBy(offset, 0);
        } else {
            recyclerView.smoothScrollBy(0, offset);
        }
    }
}
