/*
 * Shows a non-cancelable bottom-sheet picker of server zones with their ping times and queue
 * state, and hands the chosen zone id to a callback. On view creation the list starts from the
 * shared companion list. A 1 s poll of the connection binder's ping results then runs for up to 10
 * s, and the first non-empty batch goes to the presenter; the view-contract overrides replace the
 * list and fill in times. The confirm button is gated by two flags, one for a wait-time countdown
 * and one for the picked row's queue state. Confirming may first show a bad-network or
 * queue-change dialog before the callback, and onDestroyView stops every timer.
 */
package net.dalmefen.fragment.zonedialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_zonedialog.view.*
import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ZoneTestResult
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.IConnectionServiceBinder
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseDialogFragment
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showChangeQueueZoneDialog
import net.dalmefen.utils.showSelectZoneNetBadDialog
import net.dalmefen.view.customloading.WinLoading
import org.jetbrains.anko.backgroundResource

/**
 * The view side of ZoneDialogContract; the presenter is handed ping results and replies through
 * initAllZoneData and initRecommecdZoneData.
 */
class ZoneDialogFragment() :
    BaseDialogFragment<ZoneDialogContract.ZoneDialogView, ZoneDialogContract.ZoneDialogPresenter>(),
    ZoneDialogContract.ZoneDialogView {

    /**
     * Passed unchanged to presenter.listSuggestZone with each non-empty batch of ping results.
     */
    var useLimit: String? = null
    /**
     * Seconds the confirm button stays locked after opening; null, zero or a negative value skips
     * the lock.
     */
    var waitTime: Int? = 0
    /**
     * Receives the confirmed zone id right before the dialog closes; only the secondary
     * constructor sets it.
     */
    lateinit var zoneCallBack: (String) -> Unit

    /**
     * The fragment manager re-creates the picker after a rotation or a restore through the
     * no-argument constructor, without its callback; such a picker closes in onViewCreated.
     */
    constructor(useLimit: String? = null, waitTime: Int? = 0, zoneCallBack: (String) -> Unit) : this() {
        this.useLimit = useLimit
        this.waitTime = waitTime
        this.zoneCallBack = zoneCallBack
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_zonedialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning before initView means no timer is created for a re-created picker, so
        // onDestroyView has nothing to cancel.
        if (!::zoneCallBack.isInitialized) return dismissAllowingStateLoss()
        // initView must run before the poll, because it builds the adapter and the button state
        // that the poll's results update.
        initView()
        onViewClick()
        getPingResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheet)
        // Back presses and outside taps do nothing, so the picker closes only through the close
        // button, a confirmed pick or the line-up event.
        setCancelable(false)
    }

    /**
     * Row last tapped in the list; while it is null, the confirm click does nothing.
     */
    var zoneSelect: ZoneResult? = null

    var zoneChangeAdapter: ZoneDialogContract.ZoneChangeAdapter? = null

    override var presenter: ZoneDialogContract.ZoneDialogPresenter = ZoneDialogPresenterImpl()
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // A line-up success elsewhere closes the picker without calling the zone callback or
            // the listener.
            EventType.EVENT_LINEUPSUCCESSDIALOG -> {
                dismissAllowingStateLoss()
            }
        }
    }

    var zoneAllList: List<ZoneResult> = ArrayList()

    /** The listener of the connect bases (see newInstance): the zone picked, and the close button. */
    private var zoneSelectListener: OnZoneDialogSelectListener? = null

    /**
     * May be called after newInstance, because newInstance's callback reads the listener only when
     * a zone is confirmed.
     */
    fun setZoneListener(listener: OnZoneDialogSelectListener) {
        zoneSelectListener = listener
    }

    var zoneRecommendList: List<ZoneResult> = ArrayList()

    var allselectpos = 0

    /**
     * Built with a Long.MAX_VALUE duration, so it never finishes on its own and stops only when
     * cancelled.
     */
    private var queueViewCountDownTimer: CountDownTimer? = null


    private fun initView() {
        // The confirm button stays disabled until the given wait time has elapsed
        waitTime?.let { seconds ->
            if (seconds > 0) {
                // Ticks every second; when it finishes, the button is re-enabled only if the
                // picked row also allows it, so a queued row stays disabled.
                confirmEnableCountDownTimer = object : CountDownTimer(seconds * 1000L, 1000) {
                    override fun onFinish() {
                        requireView().zone_cofrim_bt?.text = getString(R.string.sure)
                        isConfirmCountDownFinished = true;
                        if (isConfirmNormalEnable) {
                            requireView().zone_cofrim_bt?.isEnabled = true
                        }
                    }

                    override fun onTick(timeLeft: Long) {
                        // Shows the seconds left rounded up, e.g. 2400 ms left gives 2400 / 1000 +
                        // 1 = 3 and the label "3S".
                        requireView().zone_cofrim_bt?.text = "${(timeLeft / 1000+1).toInt()}S"
                        requireView().zone_cofrim_bt?.isEnabled = false
                    }
                }
                confirmEnableCountDownTimer?.start()
                isConfirmCountDownFinished = false
                // Before the first tick the label shows seconds + 1, e.g. a waitTime of 5 shows
                // "6S".
                requireView().zone_cofrim_bt?.text = "${seconds + 1}S"
                requireView().zone_cofrim_bt?.isEnabled = false
            }
        }

        // The tap handler records the row and applies its queue state. A row whose isInQueue is
        // "true" greys out and disables the button. Any other row allows it, enabling it at once
        // only if the wait countdown has finished.
        zoneChangeAdapter = ZoneDialogContract.ZoneChangeAdapter(curZoneList) {
            LogUtil.i(TAG, "zoneSelect:${it.zonename} ${it.time}")

            zoneSelect = it
            if (zoneSelect?.isInQueue == "true") {
                requireView().zone_cofrim_bt.backgroundResource = R.drawable.bg_cor22_b3ecbc
                requireView().zone_cofrim_bt.isEnabled = false
                isConfirmNormalEnable = false
            } else {
                requireView().zone_cofrim_bt.backgroundResource = R.drawable.bg_cor22_41d058
                isConfirmNormalEnable = true
                if (isConfirmCountDownFinished) {
                    requireView().zone_cofrim_bt.isEnabled = true
                }
            }
        }
        // Refresh state stays on while the first poll runs; each results or timeout path turns it
        // off.
        zoneChangeAdapter?.setRefreshStatus(true)
        requireView().zone_RecyclerList?.layoutManager = LinearLayoutManager(context)
        requireView().zone_RecyclerList?.adapter = zoneChangeAdapter

        // Opens in the loading state: button disabled, refresh icon hidden and loader shown, until
        // a ping result or the 10 s timeout arrives.
        requireView().zone_cofrim_bt.backgroundResource = R.drawable.bg_cor22_b3ecbc
        requireView().zone_cofrim_bt.isEnabled = false
        isConfirmNormalEnable = false
        requireView().zone_refresh_iv?.visibility = View.GONE
        requireView().zone_refresh_ll.backgroundResource = R.drawable.bg_refresh_shape_09cb6640
        requireView().zone_winloading?.show()

        // Periodically refreshes the queue state shown in the list
        queueViewCountDownTimer = object : CountDownTimer(Long.MAX_VALUE, 2000L) {
            override fun onFinish() {
            }

            override fun onTick(p0: Long) {
                // Every 2 s the adapter recomputes how queued rows are shown.
                zoneChangeAdapter?.updateQueueViewShowtype()
            }
        }
        queueViewCountDownTimer?.start()
        isInQueue = false
    }

    /**
     * True when any zone in the last recommended list has isInQueue "true"; confirming then goes
     * through the queue-change dialog.
     */
    var isInQueue = false

    /**
     * Length in ms of both ping polls, i.e. ten 1 s ticks.
     */
    private var waitTestSpeedTime = 10000L

    private var pingDisposable: Disposable? = null
    private var testSpeedCountTimer: CountDownTimer? = null

    /**
     * The confirm button is enabled only when this and isConfirmNormalEnable are both true; this
     * one turns true when the wait countdown ends.
     */
    private  var isConfirmCountDownFinished= true

    /**
     * True when the picked row is not queued, or when ping results or the timeout have arrived;
     * refresh and a queued pick set it false.
     */
    private var isConfirmNormalEnable = true

    private  var confirmEnableCountDownTimer: CountDownTimer? = null
    private fun getPingResult() {
        // Polls the binder every second for up to waitTestSpeedTime (10 s). The first non-empty
        // result goes to the presenter and stops the poll. If nothing arrives, onFinish shows
        // every zone with "999". A poll still running is cancelled first, so only the new one
        // reports.
        testSpeedCountTimer?.cancel()
        object : CountDownTimer(waitTestSpeedTime, 1000) {
            override fun onFinish() {
                try {
                    // On timeout every zone shows "999", which onViewClick treats as a slow zone
                    // whenever the delay threshold is below 999.
                    curZoneList.forEach {
                        it.time = "999"
                    }
                    zoneChangeAdapter?.setNewData(curZoneList)
                    zoneChangeAdapter?.setRefreshStatus(false)
                    isConfirmNormalEnable = true
                    if (isConfirmCountDownFinished) {
                        requireView().zone_cofrim_bt.isEnabled = true
                    }
                    requireView().zone_winloading?.hide()
                    requireView().zone_refresh_iv?.visibility = View.VISIBLE
                    requireView().zone_cofrim_bt.backgroundResource = R.drawable.bg_cor22_41d058
                    requireView().zone_refresh_ll.backgroundResource = R.drawable.bg_refresh_shape
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }

            }


            override fun onTick(tx: Long) {
                // If the binder is not bound yet, that tick does nothing and the next tick tries
                // again.
                ConnectServiceManger.binder?.let { conn: IConnectionServiceBinder? ->
                    var pingResults: MutableList<ZoneTestResult>? = conn?.getPingResults()
                    pingResults?.let { rets: MutableList<ZoneTestResult> ->
                        if (rets.isNotEmpty()) {
                            LogUtil.i(TAG, "pingResult:${JSON.toJSONString(rets)}")

                            presenter.listSuggestZone(rets, useLimit)
                            pingDisposable?.dispose()

                            // Cancelling inside onTick stops further ticks and skips onFinish, so
                            // the timeout fallback does not overwrite the presenter's results.
                            testSpeedCountTimer?.cancel()
                        }
                    }
                }
            }

        }.apply {
            // Stored before start, so a later call, a refresh or onDestroyView can cancel this
            // poll.
            testSpeedCountTimer = this
        }.start()

    }

    companion object {
        /**
         * The connect bases' form: the zone picked goes to the listener given by setZoneListener,
         * with the asked useLimit, no connect channel, and not as a cafe zone. The connect details
         * stay with the caller, which writes the choice into its own request map.
         */
        fun newInstance(useLimit: String? = null, waitTime: Int? = 0, queueId: String? = null, zoneId: String? = null,
                        hwDetailGameId: String? = null, goodsCode: String? = null, isUsePayTime: String? = null,
                        isFreeConnect: Boolean = false, connectLocation: String? = null): ZoneDialogFragment {
            // lateinit lets the lambda refer to the dialog being built; the lambda reads dialog
            // only when a zone is confirmed, after the assignment.
            lateinit var dialog: ZoneDialogFragment
            dialog = ZoneDialogFragment(useLimit, waitTime) { zone ->
                dialog.zoneSelectListener?.onZoneCallback(zone, useLimit ?: "", "")
            }
            return dialog
        }

        /**
         * Lives in the companion, so every picker instance shares it and it outlives them. Each
         * picker opens with the list the last results left here, and every entry starts at time
         * "999" and not queued.
         */
        var curZoneList = mutableListOf<ZoneResult>(
            ZoneResult(
                zonename = "广东(电信)",
                zoneid = "13099a37-2b8a-4b12-966c-2e0339d2d454",
                time = "999",
                consumption = "0",
                diamond = "0",
                required = "0",
                vcoin = "0",
                isInQueue = "false"
            ),
            ZoneResult(
                zonename = "郑州电信",
                zoneid = "ab4c04e3a17b47e4bb8e98dbb30a6173",
                time = "999",
                consumption = "0",
                diamond = "0",
                required = "0",
                vcoin = "0",
                isInQueue = "false"
            ),
            ZoneResult(
                zonename = "重庆(电信)",
                zoneid = "f0131e62-8597-44bd-a5ef-48f7409be84d",
                time = "999",
                consumption = "0",
                diamond = "0",
                required = "0",
                vcoin = "0",
                isInQueue = "false"
            ),
            ZoneResult(
                zonename = "浙江二区",
                zoneid = "330ab80fa0ef4057ad00988bbb81d64d",
                time = "999",
                consumption = "0",
                diamond = "0",
                required = "0",
                vcoin = "0",
                isInQueue = "false"
            ),
            ZoneResult(
                zonename = "浙江(电信)",
                zoneid = "15795b19-59fb-4fb5-9b16-054ab8fc5172",
                time = "999",
                consumption = "0",
                diamond = "0",
                required = "0",
                vcoin = "0",
                isInQueue = "false"
            ),
            ZoneResult(
                zonename = "长沙(电信)",
                zoneid = "5fd96afe49e048229458eb0fed55ac6c",
                time = "999",
                consumption = "0",
                diamond = "0",
                required = "0",
                vcoin = "0",
                isInQueue = "false"
            )
        )
    }

    /**
     * A non-null list replaces the shared list and the shown rows, then restarts the regular poll,
     * which cancels any poll still running.
     */
    override fun initAllZoneData(zoneResult: List<ZoneResult>?) {
        zoneResult?.let {
            curZoneList = it as MutableList
            zoneChangeAdapter?.setNewData(it)
            getPingResult()
        } ?: {
            testSpeedCountTimer?.cancel()
            object : CountDownTimer(waitTestSpeedTime, 1000) {

                override fun onFinish() {
                    curZoneList.forEach {
                        it.time = "999"
                    }
                    zoneChangeAdapter?.setNewData(curZoneList)
                    zoneChangeAdapter?.setRefreshStatus(false)
                    requireView().zone_cofrim_bt.backgroundResource = R.drawable.bg_cor22_41d058
                    isConfirmNormalEnable = true
                    if (isConfirmCountDownFinished) {
                        requireView().zone_cofrim_bt.isEnabled = true
                    }
                    requireView().zone_winloading?.hide()
                    requireView().zone_refresh_iv?.visibility = View.VISIBLE
                    requireView().zone_refresh_ll.backgroundResource = R.drawable.bg_refresh_shape
                }


                override fun onTick(tx: Long) {
                    ConnectServiceManger.binder?.let { conn: IConnectionServiceBinder? ->
                        var pingResults: MutableList<ZoneTestResult>? = conn?.getPingResults()
                        pingResults?.let { rets: MutableList<ZoneTestResult> ->
                            if (rets.isNotEmpty()) {
                                LogUtil.i(TAG, "pingResult:${JSON.toJSONString(rets)}")
                                // Each zone is reset to "999" and takes the time of the result
                                // with the same id, e.g. results for zone A only give A its time,
                                // while B stays "999".
                                curZoneList.forEach { zone ->
                                    zone.time = "999"
                                    rets.forEach { res ->
                                        if (zone.zoneid == res.zoneId) {
                                            zone.time = res.time
                                        }
                                    }
                                }
                                // Leaves the loading state and lets the confirm button follow the
                                // countdown flag.
                                zoneChangeAdapter?.setNewData(curZoneList)
                                zoneChangeAdapter?.setRefreshStatus(false)
                                requireView().zone_cofrim_bt.backgroundResource = R.drawable.bg_cor22_41d058
                                isConfirmNormalEnable = true
                                if (isConfirmCountDownFinished) {
                                    requireView().zone_cofrim_bt.isEnabled = true
                                }
                                requireView().zone_winloading?.hide()
                                requireView().zone_refresh_ll.backgroundResource = R.drawable.bg_refresh_shape
                                requireView().zone_refresh_iv?.visibility = View.VISIBLE
                            }
                        }
                    }
                }

            }.apply {
                testSpeedCountTimer = this
            }.start()
        }()
    }

    override fun initRecommecdZoneData(resultList: List<ZoneResult>?, pingResult: List<ZoneTestResult>) {
        LogUtil.i(TAG, "initRecommecdZoneData ${resultList?.isNotEmpty()}")
        resultList?.let {
            // The recommended list becomes the shared list that later polls and timeouts work on.
            curZoneList = it as MutableList
            isInQueue = false
            // Times are copied by matching zoneid, and zones with no matching ping result keep
            // their own time; any queued zone sets isInQueue.
            it.forEach { result ->
                pingResult.forEach { zone ->
                    if (result.zoneid == zone.zoneId) {
                        result.time = zone.time
                    }
                }
                result.isInQueue.apply {
                    if (this == "true")
                        isInQueue = true
                }
            }
            zoneChangeAdapter?.setNewData(it)
            // The first row is marked as recommended, with -1 as the second argument when that
            // zone is queued and 0 otherwise.
            if (it[0]?.isInQueue == "true"){
                zoneChangeAdapter?.setItemRecommend(0,-1)
            }else {
                zoneChangeAdapter?.setItemRecommend(0,0)
            }
            zoneChangeAdapter?.setRefreshStatus(false)
        } ?: {
            zoneChangeAdapter?.setNewData(curZoneList)
            zoneChangeAdapter?.setItemRecommend(0,0)
            zoneChangeAdapter?.setRefreshStatus(false)
            requireView().zone_cofrim_bt.backgroundResource = R.drawable.bg_cor22_41d058
            isConfirmNormalEnable = true
            if (isConfirmCountDownFinished) {
                requireView().zone_cofrim_bt.isEnabled = true
            }
        }()
        // Both branches end the loading state and show the refresh icon again.
        requireView().zone_winloading?.hide()
        requireView().zone_refresh_iv?.visibility = View.VISIBLE
        requireView().zone_refresh_ll.backgroundResource = R.drawable.bg_refresh_shape
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The queue timer never ends on its own, so all timers are stopped here, however the
        // dialog was closed.
        queueViewCountDownTimer?.cancel()
        testSpeedCountTimer?.cancel()
        confirmEnableCountDownTimer?.cancel()
    }


    private fun onViewClick() {
        // Confirm works only once a row has been picked, and its time decides whether the
        // bad-network dialog comes first.
        requireView().zone_cofrim_bt.onClick {
            LogUtil.d(TAG, "SELECTZONE${zoneSelect}")
            zoneSelect?.apply {
                var delayTime = 100
                // delayConfig is a comma-separated pair whose second number is the threshold in
                // ms, e.g. "50,80" gives 80. Any other shape keeps 100.
                if (LoginManager.delayConfig.split(",").size == 2) {
                    delayTime = LoginManager.delayConfig.split(",")[1].toInt()
                }
                // A null time counts as 999, e.g. time "120" against 80 shows the bad-network
                // dialog first, while "60" goes straight on.
                if ((this.time?.toInt() ?: 999) > delayTime) {
                    // The block passed here runs only when that dialog invokes it, and then
                    // follows the same steps as the fast-zone branch.
                    context?.showSelectZoneNetBadDialog {
                        // A picked zone without an id closes the picker without calling the
                        // callback.
                        zoneid?.apply {
                            if (this@ZoneDialogFragment.isInQueue) {
                                // While a zone is queued, the switch is confirmed in a second
                                // dialog whose first block does nothing; when the call yields
                                // null, e.g. with no context, the zone is passed on directly.
                                context?.showChangeQueueZoneDialog({

                                }) {
                                    zoneCallBack(this)
                                    dismissAllowingStateLoss()
                                } ?: {
                                    zoneCallBack(this)
                                    dismissAllowingStateLoss()
                                }()
                            } else {
                                zoneCallBack(this)
                                dismissAllowingStateLoss()
                            }
                        } ?: {
                            dismissAllowingStateLoss()
                        }()
                    }
                } else {
                    // Fast zone: the same queue check, then the zone id is passed on and the
                    // picker closes.
                    zoneid?.apply {
                        if (this@ZoneDialogFragment.isInQueue) {
                            context?.showChangeQueueZoneDialog({

                            }) {
                                zoneCallBack(this)
                                dismissAllowingStateLoss()
                            } ?: {
                                zoneCallBack(this)
                                dismissAllowingStateLoss()
                            }()
                        } else {
                            zoneCallBack(this)
                            dismissAllowingStateLoss()
                        }
                    } ?: {
                        dismissAllowingStateLoss()
                    }()
                }
            }
        }

        requireView().zone_refresh_ll.onClick {
            XrEvent.addEvent("constituency_refresh")
            // Refresh returns to the loading state and marks the button as not allowed until new
            // times arrive.
            requireView().zone_cofrim_bt.backgroundResource = R.drawable.bg_cor22_b3ecbc
            requireView().zone_cofrim_bt.isEnabled = false
            isConfirmNormalEnable = false
            requireView().zone_winloading?.show()
            requireView().zone_refresh_ll.backgroundResource = R.drawable.bg_refresh_shape_09cb6640
            requireView().zone_refresh_iv?.visibility = View.GONE
            requireView().zone_RecyclerList.visibility = View.VISIBLE
            zoneChangeAdapter?.setRefreshStatus(true)

            // Asks the service for fresh pings before restarting the poll, which cancels any poll
            // still running.
            ConnectServiceManger.binder?.refreshPingResult()
            getPingResult()
        }
        requireView().zone_dialog_close.onClick {
            XrEvent.addEvent("constituency_close")
            // Closing notifies the listener's onZoneDialogDismiss; a confirmed pick does not.
            dismissAllowingStateLoss()
            zoneSelectListener?.onZoneDialogDismiss()
        }
    }


}
