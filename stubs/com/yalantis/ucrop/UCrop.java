// Stand-in for uCrop (com.yalantis.ucrop; the registry's build needs the old support library): called members only.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Builds the request for {@link UCropActivity}: source and output image, aspect ratio and options. */
public class UCrop {
    static final String INPUT = "ucrop.input";
    static final String OUTPUT = "ucrop.output";
    static final String RATIO_X = "ucrop.ratio_x";
    static final String RATIO_Y = "ucrop.ratio_y";

    private final Intent cropIntent = new Intent();
    private final Bundle cropOptionsBundle = new Bundle();

    private UCrop(Uri source, Uri destination) {
        cropOptionsBundle.putParcelable(INPUT, source);
        cropOptionsBundle.putParcelable(OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        cropOptionsBundle.putFloat(RATIO_X, x);
        cropOptionsBundle.putFloat(RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        cropOptionsBundle.putAll(options.getOptionBundle());
        return this;
    }

    /** Opens the crop screen; its result (RESULT_OK with {@link #getOutput}) goes to activity. */
    public void start(Activity activity, int requestCode) {
        cropIntent.setClass(activity, UCropActivity.class);
        cropIntent.putExtras(cropOptionsBundle);
        activity.startActivityForResult(cropIntent, requestCode);
    }

    /** The cropped image's Uri from the crop screen's result, or null. */
    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(OUTPUT);
    }

    /** Look and behaviour of the crop screen, kept in a Bundle that travels with the request. */
    public static class Options {
        static final String QUALITY = "ucrop.quality";
        static final String GESTURES = "ucrop.gestures";
        static final String TOOLBAR_COLOR = "ucrop.toolbar_color";
        static final String STATUS_BAR_COLOR = "ucrop.status_bar_color";
        static final String TOOLBAR_WIDGET_COLOR = "ucrop.toolbar_widget_color";
        static final String TOOLBAR_TITLE = "ucrop.toolbar_title";
        static final String HIDE_BOTTOM_CONTROLS = "ucrop.hide_bottom_controls";
        static final String DIMMED_COLOR = "ucrop.dimmed_color";
        static final String CIRCLE_DIMMED = "ucrop.circle_dimmed";
        static final String SHOW_FRAME = "ucrop.show_frame";
        static final String SHOW_GRID = "ucrop.show_grid";
        static final String FRAME_COLOR = "ucrop.frame_color";
        static final String FRAME_WIDTH = "ucrop.frame_width";

        private final Bundle optionBundle = new Bundle();

        public Bundle getOptionBundle() {
            return optionBundle;
        }

        public void setCompressionQuality(int quality) {
            optionBundle.putInt(QUALITY, quality);
        }

        /** Gestures of the scale, rotate and all tabs (UCropActivity.SCALE, ROTATE, ALL). */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
            // UCropActivity here never reads this array, so the picture can't be scaled or rotated
            // on any tab. uCrop's crop screen instead limits each of its tabs to the gestures
            // given here.
            optionBundle.putIntArray(GESTURES, new int[]{tabScale, tabRotate, tabAspectRatio});
        }

        public void setToolbarColor(int color) {
            optionBundle.putInt(TOOLBAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            optionBundle.putInt(STATUS_BAR_COLOR, color);
        }

        public void setToolbarWidgetColor(int color) {
            optionBundle.putInt(TOOLBAR_WIDGET_COLOR, color);
        }

        public void setToolbarTitle(String text) {
            optionBundle.putString(TOOLBAR_TITLE, text);
        }

        public void setHideBottomControls(boolean hide) {
            // UCropActivity here never reads this flag and has no bottom controls to hide. In
            // uCrop, this flag hides the bar of aspect, rotate and scale tabs.
            optionBundle.putBoolean(HIDE_BOTTOM_CONTROLS, hide);
        }

        public void setDimmedLayerColor(int color) {
            optionBundle.putInt(DIMMED_COLOR, color);
        }

        public void setCircleDimmedLayer(boolean isCircle) {
            optionBundle.putBoolean(CIRCLE_DIMMED, isCircle);
        }

        public void setShowCropFrame(boolean show) {
            optionBundle.putBoolean(SHOW_FRAME, show);
        }

        public void setShowCropGrid(boolean show) {
            optionBundle.putBoolean(SHOW_GRID, show);
        }

        public void setCropFrameColor(int color) {
            optionBundle.putInt(FRAME_COLOR, color);
        }

        public void setCropFrameStrokeWidth(int width) {
            optionBundle.putInt(FRAME_WIDTH, width);
        }
    }
}
