package net.dalmefen.floatview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A small view that follows the finger and, when let go, slides to the nearer side of its parent
 * ("magnet"). A touch that hardly moves is a tap: dealClickEvent and the listener's onClick.
 * Subclasses build their content in initView and react to the press (ondownAction), the docking
 * side (onupAction) and where they stopped (updateLastLocation, movetoLastLocation).
 */
public abstract class FloatingMagnetView extends FrameLayout {

    private static final int MARGIN_EDGE = 13;

    protected MoveAnimator mMoveAnimator;
    private MagnetViewListener mMagnetViewListener;
    private float mOriginalRawX;
    private float mOriginalRawY;
    private float mOriginalX;
    private float mOriginalY;
    private boolean moved;
    private final int touchSlop;

    public FloatingMagnetView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMoveAnimator = new MoveAnimator();
        setClickable(true);
        initView();
    }

    /** Builds the content of the view. */
    protected abstract void initView();

    /** A tap on the view. */
    protected abstract void dealClickEvent();

    public void setMagnetViewListener(MagnetViewListener listener) {
        mMagnetViewListener = listener;
    }

    /** The finger went down on the view. */
    protected void ondownAction() {
    }

    /** The view docked on the left (isLeft) or the right side. */
    protected void onupAction(boolean isLeft) {
    }

    /** Moves the view back to where it last stopped; subclasses keep that place. */
    protected void movetoLastLocation() {
    }

    /** The view stopped at x, y on the left (left) or right side. */
    protected void updateLastLocation(boolean left, float x, float y) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOriginalX = getX();
                mOriginalY = getY();
                mOriginalRawX = event.getRawX();
                mOriginalRawY = event.getRawY();
                moved = false;
                mMoveAnimator.stop();
                ondownAction();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mOriginalRawX;
                float dy = event.getRawY() - mOriginalRawY;
                if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moved = true;
                    setX(mOriginalX + dx);
                    setY(clampY(mOriginalY + dy));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    moveToEdge();
                } else {
                    boolean left = isNearestLeft();
                    onupAction(left);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        dealClickEvent();
                        if (mMagnetViewListener != null) mMagnetViewListener.onClick(this);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private float clampY(float y) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return y;
        float max = parent.getHeight() - getHeight();
        return Math.max(0, Math.min(y, max));
    }

    private boolean isNearestLeft() {
        ViewGroup parent = (ViewGroup) getParent();
        int middle = parent == null ? 0 : parent.getWidth() / 2;
        return getX() + getWidth() / 2f < middle;
    }

    /** Slides the view to the nearer side and reports where it stops. */
    public void moveToEdge() {
        ViewGroup parent = (ViewGroup) getParent();
        boolean left = isNearestLeft();
        float x = left ? MARGIN_EDGE : (parent == null ? getX() : parent.getWidth() - getWidth() - MARGIN_EDGE);
        float y = clampY(getY());
        onupAction(left);
        updateLastLocation(left, x, y);
        mMoveAnimator.start(x, y);
    }

    /** Removes the view from its parent and tells the listener. */
    public void onRemove() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        if (mMagnetViewListener != null) mMagnetViewListener.onRemove(this);
    }

    /** Moves the view to a place in a few frames. */
    protected class MoveAnimator implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;

        public void start(float x, float y) {
            destinationX = x;
            destinationY = y;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            if (getRootView() == null || getRootView().getParent() == null) {
                setX(destinationX);
                setY(destinationY);
                return;
            }
            float progress = Math.min(1f, (System.currentTimeMillis() - startingTime) / 400f);
            setX(getX() + (destinationX - getX()) * progress);
            setY(getY() + (destinationY - getY()) * progress);
            if (progress < 1f) handler.post(this);
        }

        void stop() {
            handler.removeCallbacks(this);
        }
    }
}
