// Stand-in for CardStackView (com.yuyakaido.android.cardstackview, not served by the registry):
// called members only.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the items out as a stack: the item at the top position in front, up to visibleCount behind
 * it, each smaller by scaleInterval and shifted by translationInterval. Dragging the top card
 * sideways moves it; letting go past swipeThreshold of the width swipes it away (the next item
 * becomes the top), otherwise it springs back.
 */
public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private final Context context;
    private final CardStackListener listener;
    private StackFrom stackFrom = StackFrom.None;
    private int visibleCount = 3;
    private float translationInterval = 8f;
    private float scaleInterval = 0.95f;
    private float swipeThreshold = 0.3f;
    private float maxDegree = 20f;
    private List<Direction> directions = Direction.HORIZONTAL;
    private boolean canScrollHorizontal = true;
    private SwipeableMethod swipeableMethod = SwipeableMethod.Manual;
    private Interpolator overlayInterpolator = new LinearInterpolator();

    private int topPosition = 0;
    private int appearedPosition = RecyclerView.NO_POSITION;
    private float dragX = 0;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
        requestLayout();
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = Math.max(visibleCount, 1);
        requestLayout();
    }

    /** Shift of each card behind the top one, in dp. */
    public void setTranslationInterval(float translationInterval) {
        this.translationInterval = translationInterval;
        requestLayout();
    }

    public void setScaleInterval(float scaleInterval) {
        this.scaleInterval = scaleInterval;
        requestLayout();
    }

    /** Share of the width a card must be dragged for a release to swipe it away. */
    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    /** Rotation, in degrees, of a card dragged its full width. */
    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    /** Cards here are swiped only sideways (Direction has Left and Right), so this stays off. */
    public void setCanScrollVertical(boolean canScrollVertical) {
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        this.swipeableMethod = swipeableMethod;
    }

    /** Curve by which the card behind rises into the top card's place while it is dragged. */
    public void setOverlayInterpolator(Interpolator overlayInterpolator) {
        this.overlayInterpolator = overlayInterpolator;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScrollHorizontal && swipeableMethod == SwipeableMethod.Manual && topPosition < getItemCount();
    }

    @Override
    public boolean canScrollVertically() {
        // This is always false, and setCanScrollVertical does nothing in this stub. In
        // CardStackView, cards can also be dragged up and down (Direction.Top and Bottom), and
        // setCanScrollVertical switches that.
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (topPosition > count) topPosition = count;
        int shown = Math.min(visibleCount, count - topPosition);
        for (int i = shown - 1; i >= 0; i--) {
            View view = recycler.getViewForPosition(topPosition + i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            layoutDecoratedWithMargins(view, left, top, left + w, top + h);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        transformCards();
        if (shown > 0 && appearedPosition != topPosition) {
            appearedPosition = topPosition;
            if (listener != null) listener.onCardAppeared(findViewByPosition(topPosition), topPosition);
        }
    }

    private void transformCards() {
        float ratio = getWidth() == 0 ? 0 : Math.min(Math.abs(dragX) / getWidth(), 1f);
        // Here the interpolator shapes how far the cards behind rise. In CardStackView it instead
        // sets the fade of the dragged card's overlay views, while the cards behind follow the
        // drag ratio directly.
        float rise = overlayInterpolator.getInterpolation(ratio);
        float px = translationInterval * context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int position = getPosition(view);
            int depth = position - topPosition;
            if (depth == 0) {
                view.setTranslationX(-dragX);
                view.setRotation(-Math.signum(dragX) * maxDegree * ratio);
                view.setScaleX(1f);
                view.setScaleY(1f);
            } else {
                float level = Math.max(depth - rise, 0);
                float scale = 1f - level * (1f - scaleInterval);
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(0);
                view.setTranslationX(stackFrom == StackFrom.Right ? level * px : 0);
            }
        }
    }

    private Direction dragDirection() {
        return dragX > 0 ? Direction.Left : Direction.Right;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || getWidth() == 0) return 0;
        float limit = getWidth();
        float target = Math.max(-limit, Math.min(dragX + dx, limit));
        int consumed = Math.round(target - dragX);
        dragX += consumed;
        transformCards();
        if (listener != null && dragX != 0) listener.onCardDragging(dragDirection(), Math.min(Math.abs(dragX) / limit, 1f));
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE || dragX == 0) return;
        Direction direction = dragDirection();
        boolean swiped = Math.abs(dragX) >= getWidth() * swipeThreshold && directions.contains(direction);
        // A release swaps the top card out, or puts it back, at once. CardStackView instead
        // animates the card off screen, or back into place, before it reports the swipe or the
        // cancel.
        dragX = 0;
        if (swiped) {
            View top = findViewByPosition(topPosition);
            if (listener != null) listener.onCardDisappeared(top, topPosition);
            topPosition++;
            if (listener != null) listener.onCardSwiped(direction);
            requestLayout();
        } else {
            transformCards();
            if (listener != null) listener.onCardCanceled();
        }
    }
}
