/*
 * Video view that sends every touch to a gesture detector and reports only confirmed single taps
 * and double taps to an outside listener. The detector is created with the instance, and each
 * constructor then registers this view as its double-tap listener. All other gesture callbacks
 * either consume the event or do nothing.
 */
package net.dalmefen.activity.hpcgamedetail

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.tencent.rtmp.ui.TXCloudVideoView
import net.dalmefen.view.GestureDetector

class CusTXCloudVideoView : TXCloudVideoView ,GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener{

    fun setOnCusTXCloudVideoViewListener(listener: OnCusTXCloudVideoViewListener){
        this.listener = listener
    }
    private var listener:OnCusTXCloudVideoViewListener? = null
    /**
     * Property initializers run after the super constructor, so context is already set here, and
     * the detector exists before either constructor body registers the double-tap listener.
     */
    private var gestureDetector: GestureDetector? = GestureDetector(context,this,null,true)

    constructor(context: Context): super(context) {
        gestureDetector?.setOnDoubleTapListener(this)
    }

    constructor(context: Context, attributeSet: AttributeSet):super(context, attributeSet){
        gestureDetector?.setOnDoubleTapListener(this)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // If the detector is null, the touch is not consumed.
        val detector = gestureDetector ?: return false
        return detector.onTouchEvent(event)
    }

    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        // With no listener set, the tap is still consumed but goes unreported.
        listener?.onSingleTap()
        return true
    }

    override fun onDoubleTap(e: MotionEvent?): Boolean {
        listener?.onDoubleTap()
        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
        return true
    }

    override fun onDown(e: MotionEvent?): Boolean {
        return true
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        return true
    }

    override fun onLongPress(e: MotionEvent?) {

    }

    override fun cancel(ev: MotionEvent?) {


    }

    override fun onLongPressStart(e: MotionEvent?) {
    }

    override fun onLongPressPlus(e: MotionEvent?) {
    }

    override fun onUp(e: MotionEvent?): Boolean {
        return true
    }

    override fun onLongPressUp(e: MotionEvent?) {


    }
}
