package net.dalmefen.view;

import android.content.Context;
import android.os.Handler;

/** The gesture detector of the on-screen keys and rockers; it works as GestureDetector does. */
public class KeyGestureDetector extends GestureDetector {

    public interface OnGestureListener extends GestureDetector.OnGestureListener {
    }

    public KeyGestureDetector(Context context, OnGestureListener listener, Handler handler, boolean ignoreMultitouch) {
        super(context, listener, handler, ignoreMultitouch);
    }
}
