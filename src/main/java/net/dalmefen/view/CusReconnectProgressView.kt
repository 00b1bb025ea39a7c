/*
 * Draws an endless sliding progress bar by moving the child progressview along X every 10 ms.
 * Position starts at minus the qb_px_78 dimension, rises by 10 per tick, and jumps back once it
 * reaches qb_px_200. The timer is created on the first post and cancelled when the view detaches.
 */
package net.dalmefen.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import net.dalmefen.R

class CusReconnectProgressView(context: Context, attributes: AttributeSet?): FrameLayout(context,attributes) {

    private var timer: CountDownTimer?=null
    private val progressLength by lazy {
        context.resources.getDimension(R.dimen.qb_px_200)
    }
    internal var curLength = 0f
    init {
        LayoutInflater.from(context).inflate(R.layout.view_reconnect_progress,this)
        post {
            curLength = -context.resources.getDimension(R.dimen.qb_px_78)
            // A Long.MAX_VALUE duration means the countdown never finishes in practice, so
            // onFinish stays empty.
            timer = object : CountDownTimer(Long.MAX_VALUE,10){


                override fun onTick(p0: Long) {
                    // With a start of -78 and a limit of 200, the values run -78, -68, ..., 192,
                    // 202. At 202 the test fails and the position resets, so the bar overshoots
                    // the limit by 2.
                    if (curLength<progressLength){
                        curLength+=10f
                    }else{
                        curLength= -context.resources.getDimension(R.dimen.qb_px_78)
                    }
                    findViewById<View>(R.id.progressview).translationX  = curLength
                }

                override fun onFinish() {

                }
            }
            timer?.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Nothing restarts the timer, because the post in init runs only once. A view detached and
        // then reattached stays still.
        timer?.cancel()
    }

}
