// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by the registry): called members only.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/** Told when the user drags (translates) or pinches (scales) a chart's visible range. */
public interface OnChartGestureListener {
    void onChartTranslate(MotionEvent me, float dX, float dY);

    void onChartScale(MotionEvent me, float scaleX, float scaleY);
}
