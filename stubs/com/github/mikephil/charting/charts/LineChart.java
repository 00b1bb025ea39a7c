// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by the registry): called members only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** Draws each data set as straight segments, with its fill, point circles and value texts as set. */
public class LineChart extends Chart<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : getData().getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            Path line = new Path();
            // Entries are always joined by straight segments and the data set's mode is not read,
            // whereas MPAndroidChart also draws cubic and stepped lines.
            for (int i = 0; i < entries.size(); i++) {
                float px = toPixelX(entries.get(i).getX());
                float py = toPixelY(entries.get(i).getY() * phaseY);
                if (i == 0) {
                    line.moveTo(px, py);
                } else {
                    line.lineTo(px, py);
                }
            }
            if (set.isDrawFilledEnabled()) {
                drawFill(canvas, set, line, entries);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, paint);
            for (int i = 0; i < entries.size(); i++) {
                float px = toPixelX(entries.get(i).getX());
                float py = toPixelY(entries.get(i).getY() * phaseY);
                if (set.isDrawCirclesEnabled()) {
                    List<Integer> colors = set.getCircleColors();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(colors.isEmpty() ? set.getColor() : colors.get(i % colors.size()));
                    canvas.drawCircle(px, py, dp(set.getCircleRadius()), paint);
                    paint.setColor(set.getCircleHoleColor());
                    // The hole is always half the circle radius here, while MPAndroidChart sizes
                    // it by the data set's own hole radius and lets it be turned off.
                    canvas.drawCircle(px, py, dp(set.getCircleRadius()) / 2f, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(dp(set.getValueTextSize()));
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatValue(getData().getValueFormatter(), entries.get(i).getY()), px, py - dp(5f), paint);
                }
            }
        }
    }

    /** Fills between the line and the bottom of the chart with the fill drawable, or the line colour. */
    private void drawFill(Canvas canvas, LineDataSet set, Path line, List<Entry> entries) {
        Path area = new Path(line);
        // The fill always closes at the bottom of the content area, whereas MPAndroidChart closes
        // it at the line its fill formatter gives, by default zero or an axis bound.
        area.lineTo(toPixelX(entries.get(entries.size() - 1).getX()), content.bottom);
        area.lineTo(toPixelX(entries.get(0).getX()), content.bottom);
        area.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            int saveId = canvas.save();
            canvas.clipPath(area);
            drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
            drawable.setAlpha(set.getFillAlpha());
            drawable.draw(canvas);
            canvas.restoreToCount(saveId);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(area, paint);
            paint.setAlpha(255);
        }
    }
}
