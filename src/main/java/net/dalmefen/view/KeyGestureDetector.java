package net.dalmefen.view;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

/** The gesture detector of the on-screen keys and rockers; it works as GestureDetector does. */
public class KeyGestureDetector extends GestureDetector {

    public interface OnGestureListener extends GestureDetector.OnGestureListener {
        /** The touch was cancelled (ACTION_CANCEL), so a pressed key lets go. */
        void cancel(MotionEvent ev);
    }

    private final OnGestureListener keyListener;

    public KeyGestureDetector(Context context, OnGestureListener listener, Handler handler, boolean ignoreMultitouch) {
        super(context, listener, handler, ignoreMultitouch);
        keyListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) keyListener.cancel(ev);
        return super.onTouchEvent(ev);
    }
}
