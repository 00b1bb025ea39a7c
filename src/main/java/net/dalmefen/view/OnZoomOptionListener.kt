/*
 * Callbacks for zoom and pan gestures: scale begin and end with focus points, down, move, move
 * end, up, single tap, scale changes and raw touch events.
 */
package net.dalmefen.view

import android.view.MotionEvent

interface OnZoomOptionListener {
    fun onScaleBegin(focusX: Float, focusY: Float)
    
    fun onScaleEnd(focusX: Float, focusY: Float)
    
    fun onZoomDown(e: MotionEvent)
    
    fun onZoomMoved(distanceX: Float, distanceY: Float)
    
    fun onZoomScaleChanged(scale:Float, isZoomBig: Boolean)
    
    fun onZoomSingleTap(e: MotionEvent)

    fun onZoomUp(e: MotionEvent)
    
    fun onZoomMoveEnd()
    
    fun onTouchEvent(event: MotionEvent)
}
