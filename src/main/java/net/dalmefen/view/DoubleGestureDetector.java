package net.dalmefen.view;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * Two- and three-finger gestures of the stream's touch input: the touches going down and up, a
 * quick tap, and two-finger scrolls. A ScaleGestureDetector set here gets the two-finger events.
 */
public class DoubleGestureDetector {

    public interface OnDoubleGestureListener {
        boolean onDoubleTouchDown(MotionEvent e);

        boolean onDoubleTouchUp(MotionEvent e);

        boolean onDoubleTouchSingleTap(MotionEvent e);

        boolean onDoubleTouchScroll(MotionEvent e1, MotionEvent e2);

        boolean onThreeTouchDown(MotionEvent e);

        boolean onThreeTouchSingleTap(MotionEvent e);
    }

    private static final int TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    private final OnDoubleGestureListener listener;
    private final int touchSlopSquare;
    private ScaleGestureDetector scaleGestureDetector;

    private MotionEvent doubleDown;
    private long multiDownTime;
    private int maxPointers;
    private boolean moved;
    private float startX;
    private float startY;

    public DoubleGestureDetector(Context context, Handler handler, OnDoubleGestureListener listener) {
        this.listener = listener;
        int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchSlopSquare = slop * slop;
    }

    public void setScaleGestureDetector(ScaleGestureDetector detector) {
        scaleGestureDetector = detector;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (ev == null) return false;
        boolean handled = false;
        int pointers = ev.getPointerCount();
        if (scaleGestureDetector != null && pointers >= 2) scaleGestureDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                maxPointers = 1;
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                maxPointers = Math.max(maxPointers, pointers);
                if (pointers == 2) {
                    if (doubleDown != null) doubleDown.recycle();
                    doubleDown = MotionEvent.obtain(ev);
                    multiDownTime = ev.getEventTime();
                    startX = centerX(ev);
                    startY = centerY(ev);
                    moved = false;
                    handled = listener.onDoubleTouchDown(ev);
                } else if (pointers == 3) {
                    startX = centerX(ev);
                    startY = centerY(ev);
                    handled = listener.onThreeTouchDown(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointers >= 2 && doubleDown != null) {
                    float dx = centerX(ev) - startX;
                    float dy = centerY(ev) - startY;
                    if (moved || dx * dx + dy * dy > touchSlopSquare) {
                        moved = true;
                        handled = listener.onDoubleTouchScroll(doubleDown, ev);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (pointers == 2 && doubleDown != null) {
                    boolean quick = !moved && ev.getEventTime() - multiDownTime <= TAP_TIMEOUT;
                    handled = listener.onDoubleTouchUp(ev);
                    if (quick) {
                        handled |= maxPointers >= 3 ? listener.onThreeTouchSingleTap(ev) : listener.onDoubleTouchSingleTap(ev);
                    }
                    doubleDown.recycle();
                    doubleDown = null;
                } else if (pointers == 3) {
                    // The two fingers left behind have their own centre; moves are measured from it.
                    int i = ev.getActionIndex();
                    startX = (centerX(ev) * 3 - ev.getX(i)) / 2;
                    startY = (centerY(ev) * 3 - ev.getY(i)) / 2;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (doubleDown != null) {
                    doubleDown.recycle();
                    doubleDown = null;
                }
                maxPointers = 0;
                break;
        }
        return handled;
    }

    private static float centerX(MotionEvent ev) {
        float sum = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) sum += ev.getX(i);
        return sum / ev.getPointerCount();
    }

    private static float centerY(MotionEvent ev) {
        float sum = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) sum += ev.getY(i);
        return sum / ev.getPointerCount();
    }
}
