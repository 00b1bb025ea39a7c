/*
 * Turns touches on this overlay into zoom callbacks on an OnZoomOptionListener. onTouchEvent
 * passes each event to a GestureDetector and a DoubleGestureDetector. Their callbacks land on this
 * same object, and pinch scaling reaches onScale, onScaleBegin and onScaleEnd through the
 * ScaleGestureDetector handed to the DoubleGestureDetector. The shared mouseOption decides what is
 * relayed: optMode 1 forwards raw non-move events, and optMode 0 with clickEnable 1 relays down,
 * tap and up. lastScale carries the running zoom from one pinch to the next.
 */
package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import net.dalmefen.entity.MouseOption
import net.dalmefen.utils.LogUtil

class ZoomOptionView : FrameLayout,ScaleGestureDetector.OnScaleGestureListener,
    GestureDetector.OnGestureListener, DoubleGestureDetector.OnDoubleGestureListener {
    private val TAG = "ZoomOptionView"
    private var gestureDetector: GestureDetector? = null
    private var doubleGestureDetector: DoubleGestureDetector? = null
    private var scaleGestureDetector: ScaleGestureDetector? = null
    private var listener: OnZoomOptionListener? = null
    private var isMoving: Boolean = false
    /**
     * Running zoom, kept between 1 and 3 by onScale; it starts at 2, and setZoomOpen puts it back
     * to 2.
     */
    private var lastScale = 2f
    /**
     * Holds a default MouseOption until setMouseOption replaces it; the relays read its nullable
     * optMode and clickEnable on every event.
     */
    private var mouseOption: MouseOption = MouseOption()

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initView()
    }

    fun setZoomOptionListener(zoomOptionListener: OnZoomOptionListener) {
        listener = zoomOptionListener
    }

    private fun initView() {
        // The detectors are built in a posted block, so they stay null until the view's message
        // queue runs it; onTouchEvent skips them for any earlier touch.
        post {
            LogUtil.i(TAG, "context:" + context)
            gestureDetector = GestureDetector(context, this, null, true)
            doubleGestureDetector = DoubleGestureDetector(context, null, this)
            // This detector is never fed events here directly; it only gets them through the
            // DoubleGestureDetector it is passed to.
            val detector = ScaleGestureDetector(context, this, null)
            scaleGestureDetector = detector
            doubleGestureDetector?.setScaleGestureDetector(detector)

        }

    }

    fun setZoomOpen(open: Boolean) {
        lastScale = 2f
    }

    /**
     * Always returns true, so the view keeps getting the rest of each gesture whatever optMode is.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (gestureDetector != null && doubleGestureDetector != null) {
            gestureDetector!!.onTouchEvent(event)
            doubleGestureDetector!!.onTouchEvent(event)

        }
        if (mouseOption.optMode != null && mouseOption.optMode == 1) {
            // Move events are handled by the gesture detectors
            if (!(event != null && event.action == MotionEvent.ACTION_MOVE)) {
                if (event != null) listener?.onTouchEvent(event)
            }

        }

        return true
    }

    override fun cancel(ev: MotionEvent?) {
    }

    override fun onLongPressPlus(e: MotionEvent?) {
    }

    override fun onDoubleTouchDown(e: MotionEvent?): Boolean {
        return true
    }

    override fun onDoubleTouchScroll(e1: MotionEvent?, e2: MotionEvent?): Boolean {
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        LogUtil.i(TAG, "onScale " + detector.scaleFactor)
        // Example: lastScale 2 and factor 1.8 give 3.6, clamped to 3; a later factor of 0.5 then
        // gives 1.5.
        lastScale *= detector.scaleFactor
        if (lastScale > 3f) {
            lastScale = 3f
        } else if (lastScale < 1f) {
            lastScale = 1f
        }
        // The flag is true when this step enlarges or keeps the size, and false when it shrinks.
        listener?.onZoomScaleChanged(lastScale,detector.scaleFactor>=1f)

        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        listener?.onScaleBegin(detector.focusX,detector.focusY)
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        listener?.onScaleEnd(detector.focusX,detector.focusY)
    }

    override fun onDoubleTouchUp(e: MotionEvent?): Boolean {
        return true
    }

    override fun onThreeTouchDown(e: MotionEvent?): Boolean {
        return true
    }

    override fun onThreeTouchSingleTap(e: MotionEvent?): Boolean {
        return true
    }

    override fun onDoubleTouchSingleTap(e: MotionEvent?): Boolean {
        return true
    }

    override fun onDown(e: MotionEvent?): Boolean {
        if (mouseOption.optMode != null && mouseOption.optMode == 0) {
            if (mouseOption.clickEnable != null && mouseOption.clickEnable == 1) {
                if (e != null) {
                    listener?.onZoomDown(e)
                }
            }
        }
        return true
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        if (mouseOption.optMode != null && mouseOption.optMode == 0) {
            if (mouseOption.clickEnable != null && mouseOption.clickEnable == 1) {
                if (e != null) {
                    listener?.onZoomSingleTap(e)
                }
            }
        }
        return true
    }

    override fun onUp(e: MotionEvent?): Boolean {
        if (mouseOption.optMode != null && mouseOption.optMode == 0) {
            if (mouseOption.clickEnable != null && mouseOption.clickEnable == 1) {
                if (e != null) {
                    listener?.onZoomUp(e)
                }
            }
        }
        // Runs on every up whatever optMode says, so the listener always learns that movement
        // reported by onScroll has ended.
        isMoving = false
        listener?.onZoomMoveEnd()
        return true
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // The deltas are negated before forwarding and are sent in every optMode.
        listener?.onZoomMoved(-distanceX, -distanceY)
        isMoving = true
        return true
    }

    override fun onLongPress(e: MotionEvent?) {
    }

    override fun onLongPressUp(e: MotionEvent?) {
    }

    override fun onLongPressStart(e: MotionEvent?) {
    }

    fun setMouseOption(curLayoutMouseOption: MouseOption) {
        mouseOption = curLayoutMouseOption
    }


}
