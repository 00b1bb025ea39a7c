package net.dalmefen.activity.webrtcconnect

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

import net.dalmefen.view.opengl.SurfaceViewRenderer

/**
 * A small floating stream view: it holds a renderer that it hands to [listener] once attached,
 * and reports drags as distances moved.
 */
@SuppressLint("ViewConstructor")
class SmallRenderView(context: Context, val listener: OnSmallRenderListener) : FrameLayout(context) {

    val renderer = SurfaceViewRenderer(context)
    private var lastX = 0f
    private var lastY = 0f

    init {
        addView(renderer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listener.onRenderReday(renderer)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = ev.actionMasked == MotionEvent.ACTION_MOVE

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                listener.onDragMove(event.rawX - lastX, event.rawY - lastY)
                lastX = event.rawX
                lastY = event.rawY
            }
        }
        return true
    }
}
