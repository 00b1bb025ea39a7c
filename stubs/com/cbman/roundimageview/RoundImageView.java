// Stand-in for RoundImageView (com.cbman.roundimageview, no published artifact): called members only.
package com.cbman.roundimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a circle (the default) or, with DisplayType.ROUND_RECT, to a rectangle
 * with its own radius at each corner.
 */
public class RoundImageView extends ImageView {
    public enum DisplayType { CIRCLE, ROUND_RECT }

    private DisplayType displayType = DisplayType.CIRCLE;
    private final float[] radii = new float[8];
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        invalidate();
    }

    /** The same radius at all four corners. */
    public void setRadius(float radius) {
        for (int i = 0; i < radii.length; i++) radii[i] = radius;
        invalidate();
    }

    public void setLeftTopRadius(float radius) {
        setCorner(0, radius);
    }

    public void setRightTopRadius(float radius) {
        setCorner(1, radius);
    }

    public void setRightBottomRadius(float radius) {
        setCorner(2, radius);
    }

    public void setLeftBottomRadius(float radius) {
        setCorner(3, radius);
    }

    private void setCorner(int corner, float radius) {
        radii[corner * 2] = radius;
        radii[corner * 2 + 1] = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clip.reset();
        if (displayType == DisplayType.CIRCLE) {
            float r = Math.min(bounds.width(), bounds.height()) / 2;
            clip.addCircle(bounds.centerX(), bounds.centerY(), r, Path.Direction.CW);
        } else {
            clip.addRoundRect(bounds, radii, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
