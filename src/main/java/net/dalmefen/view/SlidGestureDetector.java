package net.dalmefen.view;

import android.content.Context;
import android.os.Handler;

/** The gesture detector of the sliding touch pad; it works as GestureDetector does. */
public class SlidGestureDetector extends GestureDetector {

    public interface OnGestureListener extends GestureDetector.OnGestureListener {
    }

    public interface OnDoubleTapListener extends GestureDetector.OnDoubleTapListener {
    }

    public SlidGestureDetector(Context context, OnGestureListener listener, Handler handler, boolean ignoreMultitouch) {
        super(context, listener, handler, ignoreMultitouch);
    }
}
