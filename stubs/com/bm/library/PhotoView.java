// Stand-in for PhotoView (com.bm.library, not served by the registry): called members only.
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose zoom switch is kept; the stand-in shows the image as set and does not zoom. */
public class PhotoView extends ImageView {
    private boolean zoomEnabled;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        zoomEnabled = true;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }
}
