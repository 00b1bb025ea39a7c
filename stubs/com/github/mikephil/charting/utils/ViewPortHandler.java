// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by the registry): called members only.
package com.github.mikephil.charting.utils;

/** A chart's horizontal zoom and scroll: the x scale (1 = all data visible), its limits and the left-most visible x. */
public class ViewPortHandler {
    float scaleX = 1f;
    float maxScaleX = Float.MAX_VALUE;
    /** Left-most visible x value; NaN until the chart is moved. */
    float lowestX = Float.NaN;

    public void setMaximumScaleX(float xScale) {
        maxScaleX = Math.max(1f, xScale);
        scaleX = Math.min(scaleX, maxScaleX);
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scale) {
        scaleX = Math.max(1f, Math.min(scale, maxScaleX));
    }

    public float getLowestX() {
        return lowestX;
    }

    public void setLowestX(float x) {
        lowestX = x;
    }
}
