/*
 * Clips the image's drawing to a rounded rectangle that covers the whole view. The path is rebuilt
 * on every draw, so it follows size changes and radius updates. The canvas is saved before
 * clipping and restored afterwards, so the clip applies only to the picture drawn by the
 * superclass.
 */
package net.dalmefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView that shows its picture with rounded corners (8dp unless set). */
public class RoundImageView extends AppCompatImageView {
    private float radius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default radius is 8dp in pixels, for example 24 at density 3.
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * The radius is in pixels, not dp.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0f, 0f, getWidth(), getHeight());
        clipPath.reset();
        // The same radius is used on both axes, so the corners are circular arcs.
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
