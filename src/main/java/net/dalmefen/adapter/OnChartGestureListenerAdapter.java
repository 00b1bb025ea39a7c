package net.dalmefen.adapter;

import android.view.MotionEvent;

import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * A chart gesture listener whose callbacks do nothing until overridden.
 */
public abstract class OnChartGestureListenerAdapter implements OnChartGestureListener {
    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }
}
