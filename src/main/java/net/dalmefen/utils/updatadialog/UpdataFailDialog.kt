/*
 * Shows the given layout in a dialog centred on screen. show() starts the countdown and dismiss()
 * cancels it, so closing by hand stops the pending automatic close. Each new show() restarts the
 * full countdown.
 */
package net.dalmefen.utils.updatadialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity

class UpdataFailDialog(context: Context, themeResId: Int, var layoutResID: Int) : Dialog(context, themeResId) {

    // Closes the dialog automatically after three seconds
    private val countDownTimer: CountDownTimer = object : CountDownTimer(3000, 1000) {
        // The timer ticks each second, but only onFinish does any work.
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        window?.setGravity(Gravity.CENTER)
        setContentView(layoutResID)
    }

    override fun show() {
        super.show()
        countDownTimer.start()
    }

    override fun dismiss() {
        super.dismiss()
        countDownTimer.cancel()
    }
}
