/*
 * Shows a draggable floating queue badge. A click broadcasts a "float_click" intent, and the root
 * background switches to a centered image while pressed and to a left or right image on release.
 * The last docking side and coordinates live in companion fields shared by every instance.
 * updateLastLocation writes them and movetoLastLocation reads them, so a newly created badge can
 * go back to where an earlier one stopped.
 */
package net.dalmefen.view

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.floatview.FloatingMagnetView
import net.dalmefen.utils.LogUtil

class QueueFloatView(context: Context) : FloatingMagnetView(context) {

    private val TAG = "QueueFloatView"

    /**
     * This state is process-wide, not per view; -1f in lastX or lastY means no position has been
     * recorded yet.
     */
    companion object {
        /**
         * 是否在屏幕左侧，默认在右侧
         */
        var isLeft: Boolean = false

        /** 上次停靠的坐标X */
        var lastX = -1f
        /** 上次停靠的坐标Y */
        var lastY = -1f

    }

    override fun initView() {
        inflate(context, R.layout.view_queue_floatview_global, this)
    }

    override fun dealClickEvent() {
        context.sendBroadcast(Intent("float_click"))
    }

    override fun ondownAction() {
        super.ondownAction()
        findViewById<LinearLayout>(R.id.queuerootview)?.setBackgroundResource(R.mipmap.float_center_orange)
    }

    /**
     * The parameter shadows the companion isLeft, so the background follows the side passed in.
     */
    override fun onupAction(isLeft: Boolean) {
        super.onupAction(isLeft)
        if (isLeft) {
            findViewById<LinearLayout>(R.id.queuerootview)?.setBackgroundResource(R.mipmap.float_left_orange)
        } else {
            findViewById<LinearLayout>(R.id.queuerootview)?.setBackgroundResource(R.mipmap.float_right_orange)
        }
    }

    override fun movetoLastLocation() {
        super.movetoLastLocation()
        // If either coordinate is still -1f, only the base behaviour runs; otherwise the saved
        // side's background is applied first and the animator then starts toward the saved point.
        if (Companion.lastX != -1f && Companion.lastY != -1f) {
            onupAction(isLeft)
            mMoveAnimator?.let {
                it.start(lastX, lastY)
            }
        }
    }

    override fun updateLastLocation(left: Boolean, x: Float, y: Float) {
        super.updateLastLocation(left, x, y)
        Companion.isLeft = left
        Companion.lastX = x
        Companion.lastY = y
    }

    fun updateQueueNumber(queueNumber: Int) {
        LogUtil.i(TAG, "updateQueueNumber $queueNumber")
        // The number is shown as plain decimal text, e.g. 3 becomes "3".
        findViewById<TextView>(R.id.queuetxt_top).text = queueNumber.toString()
    }

}
