/*
 * Turns the stream of MotionEvents into gesture callbacks, keeping its state in fields between
 * calls to onTouchEvent. A down schedules delayed SHOW_PRESS, LONG_PRESS and TAP messages on a
 * private Handler. Later events either remove those messages or let them fire. handleMessage,
 * dispatchLongPress and onTouchEvent read and write the same flags (stillDown, inLongPress,
 * alwaysInTapRegion, deferConfirmSingleTap, isDoubleTapping) to decide which callback each event
 * becomes. Copies of the last down and the last lift are kept so that a second down can be matched
 * against the first tap. Each event must go through onTouchEvent in order, since every decision
 * depends on the state the earlier events left.
 */
package net.dalmefen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The gesture detector of the stream's touch input: taps, double taps, scrolls and long presses,
 * and beside Android's callbacks also the lift of every touch (onUp) and the phases of a long
 * press (start, moves while held, lift).
 */
public class GestureDetector {

    /**
     * The callbacks run either from onTouchEvent or from the internal Handler's messages, and
     * their boolean results become onTouchEvent's return value.
     */
    public interface OnGestureListener {
        boolean onDown(MotionEvent e);

        /** Every lift of the finger, whatever gesture it ends. */
        boolean onUp(MotionEvent e);

        /**
         * Runs from the SHOW_PRESS message, TAP_TIMEOUT after the down. A lift, a scroll or a
         * cancel that comes first removes the message, and so does a second finger when
         * ignoreMultitouch is set.
         */
        void onShowPress(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        /**
         * Runs from the LONG_PRESS message, TAP_TIMEOUT plus LONG_PRESS_TIMEOUT after the down,
         * and only if long presses were enabled at that down.
         */
        void onLongPress(MotionEvent e);

        /** Right after onLongPress, when the press has become a long press. */
        void onLongPressStart(MotionEvent e);

        /** A move of the finger while the long press is held. */
        void onLongPressPlus(MotionEvent e);

        /** The lift that ends a long press. */
        void onLongPressUp(MotionEvent e);

        /** The gesture was cancelled (ACTION_CANCEL) before the finger lifted. */
        default void cancel(MotionEvent ev) { }
    }

    /**
     * These callbacks are used only while a listener of this type is set, either through
     * setOnDoubleTapListener or because the main listener implements it.
     */
    public interface OnDoubleTapListener {
        /**
         * Runs when DOUBLE_TAP_TIMEOUT has passed after a down with no second down. If the finger
         * is still down by then, the call waits for its lift inside the tap region. The event
         * passed is the first down.
         */
        boolean onSingleTapConfirmed(MotionEvent e);

        /**
         * Receives the first tap's down event when the second down is recognised.
         */
        boolean onDoubleTap(MotionEvent e);

        /**
         * Receives the second down itself, then every move and the lift of the second tap.
         */
        boolean onDoubleTapEvent(MotionEvent e);
    }

    /** Both listeners with every callback doing nothing; subclasses override what they need. */
    public static class SimpleOnGestureListener implements OnGestureListener, OnDoubleTapListener {
        public boolean onDown(MotionEvent e) { return false; }
        public boolean onUp(MotionEvent e) { return false; }
        public void onShowPress(MotionEvent e) { }
        public boolean onSingleTapUp(MotionEvent e) { return false; }
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }
        public void onLongPress(MotionEvent e) { }
        public void onLongPressStart(MotionEvent e) { }
        public void onLongPressPlus(MotionEvent e) { }
        public void onLongPressUp(MotionEvent e) { }
        public void cancel(MotionEvent ev) { }
        public boolean onSingleTapConfirmed(MotionEvent e) { return false; }
        public boolean onDoubleTap(MotionEvent e) { return false; }
        public boolean onDoubleTapEvent(MotionEvent e) { return false; }
    }

    /**
     * These are the what-codes of the messages posted to the internal Handler.
     */
    private static final int SHOW_PRESS = 1;
    private static final int LONG_PRESS = 2;
    private static final int TAP = 3;
    /**
     * The system timeouts are in milliseconds and are read once, when the class loads.
     */
    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    private final OnGestureListener listener;
    /**
     * When this is null there is no double-tap detection and no TAP message at all.
     */
    private OnDoubleTapListener doubleTapListener;
    private final Handler handler;
    /**
     * When true, a second finger ends the gesture. When false, ACTION_POINTER_DOWN is ignored and
     * the gesture runs on.
     */
    private final boolean ignoreMultitouch;
    /**
     * The slops are kept squared so that distances can be compared without a square root.
     */
    private final int touchSlopSquare;
    private final int doubleTapSlopSquare;

