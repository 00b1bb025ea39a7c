// Stand-in for uCrop (com.yalantis.ucrop; the registry's build needs the old support library): called members only.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The plain crop screen: the picture with the crop area marked (the largest centred area of the
 * requested aspect ratio, or the whole picture without one) and the rest dimmed. "完成" writes
 * that area as a JPEG to the output Uri and returns RESULT_OK with it; "取消" or back returns
 * RESULT_CANCELED. The area can't be moved or zoomed.
 */
@SuppressWarnings("deprecation")
public class UCropActivity extends Activity {
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    /**
     * This is a fixed cap on each side of the decoded picture, where uCrop derives its decode
     * limit from the device.
     */
    private static final int MAX_SIDE = 2048;

    private Bitmap source;
    private Uri output;
    private int quality;
    private float ratio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.INPUT);
        output = intent.getParcelableExtra(UCrop.OUTPUT);
        quality = intent.getIntExtra(UCrop.Options.QUALITY, 90);
        float rx = intent.getFloatExtra(UCrop.RATIO_X, 0f);
        float ry = intent.getFloatExtra(UCrop.RATIO_Y, 0f);
        source = input != null ? decode(input) : null;
        // A missing or unreadable picture ends the screen with RESULT_CANCELED and no error. uCrop
        // instead answers with UCrop.RESULT_ERROR and puts the Throwable in the result Intent, so
        // a caller here can't tell this failure from the user cancelling.
        if (source == null || output == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ratio = rx > 0 && ry > 0 ? rx / ry : source.getWidth() / (float) source.getHeight();

        int toolbarColor = intent.getIntExtra(UCrop.Options.TOOLBAR_COLOR, Color.DKGRAY);
        int widgetColor = intent.getIntExtra(UCrop.Options.TOOLBAR_WIDGET_COLOR, Color.WHITE);
        if (intent.hasExtra(UCrop.Options.STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.STATUS_BAR_COLOR, Color.BLACK));
        }
        String title = intent.getStringExtra(UCrop.Options.TOOLBAR_TITLE);

        LinearLayout toolbar = new LinearLayout(this);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        toolbar.setPadding(pad, pad, pad, pad);
        TextView cancel = text("取消", widgetColor);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        TextView titleView = text(title != null ? title : "裁剪", widgetColor);
        titleView.setGravity(Gravity.CENTER);
        TextView done = text("完成", widgetColor);
        done.setOnClickListener(v -> cropAndFinish());
        toolbar.addView(cancel);
        toolbar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        toolbar.addView(done);

        FrameLayout body = new FrameLayout(this);
        body.setBackgroundColor(Color.BLACK);
        ImageView picture = new ImageView(this);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        picture.setImageBitmap(source);
        body.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        body.addView(new Overlay(this, intent), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private TextView text(String text, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16f);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** The crop area in the picture's own pixels. */
    private Rect cropArea() {
        int w = source.getWidth();
        int h = source.getHeight();
        int cw = w;
        int ch = Math.round(w / ratio);
        if (ch > h) {
            ch = h;
            cw = Math.round(h * ratio);
        }
        cw = Math.max(1, Math.min(cw, w));
        ch = Math.max(1, Math.min(ch, h));
        int left = (w - cw) / 2;
        int top = (h - ch) / 2;
        return new Rect(left, top, left + cw, top + ch);
    }

    private void cropAndFinish() {
        Rect area = cropArea();
        Bitmap cropped = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());
        try (OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
            if (out == null || !cropped.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(quality, 100)), out)) {
                throw new IOException("cannot write " + output);
            }
        } catch (IOException | RuntimeException e) {
            // A failed write also gives RESULT_CANCELED here, where uCrop returns
            // UCrop.RESULT_ERROR together with the error.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Only the output Uri travels back. uCrop's result also carries the crop's aspect ratio,
        // width, height and offsets, so code reading those extras gets its defaults here.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.OUTPUT, output));
        finish();
    }

    /** Decodes the picture, scaled down to at most MAX_SIDE pixels a side. */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Dims everything outside the crop area (a circle when asked) and draws its frame and grid. */
    private class Overlay extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int dimmedColor;
        private final boolean circle;
        private final boolean showFrame;
        private final boolean showGrid;
        private final int frameColor;
        private final int frameWidth;

        Overlay(Context context, Intent intent) {
            super(context);
            dimmedColor = intent.getIntExtra(UCrop.Options.DIMMED_COLOR, 0x8c000000);
            circle = intent.getBooleanExtra(UCrop.Options.CIRCLE_DIMMED, false);
            showFrame = intent.getBooleanExtra(UCrop.Options.SHOW_FRAME, true);
            showGrid = intent.getBooleanExtra(UCrop.Options.SHOW_GRID, true);
            frameColor = intent.getIntExtra(UCrop.Options.FRAME_COLOR, Color.WHITE);
            frameWidth = intent.getIntExtra(UCrop.Options.FRAME_WIDTH, dp(1));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
            // Where FIT_CENTER put the picture, then the crop area inside it.
            float scale = Math.min(getWidth() / (float) source.getWidth(), getHeight() / (float) source.getHeight());
            float offsetX = (getWidth() - source.getWidth() * scale) / 2f;
            float offsetY = (getHeight() - source.getHeight() * scale) / 2f;
            Rect area = cropArea();
            RectF crop = new RectF(offsetX + area.left * scale, offsetY + area.top * scale,
                    offsetX + area.right * scale, offsetY + area.bottom * scale);
            Path outside = new Path();
            outside.setFillType(Path.FillType.EVEN_ODD);
            outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (circle) {
                outside.addOval(crop, Path.Direction.CW);
            } else {
                outside.addRect(crop, Path.Direction.CW);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(dimmedColor);
            canvas.drawPath(outside, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(frameColor);
            if (showGrid) {
                paint.setStrokeWidth(1f);
                for (int i = 1; i < 3; i++) {
                    float x = crop.left + crop.width() * i / 3f;
                    float y = crop.top + crop.height() * i / 3f;
                    canvas.drawLine(x, crop.top, x, crop.bottom, paint);
                    canvas.drawLine(crop.left, y, crop.right, y, paint);
                }
            }
            if (showFrame && frameWidth > 0) {
                paint.setStrokeWidth(frameWidth);
                canvas.drawRect(crop, paint);
            }
        }
    }
}
