package net.dalmefen.activity.videoplayer

import android.os.CountDownTimer

/**
 * Calls finishdo once, 400 ms after start; the 100 ms ticks do nothing.
 */
class AllMyCountDownTimer(val finishdo: () -> Unit) : CountDownTimer(400, 100) {
    override fun onFinish() {
        finishdo()
    }

    override fun onTick(millisUntilFinished: Long) {

    }

}
