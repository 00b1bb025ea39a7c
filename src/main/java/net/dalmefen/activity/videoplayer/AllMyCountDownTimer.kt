package net.dalmefen.activity.videoplayer

import android.os.CountDownTimer

/**
 * Calls callBack once, 400 ms after start; the 100 ms ticks do nothing.
 */
class AllMyCountDownTimer(val callBack: () -> Unit) : CountDownTimer(400, 100) {
    override fun onFinish() {
        callBack()
    }

    override fun onTick(millisUntilFinished: Long) {

    }

}
