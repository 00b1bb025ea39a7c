/*
 * Describes a floating-view builder. Each method except getView returns a FloatingView, so calls
 * can be chained: set a listener, layout params or content view, attach to an Activity or
 * FrameLayout, then add or remove it.
 */
package net.dalmefen.floatview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

/**
 * 功能：浮窗
 */
public interface IFloatingView {
    FloatingView listener(MagnetViewListener listener);
    FloatingView layoutParams(ViewGroup.LayoutParams layoutParams);

    FloatingView customView(@LayoutRes int resource);
    FloatingView customView(FloatingMagnetView view);

    FloatingView attach(FrameLayout targetView);
    FloatingView detach(FrameLayout targetView);
    FloatingView attach(Activity activity);
    FloatingView detach(Activity activity);

    FloatingView add();
    FloatingView remove();

    FloatingMagnetView getView();
}
