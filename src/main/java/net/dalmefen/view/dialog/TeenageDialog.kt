/*
 * Shows a poster dialog whose text comes from the entity's closeInfo and which closes in one of
 * three ways: the next button, the acknowledge button, or a countdown started in onCreate. The
 * next button runs clickFun, while the acknowledge button and the timer run closeClickFun, and the
 * checkbox stores a "don't show again" flag through LoginManager. The dismiss override ties the
 * timer's lifetime to the dialog.
 */
package net.dalmefen.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.CheckBox
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.http.XrTennageEntity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.onClick

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class TeenageDialog(context: Context, val mXrTennage: XrTennageEntity, val clickFun: () -> Unit, val closeClickFun: () -> Unit) : Dialog(context, R.style.MyCommonDialog) {

    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tennageposter)
        findViewById<TextView>(R.id.tennageposter_content).text = mXrTennage.closeInfo

        // clickFun runs before the dialog closes here, unlike the acknowledge button and the
        // timer, which close first and then call closeClickFun.
        findViewById<TextView>(R.id.tennagenext).onClick {
            clickFun()
            dismiss()
        }
        findViewById<TextView>(R.id.tennage_know).onClick {
            dismiss()
            closeClickFun()
        }
        // The stored flag follows every toggle, so unchecking before closing writes false again.
        findViewById<CheckBox>(R.id.tennage_know_nomore).onCheckedChange { buttonView, isChecked ->
            LoginManager.setShowTeenageNoMore(isChecked)
        }
        // Closes the poster automatically after three seconds
        countDownTimer = object : CountDownTimer(3000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {

                LogUtil.i(TAG, "onTick ")
            }

            override fun onFinish() {
                dismiss()
                closeClickFun()
            }
        }
        countDownTimer?.start()
    }

    /**
     * The timer is cancelled first so that onFinish cannot fire after a manual close and call
     * dismiss and closeClickFun a second time; any exception from closing is dropped.
     */
    override fun dismiss() {
        try {
            countDownTimer?.cancel()
            super.dismiss()
        } catch (e: Exception) {
        }
    }
}
