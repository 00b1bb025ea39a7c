/*
 * Applies a heartbeat reply to the menu: stores the entity on the labby with the type, free flag
 * and use limit taken from it, then switches the time panels. Type "3" shows the month card end
 * time; any other type shows remaining minutes, picking the normal or the disconnect-time row by
 * whether normal time is zero. A null result changes nothing, and there is no error override.
 */
package net.dalmefen.view.menulabby

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lzy.okgo.model.Response

import net.dalmefen.R
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.HeartbeatEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.LogUtil

class HeartRecordCallback(private val labby: CusMenuLabby) : JsonCallback<ComResult<HeartbeatEntity>>() {

    override fun onSuccess(response: Response<ComResult<HeartbeatEntity>?>?) {
        super.onSuccess(response)
        response?.body()?.result?.apply {
            labby.cptInfoBean = this
            // A missing type defaults to "1", which lands in the minutes branch.
            labby.cptType = labby.cptInfoBean?.type ?: "1"
            // isFree is true only for the string "1".
            labby.isFree = labby.cptInfoBean?.isFree == "1"
            labby.useLimit = labby.cptInfoBean?.useLimit ?: ""
            LogUtil.i(labby.TAG, "cptType:${labby.cptType}")
            // Type "3" shows the month card end time instead of the remaining minutes
            if (labby.cptType == "3") {
                labby.findViewById<LinearLayout>(R.id.menu_time_free).visibility = View.GONE
                labby.findViewById<LinearLayout>(R.id.menu_time_month).visibility = View.VISIBLE
                labby.findViewById<TextView>(R.id.menulabby_endtime).text = labby.cptInfoBean?.buyEndTime.toString()
            } else {
                labby.findViewById<LinearLayout>(R.id.menu_time_free).visibility = View.VISIBLE
                labby.findViewById<LinearLayout>(R.id.menu_time_month).visibility = View.GONE
                labby.cptInfoBean?.apply {
                    // Zero or missing normal time shows the disconnect-time row; for example
                    // remainTimeValue null or 0 makes menulabby_time_ctp visible.
                    if ((this.remainTimeValue ?: 0) == 0) {
                        labby.findViewById<LinearLayout>(R.id.menulabby_time_ctp).visibility = View.VISIBLE
                        labby.findViewById<LinearLayout>(R.id.menulabby_time_normal).visibility = View.GONE
                    } else {
                        labby.findViewById<LinearLayout>(R.id.menulabby_time_ctp).visibility = View.GONE
                        labby.findViewById<LinearLayout>(R.id.menulabby_time_normal).visibility = View.VISIBLE
                    }
                    // The cached values treat null as 0, so the buy-time card always gets numbers.
                    labby.curNormalTime = remainTimeValue ?: 0
                    labby.curDisConnectTime = cptRemainTimeValue ?: 0
                    labby.buyTimeCardView?.updateTimeValue(labby.curNormalTime, labby.curDisConnectTime)
                    labby.findViewById<TextView>(R.id.menulabby_cpttime).text = "${cptRemainTimeValue}分钟"
                    labby.findViewById<TextView>(R.id.menulabby_time).text = "${remainTimeValue}分钟"

                    // The countdown starts only when normal time is used up and a disconnect time
                    // was sent; for example remainTimeValue 0 and cptRemainTimeValue 30 calls
                    // startFreeTimeCountDownTimer(30).
                    if ((this.remainTimeValue ?: 0) == 0) {
                        cptRemainTimeValue?.let { labby.startFreeTimeCountDownTimer(it) }
                    }
                }
            }
        }
    }
}
