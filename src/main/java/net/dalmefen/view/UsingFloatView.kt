/*
 * Shows a floating icon that, when tapped, either opens MyComputersActivity or, if that activity
 * is already on top, broadcasts a usingfloat_connect intent. Its image shows which edge it rests
 * on (left, right, or centre while pressed) and the state: red while disconnecting, green
 * otherwise. Side, last position and state live in the companion object, so every instance shares
 * them and they persist when the view is recreated. changeFloatState sets the state, and
 * movetoLastLocation replays the saved position.
 */
package net.dalmefen.view

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import net.dalmefen.R
import net.dalmefen.floatview.FloatingMagnetView
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.XrEvent

/**
 * 返回虚拟机的悬浮View
 */
class UsingFloatView(context: Context) : FloatingMagnetView(context) {

    override fun initView() {
        inflate(context, R.layout.view_usingfloatview_global, this)
    }


    override fun dealClickEvent() {
        // The activity is named by a string both here and in Class.forName below, so renaming that
        // class breaks both checks without a compile error.
        if(!AppUtil.isActivityTop(context,"net.dalmefen.activity.mycomputers.MyComputersActivity")){
            XrEvent.addEvent("Using_InUse")
            //跳转到 MyComputers UI
            context.startActivity(Intent().apply {
                // Starting an activity from a context that is not an Activity requires NEW_TASK,
                // and a floating view's context may be such a context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                setClass(context, Class.forName("net.dalmefen.activity.mycomputers.MyComputersActivity"))
            })
        } else {
            XrEvent.addEvent("Using_connect")
            context.sendBroadcast(Intent("usingfloat_connect"))
        }
    }



    /**
     * 实现按下和抬起时的ui变化
     */
    override fun ondownAction() {
        super.ondownAction()
        // While pressed, the centred image is shown, coloured by the shared disconnecting flag.
        if (curStateIsDisconnecting) {
            findViewById<ImageView>(R.id.usingroot)?.setImageResource(R.mipmap.float_using_center_red)
        } else {
            findViewById<ImageView>(R.id.usingroot)?.setImageResource(R.mipmap.float_using_center_green)
        }
    }

    override fun onupAction(isLeft: Boolean) {
        super.onupAction(isLeft)
        if (isLeft) {
            if (curStateIsDisconnecting) {
                findViewById<ImageView>(R.id.usingroot)?.setImageResource(R.mipmap.float_using_left_red)
            } else {
                findViewById<ImageView>(R.id.usingroot)?.setImageResource(R.mipmap.float_using_left_green)
            }
        } else {
            if (curStateIsDisconnecting) {
                findViewById<ImageView>(R.id.usingroot)?.setImageResource(R.mipmap.float_using_right_red)
            } else {
                findViewById<ImageView>(R.id.usingroot)?.setImageResource(R.mipmap.float_using_right_green)
            }

        }
    }

    companion object {
        var isLeft: Boolean = false
        /**
         * -1 means no position has been saved yet, so movetoLastLocation skips the move until
         * updateLastLocation has stored both coordinates.
         */
        var lastX: Float = -1.0f
        var lastY: Float = -1.0f
        var curStateIsDisconnecting: Boolean = false
    }

    override fun movetoLastLocation() {
        super.movetoLastLocation()
        if (lastX != -1.0f && lastY != -1.0f) {
            // Restores the edge image before animating back to the saved point.
            onupAction(isLeft)
            mMoveAnimator?.start(lastX, lastY)
        }
    }

    override fun updateLastLocation(left: Boolean, x: Float, y: Float) {
        super.updateLastLocation(left, x, y)
        isLeft = left
        lastX = x
        lastY = y
    }

    /**
     * 0 链接  1 断开
     */
    fun changeFloatState(state: Int) {
        // Posting queues the image change on the view's message queue, so callers on any thread
        // can use it. Any state other than 1 counts as connected.
        post {
            if (state == 1) {
                curStateIsDisconnecting = true
                if (isLeft) {
                    findViewById<ImageView>(R.id.usingroot)?.setImageResource(R.mipmap.float_using_left_red)
                } else {
                    findViewById<ImageView>(R.id.usingroot)?.setImageResource(R.mipmap.float_using_right_red)
                }

            } else {
                curStateIsDisconnecting = false
                if (isLeft) {
                    findViewById<ImageView>(R.id.usingroot)?.setImageResource(R.mipmap.float_using_left_green)
                } else {
                    findViewById<ImageView>(R.id.usingroot)?.setImageResource(R.mipmap.float_using_right_green)
                }
            }
        }
    }

}
