/*
 * Each tick shows the remaining minutes, rounded up, in the menu's time label and copies them to
 * the menu and its time-card view.
 */
package net.dalmefen.view.menulabby

import android.os.CountDownTimer
import android.widget.TextView
import net.dalmefen.R

class FreeTimeCountDownTimer(private val labby: CusMenuLabby, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
  override fun onFinish() {}
  override fun onTick(millisUntilFinished: Long) {
    // Integer division drops partial minutes and the +1 rounds up, so 90,000 ms gives 1 here and
    // shows as 2.
    val minutes = (millisUntilFinished / 60000).toInt()
    labby.findViewById<TextView>(R.id.menulabby_cpttime).text = "${minutes + 1}分钟"
    labby.curDisConnectTime = minutes + 1
    labby.buyTimeCardView?.updateTimeValue(labby.curNormalTime, labby.curDisConnectTime)
  }

}