    /**
     * This flag is read only at ACTION_DOWN, so changing it does not remove a long press that is
     * already scheduled.
     */
    private boolean longpressEnabled = true;
    /**
     * Set by dispatchLongPress. While it is true, moves go to onLongPressPlus and the lift goes to
     * onLongPressUp instead of the tap or scroll callbacks.
     */
    private boolean inLongPress;
    /**
     * True between a down and its lift. The TAP message uses it to choose between confirming now
     * and deferring.
     */
    private boolean stillDown;
    /**
     * True from a down until the finger leaves the touch slop. It decides whether a lift is a
     * single tap, and it gates the double-tap check.
     */
    private boolean alwaysInTapRegion;
    /**
     * Set when the TAP message fires while the finger is still down, so that the lift confirms the
     * single tap instead.
     */
    private boolean deferConfirmSingleTap;
    /**
     * True from a second down recognised as a double tap until its lift. It sends that tap's
     * events to onDoubleTapEvent.
     */
    private boolean isDoubleTapping;
    /**
     * These are copies the detector owns through MotionEvent.obtain, each recycled when it is
     * replaced. currentDown is the latest down and previousUp the latest lift.
     */
    private MotionEvent currentDown;
    private MotionEvent previousUp;
    /**
     * This is the position of the last reported scroll or long-press move, and the origin for the
     * next scroll distance.
     */
    private float lastX;
    private float lastY;

