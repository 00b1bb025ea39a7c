/*
 * Shows custom centered toasts: plain text, success or fail images, and a delayed text tip. The
 * image and tip methods share one lazily created Toast in this object and swap its view, so a
 * later call restyles the same toast. The tip is shown 1000 ms later from a Timer, which
 * cancleTimer can stop first.
 */
package net.dalmefen.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import java.util.Timer
import java.util.TimerTask
import net.dalmefen.R

object CusToast {
    var timer: Timer? = null
    private var toast: Toast? = null
    /**
     * Builds a fresh Toast on each call and leaves the shared toast field untouched.
     */
    fun show(context: Context, msg: String) {
        val toast = Toast(context)
        val toastView = View.inflate(context, R.layout.view_toast_black222, null) as TextView
        toastView.text = msg
        toast.view = toastView
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * The shared Toast is made with the first caller's context and reused after that.
     */
    fun showSuccess(context: Context) {
        if (toast == null) {
            toast = Toast(context)
        }
        val toastView = View.inflate(context, R.layout.image_toast, null) as ImageView
        toastView.background = context.getDrawable(R.mipmap.repair_success)
        toast?.view = toastView
        toast?.setGravity(Gravity.CENTER, 0, 0)
        toast?.show()
    }

    fun showFail(context: Context) {
        if (toast == null) {
            toast = Toast(context)
        }
        val toastView = View.inflate(context, R.layout.image_toast, null) as ImageView
        toastView.background = context.getDrawable(R.mipmap.repair_fail)
        toast?.view = toastView
        toast?.setGravity(Gravity.CENTER, 0, 0)
        toast?.show()
    }


    fun showTTADToast(context: Context,string: String){
        if (toast ==null){
            toast = Toast(context)
        }
        val toastView = View.inflate(context, R.layout.ttad_toast, null) as RelativeLayout
        val tvTip = toastView.findViewById<TextView>(R.id.ttad_toast_tv)
        tvTip.text  =string
        toast?.view =toastView
        toast?.setGravity(Gravity.CENTER_HORIZONTAL, 0, 100)
        // Each call cancels any earlier Timer before making a new one, so cancleTimer stops the
        // only pending one.
        timer?.cancel()
        timer= Timer()
        // run() executes on the Timer's own background thread, not the calling thread.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                toast?.duration =Toast.LENGTH_LONG
                toast?.show()
            }
        }, 1000)

    }
    /**
     * Drops any pending tip show; nulling the field lets the next showTTADToast start a new Timer.
     */
    fun cancleTimer(){
        timer?.cancel()
        timer = null
    }
}
