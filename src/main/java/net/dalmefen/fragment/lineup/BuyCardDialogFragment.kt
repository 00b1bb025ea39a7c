/*
 * Shows a non-cancelable bottom dialog that offers one recommended time ticket and lets the user
 * buy it or open a web page with more options. `onCreate` reads the arguments first, so
 * `onViewCreated` can show a `card` passed in directly, or else fetch one for `queueId` through
 * `listSuggectTimeTicket`. `showCard` fills the views and stores `tabindex` and `ticketid`, which
 * the "more" link and the payment-success handler later put into their URLs. The buy button opens
 * a `PaySheet` with a JSON order. A later `EVENT_PAYSUCCESS` from `EventManager` closes the dialog
 * and opens the pay-area page.
 */
package net.dalmefen.fragment.lineup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lzy.okgo.model.Response

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseDialogFragment
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.paydialog.PaySheet
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startWebActivity

import org.json.JSONObject

/**
 * 快捷购卡
 */
class BuyCardDialogFragment : BaseDialogFragment<BuyCardView, BuyCardPresenter>(), SubscriberListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_dialog_buycard, null)
    override var presenter: BuyCardPresenter = BuyCardPresenterImpl()

    /**
     * Used only when `card` is null, as the key for fetching a suggested ticket.
     */
    var queueId: String? = null
    var card: TimeTicketEntity? = null //展示的数据
    var connectlocation: String? = null
    /**
     * These stay at 0 and "" until `showCard` runs, so a tap on "more" before loading finishes
     * sends those defaults.
     */
    private var tabindex: Int = 0
    private var ticketid: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.buycard_close).onClick {
            dismiss()
        }
        // Builds the pay-area URL from the stored tab and ticket, with `autoBack` falling back to
        // 0 when the config is absent; the dialog is dismissed even if there is no context to
        // launch from.
        requireView().findViewById<TextView>(R.id.moretv)!!.onClick {
            context?.let {
                startWebActivity("${Apis.getHwUrlNew("payarea")}&tabindex=${tabindex}&ticketid=${ticketid}&autoBack=${card?.ydnCptHighconfig?.autoBack
                        ?: 0}&appsource=recommended_card_more", it)
            }
            dismiss()
        }
        // A card passed in the arguments takes precedence over fetching; with neither set, the
        // layout keeps its default contents.
        if (card != null)
            showCard(card!!)
        else if (queueId != null)
            // The response can arrive after the dialog has closed, so the result is shown only
            // while it is still showing.
            listSuggectTimeTicket(queueId!!) {
                if (isShowing()) {
                    showCard(it)
                }
            }
    }

    private fun showCard(timeCard: TimeTicketEntity) {
        // Second guard, because `showCard` touches `requireView()`, which throws once the view is
        // gone.
        if (!isShowing()) return
        tabindex = timeCard.tabindex ?: 0
        ticketid = timeCard.id ?: ""
        requireView().findViewById<TextView>(R.id.configtypetv)?.text = timeCard.ydnCptHighconfig?.title
        requireView().findViewById<TextView>(R.id.romsizetv)?.text = timeCard.ydnCptHighconfig?.configinfoMap?.cpu
        requireView().findViewById<TextView>(R.id.diskssdsizetv)?.text = timeCard.ydnCptHighconfig?.configinfoMap?.ssd
        requireView().findViewById<TextView>(R.id.showcardnametv)?.text = timeCard.ydnCptHighconfig?.configinfoMap?.pci
        requireView().findViewById<TextView>(R.id.showcarddesctv)?.text = timeCard.ydnCptHighconfig?.configinfoMap?.pciType
        requireView().findViewById<TextView>(R.id.showcardsizetv)?.text = timeCard.ydnCptHighconfig?.configinfoMap?.pciMem
        requireView().findViewById<TextView>(R.id.cardpricetv)?.text = timeCard.price
        requireView().findViewById<TextView>(R.id.cardtimetv)?.text = "/${timeCard.timetickettitle}"
        // The first-buy badge appears only for the exact string "1"; null or any other value hides
        // it.
        requireView().findViewById<ImageView>(R.id.firstbyimg)?.visibility = if (timeCard.firstbuy == "1") View.VISIBLE else View.GONE
        timeCard.ydnCptHighconfig?.specialruleListMap?.let { specialrule ->
            activity?.let { act ->
                val width = (ScreenUtil.getScreenWidth(act) - act.resources.getDimension(R.dimen.qb_px_56)) / specialrule.size
                // Clearing first keeps repeated `showCard` calls from stacking duplicate rule
                // items.
                requireView().findViewById<LinearLayout>(R.id.configdesclayout).removeAllViews()
                specialrule.forEach {
                    if (!it.title.isNullOrBlank()) {
                        val view = View.inflate(context, R.layout.item_specialrule, null)
                        view.findViewById<TextView>(R.id.speciairuletv).text = it.title
                        view.findViewById<ImageView>(R.id.speciairuletvimg).showImage(act, it.icon)
                        requireView().findViewById<LinearLayout>(R.id.configdesclayout).addView(view, ViewGroup.LayoutParams(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
                    }
                }
            }
        }
        // Rebinding the listener on each `showCard` makes the button buy whichever ticket was
        // shown last.
        requireView().findViewById<Button>(R.id.buynowbtn)?.onClick {
            addEvent("GameDetailspage _Purchase")
            activity?.supportFragmentManager?.let {
                PaySheet()
                        .withPay(timeCard.price ?: return@onClick, JSONObject().apply {
                            put("type", "8")
                            put("id", timeCard.id)
                            put("number", "1")
                            put("isChangePay", "1")
                            // The whole `connectlocation` string is matched against each key, so
                            // "2,3" matches only that exact text; null and unlisted values fall to
                            // `QueueUp_RecommendCard`.
                            val pageCode =
                                    when (connectlocation) {
                                        "1" -> "mine_free"
                                        "2,3" -> "Gamedetails_page"
                                        "4" -> "Fun_start_game"
                                        "5" -> "Exchange_account_details"
                                        "8" -> ""
                                        "6,7" -> "Log_into_your steam"
                                        "10,11" -> "Log_into_your_steam"
                                        "9" -> "Gamedetails_page"
                                        "12" -> "Keyboard_connection"
                                        "13" -> "fast_purchase"
                                        "14" -> "Change_queue"
                                        else -> "QueueUp_RecommendCard"
                                    }
                            put("pageCode", pageCode)
                        }.toString(), null, null)
                        .show(it)
                // Dismissal happens only when the activity's fragment manager is available, right
                // after the sheet is shown.
                dismiss()
            }
        }
    }

    override fun isFullScreen(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheet)
        // Back and outside taps cannot close the dialog; only the close button, "more", a purchase
        // or payment success do.
        setCancelable(false)
        // Registering here lets `onEvent` receive the payment-success event while the pay sheet is
        // open.
        EventManager.register(this)
        arguments?.let {
            queueId = it.getString("queueId")
            connectlocation = it.getString("connectlocation")
            // A missing "card" key yields null, which makes `onViewCreated` fall back to fetching
            // by `queueId`.
            card = it.getSerializable("card") as TimeTicketEntity?
        }
    }

    private fun listSuggectTimeTicket(queueId: String, result: (TimeTicketEntity) -> Unit) {
        startGetRequest("timeTicket/listSuggectTimeTicket.json", addMac("token" to LoginManager.token, "queueId" to queueId), callback = object : JsonCallback<ComResult<TimeTicketEntity>>() {
            override fun onSuccess(response: Response<ComResult<TimeTicketEntity>>?) {
                super.onSuccess(response)
                // If the response, body or result is null, the callback never runs and the dialog
                // keeps its default contents.
                response?.body()?.result?.let {
                    result.invoke(it)
                }
            }
        })
    }

    companion object {
        /**
         * Only non-null values are stored, so absent keys read back as null in `onCreate`.
         */
        @JvmStatic
        fun newInstance(queueId: String? = null, card: TimeTicketEntity? = null, connectlocation: String? = null) =
                BuyCardDialogFragment().apply {
                    arguments = Bundle().apply {
                        queueId?.let {
                            putString("queueId", it)
                        }
                        connectlocation?.let {
                            putString("connectlocation", it)
                        }
                        card?.let {
                            putSerializable("card", it)
                        }
                    }
                }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Uses the current `tabindex` and `ticketid` but a different `appsource` and no
        // `autoBack`, unlike the "more" link.
        if (event.eventType == EventType.EVENT_PAYSUCCESS) {
            dismiss()
            context?.let {
                startWebActivity(Apis.getHwUrlNew("payarea") + "&tabindex=" + tabindex + "&ticketid=" + ticketid + "&appsource=payOverBackLocation", it)
            }
        }
    }
}
