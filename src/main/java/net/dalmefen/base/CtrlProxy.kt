package net.dalmefen.base

import android.view.MotionEvent

/**
 * Gesture callbacks, each given the MotionEvent that triggered it; onDoubleTap alone returns a
 * result.
 */
interface CtrlProxy {
    fun ctr_showPress(e: MotionEvent?)

    fun ctrl_ThreeTouchDown(e: MotionEvent)

    fun ctrl_ThreeTouchSingleTap(e: MotionEvent)

    fun ctrl_LongPressStart(e: MotionEvent)

    fun ctrl_LongPress(e: MotionEvent)

    fun ctrl_LongPressUp(e: MotionEvent)

    fun ctrl_down(e: MotionEvent)

    fun ctrl_up(e: MotionEvent)

    /**
     * Takes two events plus dx and dy offsets as floats.
     */
    fun ctrl_Scroll(e1: MotionEvent?, e2: MotionEvent?, dx: Float, dy: Float)

    fun ctrl_SingleTapUp(e: MotionEvent)

    fun onDoubleTap(it: MotionEvent?): Boolean

    fun ctrl_longpressPlus(it: MotionEvent)

    /**
     * Receives the two events without any distance values.
     */
    fun ctrl_DoubleTouchScroll(e1: MotionEvent, e2: MotionEvent)

    fun ctrl_DoubleTouchDown(e: MotionEvent)

    fun ctrl_DoubleTouchUp(e: MotionEvent)

    fun ctrl_DoubleTouchSingleTap(e: MotionEvent)

    fun slideAttachedWindow(attached: Boolean)

    /** The gesture was cancelled (its events stop here). */
    fun cancel(ev: MotionEvent?)

    /** The menu's click mode: true makes a tap a right click, false a left click. */
    fun onAssistRightDown(isRight: Boolean)
}
