/*
 * Shows a panel with the user's remaining minutes and a list of time cards loaded from the server,
 * and opens a payment sheet when a card's price area is tapped and the dialog is confirmed. The
 * constructor inflates the layout at once but puts all view wiring inside post, so clicks, the
 * empty view, the adapter and the first load are set up when that queued block runs.
 * listTimeTicket moves the empty view through loading, no-data, normal and error states and passes
 * any received list to the adapter. updateTimeValue repeats the constructor's time display for
 * later refreshes.
 */
package net.dalmefen.view.applabby

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import org.json.JSONObject

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.TimeTicketEntity
import net.dalmefen.fragment.paydialog.PaySheet
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.hideFromLeft
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showBuyTimeCardDialog
import net.dalmefen.view.CommEmptyView

class CusBuyTimeCardView : FrameLayout {

    private val TAG = "CusBuyTimeCardView"

    /**
     * Starts with an empty list; every load replaces its whole contents through setNewData.
     */
    private val timeCardAdapter = TimeCardAdapter(ArrayList())
    /**
     * Stays null until the posted block creates it, and listTimeTicket's safe calls skip state
     * changes while it is null.
     */
    private var timeCardEmptyView: CommEmptyView? = null
    val listener: OnBuyTimeCardViewListener
    /**
     * Sent unchanged as the useLimit request parameter on every list load.
     */
    val useLimit: String

    constructor(context: Context, useLimit: String, normalTime: Int, disconnectTime: Int, listener: OnBuyTimeCardViewListener) : super(context) {
        this.useLimit = useLimit
        this.listener = listener

        LayoutInflater.from(context).inflate(R.layout.view_buytimecard, this)

        post {
            findViewById<TextView>(R.id.buycard_back).onClick {
                hideFromLeft(this@CusBuyTimeCardView)
                addEvent("cloud_menu_time_close")
            }
            findViewById<Button>(R.id.buycard_gogetfreetime).onClick {
                listener.goGetFreeTime()
                addEvent("cloud_menu_time_free")
            }
            // Only an exact zero shows the ctp layout; for example normalTime 30 hides it and
            // shows the normal layout instead.
            if (normalTime == 0) {
                findViewById<LinearLayout>(R.id.buycard_time_ctp).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.buycard_time_normal).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.buycard_time_ctp).visibility = View.GONE
                findViewById<LinearLayout>(R.id.buycard_time_normal).visibility = View.VISIBLE
            }
            // Both labels are filled whichever layout is visible, so switching layouts later never
            // shows stale text.
            findViewById<TextView>(R.id.buycard_cpttime).text = "${disconnectTime}分钟"
            findViewById<TextView>(R.id.buycard_time).text = "${normalTime}分钟"

            // The last lambda reloads the list, so the empty view's retry runs the same request as
            // the first load.
            timeCardEmptyView = CommEmptyView(context,"暂无时长卡", false,"",  {}, {
                listTimeTicket { data -> timeCardAdapter.setNewData(data) }
            })
            timeCardAdapter.emptyView = timeCardEmptyView

            timeCardAdapter.setOnItemChildClickListener { adapter, view, position ->
                try {
                    if (view.id == R.id.timecard_pricelayout) {
                        showBuyTimeCardDialog(context, {
                            // The item is looked up only when the dialog's callback runs, not at
                            // the moment of the tap.
                            val item = adapter.data[position] as TimeTicketEntity
                            val sheet = PaySheet().withPay(
                                    "${item.price}", JSONObject().apply {
                                // Ticket type "5" is sent as "8" and "4" as "9"; any other type
                                // sends an empty string.
                                put("type", when (item.tickettype) {
                                    "5" -> "8"
                                    "4" -> "9"
                                    else -> ""
                                })
                                put("id", item.id)
                                put("number", "1")
                            }.toString(), null, null
                            )
                            // This cast requires the view to be built with a FragmentActivity
                            // context.
                            sheet.show((context as FragmentActivity).supportFragmentManager)
                        })
                    }
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
            }

            findViewById<RecyclerView>(R.id.timecardlist).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = timeCardAdapter
            }
            // Initial load, made only after the adapter and empty view are attached.
            listTimeTicket { data -> timeCardAdapter.setNewData(data) }
        }
    }

    /**
     * Requests the ticket list with the login token and useLimit, reporting progress through
     * timeCardEmptyView and handing the list to callback.
     */
    private fun listTimeTicket(callback: (List<TimeTicketEntity?>) -> Unit) {
        val params = addMac("token" to LoginManager.token, "useLimit" to useLimit)
        startRequest("listTimeTicket", params, httpJsonCallback = object : JsonCallback<ComResult<TimeCardEntity>>() {
            override fun onStart(request: Request<ComResult<TimeCardEntity>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                timeCardEmptyView?.changeState(CommEmptyView.STATE_LOADING)
            }

            override fun onSuccess(resultData: Response<ComResult<TimeCardEntity>>?) {
                super.onSuccess(resultData)
                // An empty list still reaches callback and clears the adapter, while a missing
                // body, result or list shows no-data and leaves the old items in place.
                resultData?.body()?.result?.list?.apply {
                    timeCardEmptyView?.changeState(if (isEmpty()) CommEmptyView.STATE_NODATA else CommEmptyView.STATE_NORMAL)
                    callback(this)
                } ?: timeCardEmptyView?.changeState(CommEmptyView.STATE_NODATA)
            }

            override fun onError(resultData: Response<ComResult<TimeCardEntity>>?) {
                super.onError(resultData)
                // Failures only switch the empty view to its error state; adapter data is left
                // unchanged.
                timeCardEmptyView?.changeState(CommEmptyView.STATE_ERROR)
            }
        })
    }

    /**
     * Safe to call at any time after construction, since the layout is inflated synchronously; for
     * example (0, 15) shows the ctp layout with "15分钟".
     */
    fun updateTimeValue(normalTime: Int, disconnectTime: Int) {
        if (normalTime == 0) {
            findViewById<LinearLayout>(R.id.buycard_time_ctp).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.buycard_time_normal).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.buycard_time_ctp).visibility = View.GONE
            findViewById<LinearLayout>(R.id.buycard_time_normal).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.buycard_cpttime).text = "${disconnectTime}分钟"
        findViewById<TextView>(R.id.buycard_time).text = "${normalTime}分钟"
    }
}
