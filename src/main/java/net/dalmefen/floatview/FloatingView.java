/*
 * Holds at most one FloatingMagnetView and moves it into a FrameLayout container, remembering that
 * container so that customView(resource) and add() can use it later. The listener and the layout
 * params can be set in any order: if a view already exists they go onto it at once, and
 * customView(view) gives a new view the stored listener. attach first takes the view out of any
 * other parent before adding it. The Activity overloads find the window's content frame and then
 * go through the FrameLayout versions of attach and detach.
 */
package net.dalmefen.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

/**
 * Shows one FloatingMagnetView over an activity (or any FrameLayout): customView gives the view,
 * attach puts it on the target, detach takes it off again.
 */
public class FloatingView implements IFloatingView {

    private FloatingMagnetView mEnFloatingView;
    private FrameLayout mContainer;
    /**
     * A new instance of the defaults is made for each FloatingView, and layoutParams() replaces
     * it. attach passes whichever params are current at that moment.
     */
    private ViewGroup.LayoutParams mLayoutParams = defaultLayoutParams();
    private MagnetViewListener mListener;

    private static FrameLayout.LayoutParams defaultLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        // setMargins takes pixels. Left becomes 13, top and right keep the values already in the
        // new params, and bottom becomes 500, so the view sits at the bottom-start corner, 500 px
        // above the bottom edge.
        params.setMargins(13, params.topMargin, params.rightMargin, 500);
        return params;
    }

    @Override
    public FloatingView listener(MagnetViewListener listener) {
        mListener = listener;
        if (mEnFloatingView != null) mEnFloatingView.setMagnetViewListener(listener);
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams layoutParams) {
        mLayoutParams = layoutParams;
        if (mEnFloatingView != null) mEnFloatingView.setLayoutParams(layoutParams);
        return this;
    }

    @Override
    public FloatingView customView(@LayoutRes int resource) {
        // Inflating needs the container's context and parent, so before any attach this call does
        // nothing. Nothing here attaches the inflated view; a later attach or add() does that.
        if (mContainer == null) return this;
        View view = LayoutInflater.from(mContainer.getContext()).inflate(resource, mContainer, false);
        // A layout whose root is not a FloatingMagnetView is inflated and then dropped, and the
        // current view stays.
        if (view instanceof FloatingMagnetView) customView((FloatingMagnetView) view);
        return this;
    }

    @Override
    public FloatingView customView(FloatingMagnetView view) {
        mEnFloatingView = view;
        view.setMagnetViewListener(mListener);
        return this;
    }

    @Override
    public FloatingView attach(FrameLayout targetView) {
        // With a null target, or with no view yet, the target is only remembered. For example,
        // attach(null) clears the container, so add() then does nothing.
        if (targetView == null || mEnFloatingView == null) {
            mContainer = targetView;
            return this;
        }
        // Returns early when the view is already in this target, so repeated attach or add() calls
        // neither re-add nor move it.
        if (mEnFloatingView.getParent() == targetView) return this;
        // A view can have only one parent, and addView throws if it still has one, so the old
        // parent must let go first.
        if (mEnFloatingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        mContainer = targetView;
        targetView.addView(mEnFloatingView, mLayoutParams);
        mEnFloatingView.movetoLastLocation();
        return this;
    }

    @Override
    public FloatingView detach(FrameLayout targetView) {
        // The view is removed only from its real parent. Detaching some other frame leaves it
        // where it is.
        if (mEnFloatingView != null && targetView != null && mEnFloatingView.getParent() == targetView) {
            targetView.removeView(mEnFloatingView);
        }
        // The remembered container is cleared only when it is this same target, so add() will not
        // put the view back onto a frame that was detached.
        if (mContainer == targetView) mContainer = null;
        return this;
    }

    @Override
    public FloatingView attach(Activity activity) {
        return attach(activityRoot(activity));
    }

    @Override
    public FloatingView detach(Activity activity) {
        return detach(activityRoot(activity));
    }

    /** Puts the view on the target given by the last attach. */
    @Override
    public FloatingView add() {
        if (mContainer != null) attach(mContainer);
        return this;
    }

    /** Takes the view off its target. */
    @Override
    public FloatingView remove() {
        // mContainer is left untouched here, so a later add() calls attach with the same
        // container.
        if (mEnFloatingView != null) mEnFloatingView.onRemove();
        return this;
    }

    @Override
    public FloatingMagnetView getView() {
        return mEnFloatingView;
    }

    private static FrameLayout activityRoot(Activity activity) {
        if (activity == null) return null;
        // Returns null for a null activity, or when the content view is not a FrameLayout.
        // attach(null) then only clears the container.
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return content instanceof FrameLayout ? (FrameLayout) content : null;
    }
}
