package net.dalmefen.view.gamekeyboard

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.FrameLayout
import net.dalmefen.base.CtrlProxy
import net.dalmefen.utils.LogUtil
import net.dalmefen.view.DoubleGestureDetector
import net.dalmefen.view.SlidGestureDetector

/**
 * 描述 ：自己定义事件分发
 */
class CusSlidView : FrameLayout, DoubleGestureDetector.OnDoubleGestureListener {

    private val TAG = "EventData"

    private var ctrlProxy: CtrlProxy? = null

    /**
     * Gates every forwarded gesture except the three-finger ones.
     */
    private var isMouseMoveEnable = true

    /** While the keyboard is edited the slide area lets touches through to the keys. */
    private var isEditMode = false

    /** A double tap is handed on only while this is on. */
    private var isDoubleTapEnable = true

    // 手势检测器

    private var gestureDetector: SlidGestureDetector? = null

    private var doubleGestureDetector: DoubleGestureDetector? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) :
            super(context, attributeSet, defStyleAttr)

    init {

        // Created in init, which runs after whichever constructor's super call, so both detectors
        // exist before any touch arrives.
        gestureDetector = SlidGestureDetector(context, VPathTouchGestureListener(), null, true)
        //双指
        doubleGestureDetector = DoubleGestureDetector(context, null, this)
    }

    inner class VPathTouchGestureListener : SlidGestureDetector.OnGestureListener,
        SlidGestureDetector.OnDoubleTapListener {
        /**
         * Consumed even when disabled or when no proxy is set.
         */
        override fun onDown(e: MotionEvent): Boolean {
            Log.i(TAG, "onDown  x:" + e.x + "   y:" + e.y)
            if (isMouseMoveEnable) ctrlProxy?.ctrl_down(e)
            return true
        }

        override fun onShowPress(e: MotionEvent?) {
            if (e != null && isMouseMoveEnable) ctrlProxy?.ctr_showPress(e)

        }

        /**
         * 鼠标移动
         */
        override fun onScroll(e1: MotionEvent, e2: MotionEvent,distanceX: Float, distanceY: Float): Boolean {
            LogUtil.i(TAG,"slideview onScroll")
            if (isMouseMoveEnable) ctrlProxy?.ctrl_Scroll(e1, e2, distanceX, distanceY)

            return true
        }

        override fun onLongPress(e: MotionEvent?) {
            LogUtil.i(TAG, "onLongPress")
            if (e != null && isMouseMoveEnable) ctrlProxy?.ctrl_LongPress(e)
        }

        override fun onLongPressStart(e: MotionEvent?) {
            LogUtil.i(TAG, "onLongPressStart")
            if (e != null && isMouseMoveEnable) ctrlProxy?.ctrl_LongPressStart(e)
        }

        override fun onLongPressPlus(e: MotionEvent?) {
            if (e != null && isMouseMoveEnable) ctrlProxy?.ctrl_longpressPlus(e)
        }

        override fun onLongPressUp(e: MotionEvent?) {
            LogUtil.i(TAG, "onLongPressUp")
            if (e != null && isMouseMoveEnable) ctrlProxy?.ctrl_LongPressUp(e)
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            LogUtil.i(TAG, "onSingleTapUp")
            if (e != null && isMouseMoveEnable) ctrlProxy?.ctrl_SingleTapUp(e)
            return true
        }

        override fun onDoubleTap(e: MotionEvent?): Boolean {
            if (isMouseMoveEnable && isDoubleTapEnable) ctrlProxy?.onDoubleTap(e)
            return true
        }

        override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            return true
        }

        override fun onUp(e: MotionEvent): Boolean {
            LogUtil.i(TAG, "onUp")
            if (isMouseMoveEnable) ctrlProxy?.ctrl_up(e)
            return true
        }

    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (isEditMode) return false
        // If either detector is missing, returning false declines the rest of the gesture.
        val slidetouch = gestureDetector ?: return false
        val doubletouch = doubleGestureDetector ?: return false
        // Non-short-circuit or, so both detectors see every event. With || the two-finger detector
        // would miss events the single-finger one consumed.
        return slidetouch.onTouchEvent(event) or doubletouch.onTouchEvent(event)

    }


    /**
     * 双指按下
     */
    override fun onDoubleTouchDown(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onDoubleTouchDown")
        // Null events are still reported as consumed.
        if (e == null) return true
        if (isMouseMoveEnable) ctrlProxy?.ctrl_DoubleTouchDown(e)
        return true
    }

    /**
     * 双指单击
     */
    override fun onDoubleTouchSingleTap(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onDoubleTouchSingleTap")
        if (e == null) return true
        if (isMouseMoveEnable) ctrlProxy?.ctrl_DoubleTouchSingleTap(e)
        return true
    }

    /**
     * 双指滑动
     */
    override fun onDoubleTouchScroll(e1: MotionEvent?, e2: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onDoubleTouchScroll")
        if (e1 == null || e2 == null) return true
        if (isMouseMoveEnable) ctrlProxy?.ctrl_DoubleTouchScroll(e1, e2)
        return true

    }

    /**
     * 双指抬起
     */
    override fun onDoubleTouchUp(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onDoubleTouchUp")
        if (e == null) return true
        if (isMouseMoveEnable) ctrlProxy?.ctrl_DoubleTouchUp(e)
        return true
    }

    /**
     * 3指按下
     */
    override fun onThreeTouchDown(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onThreeTouchDown")
        if (e == null) return true
        // Three-finger gestures are forwarded even while mouse movement is disabled.
        ctrlProxy?.ctrl_ThreeTouchDown(e)
        return true
    }

    /**
     * 3指单击
     */

    override fun onThreeTouchSingleTap(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onThreeTouchSingleTap")
        if (e == null) return true
        ctrlProxy?.ctrl_ThreeTouchSingleTap(e)
        return true
    }

    /**
     * Set this before the view is attached, or the attach notification is never delivered.
     */
    fun setCtrlProxy(ctrlProxy: CtrlProxy) {
        this.ctrlProxy = ctrlProxy
    }

    fun setMouseEnable(isMouseEnable: Boolean) {
        this.isMouseMoveEnable = isMouseEnable
    }

    fun setEditMode(isEditMode: Boolean) {
        this.isEditMode = isEditMode
    }

    fun setDoubleTapEnable(isDoubleTapEnable: Boolean) {
        this.isDoubleTapEnable = isDoubleTapEnable
    }


    /**
     * Cursor option of the layout as the keyboard editor hands it in: [optMode] 0 is touch screen
     * mode, any other value mouse mode; [slidmouseMode] in touch screen mode, 0 direct (the cursor
     * is where the finger is), otherwise moved like a touchpad. The editor sets the mouse and
     * double-tap switches from the same option; the slide view keeps the values for whoever reads
     * them and hands its gestures on the same way in every mode.
     */
    var optMode: Int = 1
        private set
    var slidmouseMode: Int = 1
        private set

    fun setOptMode(optMode: Int, slidmouseMode: Int) {
        this.optMode = optMode
        this.slidmouseMode = slidmouseMode
    }

    /** Size of the screen the slide area covers, in pixels (0 until the editor sets it). */
    var screenWidth: Int = 0
        private set
    var screenHeight: Int = 0
        private set

    fun setScreenInfo(width: Int, height: Int) {
        screenWidth = width
        screenHeight = height
    }

    /**
     * The picture-zoom switch of the in-stream menu, flipped on each call (off at first). Only
     * kept here: the zoom itself is set through the zoom options, and the gestures are handed on
     * the same way either way.
     */
    var isScaleEnable: Boolean = false
        private set

    fun onScaleEnableChanged() {
        isScaleEnable = !isScaleEnable
    }

    /**
     * Tells the proxy whether the slide area is on screen, after the framework's own handling.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ctrlProxy?.slideAttachedWindow(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ctrlProxy?.slideAttachedWindow(false)
    }
}
