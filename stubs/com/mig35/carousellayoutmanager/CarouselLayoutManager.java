// Stand-in for CarouselLayoutManager (com.mig35.carousellayoutmanager, not served by the registry):
// called members only.
package com.mig35.carousellayoutmanager;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays equal-sized items in a row (or column) around a centred item, at most maxVisibleItems on
 * each side; with circleLayout the ends wrap round. Scrolling moves the row; the item nearest the
 * middle is the centre item, and its changes go to the OnCenterItemSelectionListeners.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    /** Adjusts each laid-out child by its distance from the centre, in items. */
    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    private final int orientation;
    private final boolean circleLayout;
    private final List<OnCenterItemSelectionListener> selectionListeners = new ArrayList<>();
    private PostLayoutListener postLayoutListener;
    private int maxVisibleItems = 2;
    private int itemWidth;
    private int itemHeight;
    private float scrollOffset;
    private int pendingPosition = RecyclerView.NO_POSITION;
    private int centerItemPosition = RecyclerView.NO_POSITION;

    /**
     * Any orientation value is accepted here. The library's constructor throws
     * IllegalArgumentException for anything but HORIZONTAL or VERTICAL.
     */
    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        this.orientation = orientation;
        this.circleLayout = circleLayout;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
        // A negative count is quietly raised to 0 here. The library throws
        // IllegalArgumentException when maxVisibleItems is less than 0.
        this.maxVisibleItems = Math.max(maxVisibleItems, 0);
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        selectionListeners.add(listener);
    }

    public int getCenterItemPosition() {
        int count = getItemCount();
        if (count == 0 || itemSize() == 0) return RecyclerView.NO_POSITION;
        int index = Math.round(scrollOffset / itemSize());
        return circleLayout ? Math.floorMod(index, count) : Math.max(0, Math.min(index, count - 1));
    }

    /** Pixels to scroll so that the nearest item sits exactly in the middle. */
    int getOffsetToCenter() {
        int size = itemSize();
        if (size == 0) return 0;
        return Math.round(Math.round(scrollOffset / size) * (float) size - scrollOffset);
    }

    private int itemSize() {
        return orientation == HORIZONTAL ? itemWidth : itemHeight;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL && getChildCount() > 0;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL && getChildCount() > 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            notifyCenter(RecyclerView.NO_POSITION);
            return;
        }
        if (itemWidth == 0 || itemHeight == 0 || state.didStructureChange()) {
            View first = recycler.getViewForPosition(0);
            addView(first);
            measureChildWithMargins(first, 0, 0);
            itemWidth = getDecoratedMeasuredWidth(first);
            itemHeight = getDecoratedMeasuredHeight(first);
            removeAndRecycleView(first, recycler);
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            scrollOffset = (float) Math.min(pendingPosition, count - 1) * itemSize();
            pendingPosition = RecyclerView.NO_POSITION;
        }
        if (!circleLayout) scrollOffset = Math.max(0, Math.min(scrollOffset, (float) (count - 1) * itemSize()));
        fill(recycler, count);
    }

    private void fill(RecyclerView.Recycler recycler, int count) {
        detachAndScrapAttachedViews(recycler);
        int size = itemSize();
        float center = size == 0 ? 0 : scrollOffset / size;
        int centerIndex = Math.round(center);
        int before = maxVisibleItems;
        int after = maxVisibleItems;
        if (circleLayout) {
            before = Math.min(maxVisibleItems, (count - 1) / 2);
            after = Math.min(maxVisibleItems, count - 1 - before);
        }
        List<Integer> indexes = new ArrayList<>();
        for (int i = centerIndex - before; i <= centerIndex + after; i++) {
            if (circleLayout || (i >= 0 && i < count)) indexes.add(i);
        }
        // farthest first, so the centre item is drawn on top
        Collections.sort(indexes, (a, b) -> Float.compare(Math.abs(b - center), Math.abs(a - center)));
        int midX = getWidth() / 2;
        int midY = getHeight() / 2;
        for (int index : indexes) {
            int position = circleLayout ? Math.floorMod(index, count) : index;
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            float diff = index - center;
            int left;
            int top;
            if (orientation == HORIZONTAL) {
                left = Math.round(midX - itemWidth / 2f + diff * itemWidth);
                top = midY - itemHeight / 2;
            } else {
                left = midX - itemWidth / 2;
                top = Math.round(midY - itemHeight / 2f + diff * itemHeight);
            }
            layoutDecoratedWithMargins(view, left, top, left + itemWidth, top + itemHeight);
            if (postLayoutListener != null) postLayoutListener.transformChild(view, diff, orientation);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        notifyCenter(getCenterItemPosition());
    }

    private void notifyCenter(int position) {
        if (position == centerItemPosition) return;
        centerItemPosition = position;
        for (OnCenterItemSelectionListener listener : new ArrayList<>(selectionListeners)) {
            listener.onCenterItemChanged(position);
        }
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0 || itemSize() == 0) return 0;
        float target = scrollOffset + delta;
        if (!circleLayout) target = Math.max(0, Math.min(target, (float) (count - 1) * itemSize()));
        int consumed = Math.round(target - scrollOffset);
        scrollOffset += consumed;
        fill(recycler, count);
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return orientation == HORIZONTAL ? scrollBy(dx, recycler, state) : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return orientation == VERTICAL ? scrollBy(dy, recycler, state) : 0;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    /** Index (not wrapped) of the copy of position nearest the current centre. */
    private float nearestIndex(int position) {
        int count = getItemCount();
        float center = itemSize() == 0 ? 0 : scrollOffset / itemSize();
        if (!circleLayout || count == 0) return position;
        float base = position + count * (float) Math.floor((center - position) / count);
        return Math.abs(base + count - center) < Math.abs(base - center) ? base + count : base;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        float center = itemSize() == 0 ? 0 : scrollOffset / itemSize();
        float direction = Math.signum(nearestIndex(targetPosition) - center);
        return orientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                if (orientation != HORIZONTAL) return 0;
                return Math.round(getWidth() / 2f - (getDecoratedLeft(view) + getDecoratedRight(view)) / 2f);
            }

            @Override
            public int calculateDyToMakeVisible(View view, int snapPreference) {
                if (orientation != VERTICAL) return 0;
                return Math.round(getHeight() / 2f - (getDecoratedTop(view) + getDecoratedBottom(view)) / 2f);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