    public GestureDetector(Context context, OnGestureListener listener, Handler handler, boolean ignoreMultitouch) {
        this.listener = listener;
        this.ignoreMultitouch = ignoreMultitouch;
        // Messages run on the given handler's looper, otherwise on the calling thread's looper,
        // otherwise on the main looper.
        Looper looper = handler != null ? handler.getLooper()
                : (Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SHOW_PRESS:
                        if (currentDown != null) GestureDetector.this.listener.onShowPress(currentDown);
                        break;
                    case LONG_PRESS:
                        dispatchLongPress();
                        break;
                    case TAP:
                        // A fired TAP means no second down came within DOUBLE_TAP_TIMEOUT. It
                        // confirms at once if the finger is up; otherwise it leaves the
                        // confirmation to the lift.
                        if (doubleTapListener != null && currentDown != null) {
                            if (!stillDown) doubleTapListener.onSingleTapConfirmed(currentDown);
                            else deferConfirmSingleTap = true;
                        }
                        break;
                }
            }
        };
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        int doubleTapSlop = configuration.getScaledDoubleTapSlop();
        touchSlopSquare = touchSlop * touchSlop;
        doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
        if (listener instanceof OnDoubleTapListener) doubleTapListener = (OnDoubleTapListener) listener;
    }

    /**
     * This constructor uses the calling thread's looper and ends the gesture when a second finger
     * comes down.
     */
    public GestureDetector(Context context, OnGestureListener listener) {
        this(context, listener, null, true);
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        longpressEnabled = enabled;
    }

    public boolean isLongpressEnabled() {
        return longpressEnabled;
    }

    /**
     * Removing TAP and clearing the deferred confirmation keeps a long press from also counting as
     * a single tap. inLongPress then sends the rest of the gesture to the long-press callbacks.
     */
    private void dispatchLongPress() {
        if (currentDown == null) return;
        handler.removeMessages(TAP);
        deferConfirmSingleTap = false;
        inLongPress = true;
        listener.onLongPress(currentDown);
        listener.onLongPressStart(currentDown);
    }

    /**
     * This stops any pending show-press, long-press or single-tap confirmation.
     */
    private void cancelTaps() {
        handler.removeMessages(SHOW_PRESS);
        handler.removeMessages(LONG_PRESS);
        handler.removeMessages(TAP);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        boolean handled = false;
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (ignoreMultitouch) {
                    // A second finger ends the single-finger gesture in progress.
                    cancelTaps();
                    // Leaving the tap region makes the lift no single tap, and it keeps the next
                    // down from pairing as a double tap.
                    alwaysInTapRegion = false;
                    isDoubleTapping = false;
                    stillDown = false;
                    deferConfirmSingleTap = false;
                    // The long press ends here, reported with the pointer-down event, without
                    // waiting for the lift.
                    if (inLongPress) {
                        listener.onLongPressUp(ev);
                        inLongPress = false;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (doubleTapListener != null) {
                    // A pending TAP means the previous down was less than DOUBLE_TAP_TIMEOUT ago
                    // and nothing consumed it. Removing it drops the first tap's confirmation
                    // whether or not this down becomes the second tap.
                    boolean hadTapMessage = handler.hasMessages(TAP);
                    if (hadTapMessage) handler.removeMessages(TAP);
                    // For example, with a double-tap slop of 100 (square 10000), downs 60 and 70
                    // pixels apart give 8500, so the second down is a double tap if it also comes
                    // in time.
                    if (currentDown != null && previousUp != null && hadTapMessage
                            && isConsideredDoubleTap(currentDown, previousUp, ev)) {
                        isDoubleTapping = true;
                        // currentDown still holds the first tap's down at this point, because it
                        // is replaced only further below.
                        handled |= doubleTapListener.onDoubleTap(currentDown);
                        handled |= doubleTapListener.onDoubleTapEvent(ev);
                    } else {
                        // This down may be a first tap, so its confirmation is scheduled.
                        handler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
                    }
                }
                lastX = ev.getX();
                lastY = ev.getY();
                // The previous copy is recycled before it is replaced, since the detector owns it.
                if (currentDown != null) currentDown.recycle();
                currentDown = MotionEvent.obtain(ev);
                alwaysInTapRegion = true;
                stillDown = true;
                inLongPress = false;
                deferConfirmSingleTap = false;
                if (longpressEnabled) {
                    // This drops a long press still pending from an earlier down.
                    handler.removeMessages(LONG_PRESS);
                    // Times are on the event's uptime clock, which is the clock the Handler's
                    // at-time methods use. For example, a tap timeout of 100 and a long-press
                    // timeout of 400 make onLongPress fire 500 ms after the down.
                    handler.sendEmptyMessageAtTime(LONG_PRESS, ev.getDownTime() + TAP_TIMEOUT + LONG_PRESS_TIMEOUT);
                }
                handler.sendEmptyMessageAtTime(SHOW_PRESS, ev.getDownTime() + TAP_TIMEOUT);
                handled |= listener.onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that comes without a recorded down is dropped.
                if (currentDown == null) break;
                // The distance is taken from the last reported position and is positive when the
                // finger moves left or up.
                float scrollX = lastX - ev.getX();
                float scrollY = lastY - ev.getY();
                if (isDoubleTapping) {
                    handled |= doubleTapListener.onDoubleTapEvent(ev);
                } else if (inLongPress) {
                    listener.onLongPressPlus(ev);
                    lastX = ev.getX();
                    lastY = ev.getY();
                } else if (alwaysInTapRegion) {
                    // The tap region is measured from the original down, not from lastX. For
                    // example, with a touch slop of 8 (square 64), a move of 6 and 6 pixels gives
                    // 72 and starts scrolling, and that first distance covers the whole travel
                    // since the down.
                    int dx = (int) (ev.getX() - currentDown.getX());
                    int dy = (int) (ev.getY() - currentDown.getY());
                    if (dx * dx + dy * dy > touchSlopSquare) {
                        handled = listener.onScroll(currentDown, ev, scrollX, scrollY);
                        lastX = ev.getX();
                        lastY = ev.getY();
                        alwaysInTapRegion = false;
                        // Once scrolling has begun, no show-press, long press or single-tap
                        // confirmation may follow.
                        cancelTaps();
                    }
                } else if (Math.abs(scrollX) >= 1 || Math.abs(scrollY) >= 1) {
                    // Outside the tap region, moves under one pixel on both axes are skipped
                    // without updating lastX and lastY. They add up until one axis reaches a
                    // pixel.
                    handled = listener.onScroll(currentDown, ev, scrollX, scrollY);
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                stillDown = false;
                // The lift is copied before the callbacks run and is kept as previousUp for the
                // next double-tap check.
                MotionEvent up = MotionEvent.obtain(ev);
                if (isDoubleTapping) {
                    handled |= doubleTapListener.onDoubleTapEvent(ev);
                } else if (inLongPress) {
                    handler.removeMessages(TAP);
                    listener.onLongPressUp(ev);
                    inLongPress = false;
                } else if (alwaysInTapRegion) {
                    handled = listener.onSingleTapUp(ev);
                    // The TAP message already fired while the finger was down, so the lift that
                    // ends the tap confirms it now.
                    if (deferConfirmSingleTap && doubleTapListener != null && currentDown != null) {
                        doubleTapListener.onSingleTapConfirmed(currentDown);
                    }
                }
                // onUp runs for every lift, after whichever branch above handled it.
                handled |= listener.onUp(ev);
                if (previousUp != null) previousUp.recycle();
                previousUp = up;
                isDoubleTapping = false;
                deferConfirmSingleTap = false;
                // TAP is left pending, so this tap can still be confirmed or paired with a second
                // down.
                handler.removeMessages(SHOW_PRESS);
                handler.removeMessages(LONG_PRESS);
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.cancel(ev);
                cancelTaps();
                // Dropping previousUp keeps the next down from pairing with a tap made before the
                // cancel.
                if (previousUp != null) previousUp.recycle();
                previousUp = null;
                stillDown = false;
                alwaysInTapRegion = false;
                isDoubleTapping = false;
                deferConfirmSingleTap = false;
                if (inLongPress) inLongPress = false;
                break;
        }
        return handled;
    }

    /**
     * The second down must come within DOUBLE_TAP_TIMEOUT of the first lift and lie closer than
     * the double-tap slop to the first down. alwaysInTapRegion here still describes the first tap,
     * so a first tap that scrolled never pairs.
     */
    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        if (!alwaysInTapRegion) return false;
        if (secondDown.getEventTime() - firstUp.getEventTime() > DOUBLE_TAP_TIMEOUT) return false;
        // Each coordinate is truncated to int before subtracting.
        int dx = (int) firstDown.getX() - (int) secondDown.getX();
        int dy = (int) firstDown.getY() - (int) secondDown.getY();
        return dx * dx + dy * dy < doubleTapSlopSquare;
    }
}
