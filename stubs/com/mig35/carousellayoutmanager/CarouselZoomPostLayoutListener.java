// Stand-in for CarouselLayoutManager (com.mig35.carousellayoutmanager, not served by the registry):
// called members only.
package com.mig35.carousellayoutmanager;

import android.view.View;

/** Shrinks each item by scaleMultiplier for every item it stands away from the centre. */
public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {
    private final float scaleMultiplier;

    public CarouselZoomPostLayoutListener(float scaleMultiplier) {
        this.scaleMultiplier = scaleMultiplier;
    }

    @Override
    public void transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        float scale = Math.max(0.1f, 1f - scaleMultiplier * Math.abs(itemPositionToCenterDiff));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
