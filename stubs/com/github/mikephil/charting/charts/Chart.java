// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by the registry): called members only.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * A plain x/y chart on a Canvas: the left axis labels and grid, the x labels at the bottom, the
 * data drawn by the subclass, and the marker at the tapped point. It keeps every setting it is
 * given; drag and pinch move and zoom the x range when they are enabled.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    private T data;
    /**
     * The description and legend are kept for their setters but never drawn here, while the
     * library draws the description text in a corner and the legend beside the chart.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis is kept but never drawn here; the library also draws a right y axis unless it
     * is disabled.
     */
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private MarkerView marker;
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private Highlight highlighted;
    /**
     * Only onChartScale and onChartTranslate reach this listener here; the library also reports
     * gesture start and end, single and double taps, long presses and flings.
     */
    private OnChartGestureListener gestureListener;
    protected float phaseY = 1f;

    protected final float density;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF content = new RectF();
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    private final ScaleGestureDetector scaleDetector;
    private float downX;
    private float lastX;
    private boolean moved;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!pinchZoom && !scaleXEnabled) {
                    return false;
                }
                float factor = detector.getScaleFactor();
                // Pinch zoom here scales x only and ignores the focus point and scaleYEnabled,
                // whereas the library zooms around the fingers and also scales y when y scaling is
                // on.
                zoom(factor, 1f, detector.getFocusX(), detector.getFocusY());
                if (gestureListener != null) {
                    // The library passes the touch event here; this stub passes null.
                    gestureListener.onChartScale(null, factor, 1f);
                }
                return true;
            }
        });
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return scaleXEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    /** Zooms the x range by scaleX (relative to the current zoom, at least 1); y is not zoomed. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // scaleY, x and y are ignored: the lowest visible x stays where it was, unlike the
        // library's zoom, which scales both axes around the given point.
        viewPortHandler.setScaleX(viewPortHandler.getScaleX() * scaleX);
        invalidate();
    }

    /** At most this many x units are visible at once: the chart zooms in as far as that needs. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange > 0 ? maxXRange : Float.MAX_VALUE;
        invalidate();
    }

    /** Scrolls so that xValue is the left-most visible x. */
    public void moveViewToX(float xValue) {
        viewPortHandler.setLowestX(xValue);
        invalidate();
    }

    public float getLowestVisibleX() {
        computeRanges();
        return lowestVisible();
    }

    public float getHighestVisibleX() {
        computeRanges();
        return lowestVisible() + visibleRange();
    }

    /** Selects the given point (null clears it); the marker is drawn at the selected point. */
    public void highlightValue(Highlight highlight) {
        highlighted = highlight;
        invalidate();
    }

    /** Grows the drawn values from 0 to their height over durationMillis. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        phaseY = 0f;
        animator.start();
    }

    // ---- geometry ----

    /** Extra x room on each side of the data (half a bar for bar charts). */
    protected float xPadding() {
        return 0f;
    }

    /** Whether the value range must include 0 (bars grow from 0). */
    protected boolean startsAtZero() {
        return false;
    }

    private boolean hasEntries() {
        return data != null && data.getEntryCount() > 0;
    }

    private void computeRanges() {
        float dxMin = Float.MAX_VALUE, dxMax = -Float.MAX_VALUE, dyMin = Float.MAX_VALUE, dyMax = -Float.MAX_VALUE;
        if (hasEntries()) {
            for (DataSet<? extends Entry> set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    dxMin = Math.min(dxMin, e.getX());
                    dxMax = Math.max(dxMax, e.getX());
                    dyMin = Math.min(dyMin, e.getY());
                    dyMax = Math.max(dyMax, e.getY());
                }
            }
        } else {
            dxMin = dyMin = 0f;
            dxMax = dyMax = 1f;
        }
        if (startsAtZero()) {
            dyMin = Math.min(dyMin, 0f);
            dyMax = Math.max(dyMax, 0f);
        }
        xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : dxMin - xPadding();
        xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : dxMax + xPadding();
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        float range = Math.abs(dyMax - dyMin);
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : dyMin - range * axisLeft.getSpaceBottom() / 100f;
        yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : dyMax + range * axisLeft.getSpaceTop() / 100f;
        if (startsAtZero() && !axisLeft.isAxisMinCustom() && dyMin >= 0f) {
            yMin = 0f;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
    }

    private float effectiveScaleX() {
        float minScale = Math.max(1f, (xMax - xMin) / visibleXRangeMaximum);
        return Math.max(minScale, viewPortHandler.getScaleX());
    }

    private float visibleRange() {
        return (xMax - xMin) / effectiveScaleX();
    }

    private float lowestVisible() {
        float wanted = viewPortHandler.getLowestX();
        if (Float.isNaN(wanted)) {
            wanted = xMin;
        }
        return Math.max(xMin, Math.min(wanted, xMax - visibleRange()));
    }

    protected float toPixelX(float x) {
        return content.left + (x - lowestVisible()) / visibleRange() * content.width();
    }

    protected float toPixelY(float y) {
        float fraction = (y - yMin) / (yMax - yMin);
        return axisLeft.isInverted() ? content.top + fraction * content.height() : content.bottom - fraction * content.height();
    }

    protected float dp(float value) {
        return value * density;
    }

    protected String formatValue(ValueFormatter formatter, float value) {
        ValueFormatter f = formatter != null ? formatter : new ValueFormatter();
        String text = f.getFormattedValue(value);
        return text != null ? text : "";
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(dp(10f));
        if (!hasEntries()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText != null ? noDataText : "", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        computeRanges();
        float pad = dp(4f);
        float labelWidth = 0f;
        if (axisLeft.isEnabled()) {
            for (int i = 0; i < axisLeft.getLabelCount(); i++) {
                labelWidth = Math.max(labelWidth, paint.measureText(formatValue(axisLeft.getValueFormatter(), yLabelValue(i))));
            }
        }
        content.set(pad + (axisLeft.isEnabled() ? labelWidth + pad : 0f), pad,
                getWidth() - pad, getHeight() - pad - (xAxis.isEnabled() ? paint.getTextSize() + pad : 0f));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas);
        drawXAxis(canvas);
        int saveId = canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restoreToCount(saveId);
        drawMarker(canvas);
    }

    private float yLabelValue(int i) {
        int count = axisLeft.getLabelCount();
        // Labels here are spread evenly from yMin to yMax, whereas the library rounds the label
        // interval to a neat value unless forced label counts are enabled.
        return yMin + (yMax - yMin) * i / (count - 1);
    }

    private void drawYAxis(Canvas canvas) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < axisLeft.getLabelCount(); i++) {
            float value = yLabelValue(i);
            float py = toPixelY(value);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(axisLeft.getGridColor());
                paint.setStrokeWidth(axisLeft.getGridLineWidth());
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axisLeft.getTextColor());
            canvas.drawText(formatValue(axisLeft.getValueFormatter(), value), content.left - dp(4f), py + paint.getTextSize() / 3f, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float low = lowestVisible();
        float high = low + visibleRange();
        float step = xAxis.isGranularityEnabled() && xAxis.getGranularity() > 0 ? xAxis.getGranularity() : Math.max((high - low) / 5f, 1e-3f);
        // Thin the labels so that they don't overlap: at most one per ~60dp.
        float unitsPerLabel = (high - low) * dp(60f) / content.width();
        while (step < unitsPerLabel) {
            step *= 2f;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (float x = (float) Math.ceil(low / step) * step; x <= high; x += step) {
            float px = toPixelX(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(xAxis.getGridColor());
                paint.setStrokeWidth(xAxis.getGridLineWidth());
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(formatValue(xAxis.getValueFormatter(), x), px, content.bottom + dp(4f) + paint.getTextSize(), paint);
        }
    }

    /** Draws the data sets inside {@link #content}. */
    protected abstract void drawData(Canvas canvas);

    private void drawMarker(Canvas canvas) {
        if (highlighted == null || marker == null || data == null) {
            return;
        }
        List<? extends DataSet<? extends Entry>> sets = data.getDataSets();
        int index = highlighted.getDataSetIndex();
        if (index < 0 || index >= sets.size()) {
            return;
        }
        List<? extends Entry> found = sets.get(index).getEntriesForXValue(highlighted.getX());
        if (found.isEmpty()) {
            return;
        }
        Entry entry = found.get(0);
        marker.refreshContent(entry, highlighted);
        marker.draw(canvas, toPixelX(entry.getX()), toPixelY(entry.getY() * phaseY));
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasEntries()) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // There is no double-tap zoom here; the library zooms in on a double tap by default.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                }
                // Dragging here scrolls x only and stops as soon as the finger lifts; the library
                // also drags y when zoomed in on y and, by default, keeps gliding after a fling.
                if (moved && dragEnabled && event.getPointerCount() == 1 && effectiveScaleX() > 1f) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    float dX = event.getX() - lastX;
                    viewPortHandler.setLowestX(lowestVisible() - dX / content.width() * visibleRange());
                    invalidate();
                    if (gestureListener != null) {
                        gestureListener.onChartTranslate(event, dX, 0f);
                    }
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    highlightNearest(event.getX());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Tapping selects the entry nearest in x; tapping the selected one again clears it. */
    private void highlightNearest(float px) {
        computeRanges();
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<? extends DataSet<? extends Entry>> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getEntries()) {
                float distance = Math.abs(toPixelX(e.getX()) - px);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        if (best != null && highlighted != null && highlighted.getX() == best.getX()
                && highlighted.getDataSetIndex() == best.getDataSetIndex()) {
            best = null;
        }
        highlightValue(best);
    }
}
