/*
 * Shows the user's in-use cloud computers in a pull-to-refresh list and sends each row action
 * (connect, restart, close, repair) to the presenter, which answers through the UsingView
 * overrides such as addComputerData, connectSuccess and disConnect. Reloads come from onResume,
 * the visible-hint callback, pull-to-refresh, event-bus events and a local broadcast receiver; the
 * receiver is registered in onViewCreated and unregistered in onDestroy. A blank LoginManager
 * token shows error_view and hides the list. An optional advert from XrAdUtil is placed in the
 * list footer and in an inline container. The row count is published as EVENT_COMPUTERCOUNT after
 * loads, removals and returned activity results.
 */
package net.dalmefen.fragment.using

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.fragment_using.*

import org.jetbrains.anko.setTextResource

import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.webrtcconnect.startWebRtcConnect
import net.dalmefen.application.AppInitUtil
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.http.Apis
import net.dalmefen.http.XrAdEntity
import net.dalmefen.http.XrAdUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.failureDialogDestory
import net.dalmefen.utils.handlerAdClick
import net.dalmefen.utils.onClick
import net.dalmefen.utils.operatAdver
import net.dalmefen.utils.postEnable
import net.dalmefen.utils.showImageCorner
import net.dalmefen.utils.showRebootDialog
import net.dalmefen.utils.showaConnectedByotherTerminalDialog
import net.dalmefen.utils.showUsingFloatPermissionDialog
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.toast
import net.dalmefen.utils.usingfloatPermissionDialog
import net.dalmefen.view.refreshheader.MyRefreshHeader

class UsingFragment : BaseFragment<UsingContract.UsingView, UsingContract.UsingPresenter>(), UsingContract.UsingView {
    /**
     * Presenter that every row action and reload calls into; its results come back through the
     * UsingView overrides below.
     */
    override var presenter: UsingContract.UsingPresenter = UsingPresenterImpl()

    /**
     * Holds the current disconnect-confirmation dialog; showDisConnectDialog dismisses it before
     * building a replacement, so only one is kept.
     */
    private var dialog: Dialog? = null

    /**
     * Assigned in onViewCreated; presenter callbacks, events and the receiver all read it, so they
     * must not run before the view is created or this throws.
     */
    private lateinit var usadapter: UsingNewAdapter

    /**
     * Starts GONE so no empty message appears before the first load; addComputerData makes it
     * visible once data has arrived.
     */
    private var emtpyView: View? = null

    private val TAG = "UsingFragment"
    /**
     * Initial list handed to the adapter; later code reads adapter.data instead of this field.
     */
    val newdatas: MutableList<CurrentcptBean> = ArrayList<CurrentcptBean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_using, container, false)

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        permission = RxPermissions(activity as Activity)
        // One receiver is registered for three actions and dispatches on the action string in
        // onReceive.
        var filer = IntentFilter("usingcostblanace")
        filer.addAction("usingfloat_connect")
        filer.addAction("changeVM")
        // The null check registers the receiver only once per fragment instance, so a recreated
        // view does not add a second registration; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (mBroadcaseRedceiver == null) {
            mBroadcaseRedceiver = UsingBroadcaseRedceiver();
            context?.let {
                ContextCompat.registerReceiver(it, mBroadcaseRedceiver, filer, ContextCompat.RECEIVER_NOT_EXPORTED)
            }
        }
        usadapter = UsingNewAdapter(newdatas)

        // Empty-state view is attached before any data so the adapter can show it for an empty
        // list; its link opens a web page whose URL comes from Apis.
        val emtyView = View.inflate(context, R.layout.include_new_error_view, null)
        val include_new_error_event = emtyView.findViewById<TextView>(R.id.include_new_error_event)
        include_new_error_event.onClick {

            XrEvent.addEvent("home_using_ToConnect")
            sendUmengEvent("using", "using_click", "using_to_connect")
            emtyView.context?.let { Apis.getHwUrlNew("strategyfrist").startWebActivity(it) }
        }
        emtpyView = emtyView
        emtpyView?.visibility = View.GONE
        usadapter.setEmptyView(emtyView)
        usadapter.setOnItemChildClickListener { adapter, view, position ->
            view?.postEnable()
            if (adapter.data.size <= 0) {
                return@setOnItemChildClickListener
            }

            var cptBean = adapter.getData().get(position) as CurrentcptBean
            cptBean?.let { it ->
                when (view.id) {
                    R.id.item_using_connect -> { // 连接
                        XrEvent.addEvent("mine_Cloudcomputer_Using_connect")
                        if (it.status.equals("1") && it.repairState.equals("1")) {
                            presenter.connectUse(it.userCptId, position)
                        }
                    }
                    R.id.item_using_restart -> { // 重启
                        XrEvent.addEvent("mine_Cloudcomputer_Using_restart")
                        // Restart is skipped for machines with useLimit "phone" or status "2";
                        // otherwise a confirmation dialog calls restartHost, with an empty zoneId
                        // when it is null.
                        if (it.useLimit.equals("phone") || it.status.equals("2")) {
                        } else {
                            it.cptId?.let {
                                context?.showRebootDialog({
                                    presenter.restartHost(it, cptBean.zoneId
                                            ?: "", position)
                                })
                            }
                        }
                    }
                    R.id.item_using_close -> { // 关闭
                        XrEvent.addEvent("mine_Cloudcomputer_Using_disconnect")
                        disConnectWithCoin(it, position)
                    }
                    R.id.item_using_repair -> { // 修复
                        XrEvent.addEvent("mine_Cloudcomputer_Using_repair")
                        if (it.status.equals("1") && it.repairState.equals("1")) {
                            it.userCptId?.let { presenter.repairHost(it, position) }
                        }
                    }
                    // The error badge opens a support page built from Apis with "&from=use"
                    // appended.
                    R.id.using_state_error -> {
                        context?.let { (Apis.getHwUrlNew("serverCompanyid") + "&from=use").startWebActivity(it) }
                    }
                }
            }


        }
        usinglist.layoutManager = LinearLayoutManager(usinglist.context)
        usinglist.adapter = usadapter
        // The footer is inflated against usinglist without attaching it; initadView adds it to the
        // adapter only when an advert is to be shown.
        val footView = getLayoutInflater().inflate(R.layout.foot_layout, usinglist, false)
        using_foot_express_container = footView.findViewById(R.id.using_foot_express_container)
        ad_foot_using_content = footView.findViewById(R.id.ad_foot_using_content)
        ad_foot_using_close = footView.findViewById(R.id.ad_foot_using_close)

        smartrefresh.apply {
            setRefreshHeader(MyRefreshHeader(smartrefresh.context).apply {
                setPrimaryColors(resources.getColor(R.color.white))
                setLoaingColor(R.color.green_39db2b)
            })
            setRefreshFooter(ClassicsFooter(smartrefresh.context).apply {
                setPrimaryColor(resources.getColor(R.color.comm_bg_black))
            })
            setEnableRefresh(true)
            // Reloads only while checkToken passes; otherwise the header is stopped at once and a
            // login prompt shown, so the refresh animation never spins without a request.
            setOnRefreshListener {
                if (checkToken()) {
                    presenter.useCurrentCpt()
                } else {
                    smartrefresh?.finishRefresh()
                    showLoginDialog()
                }
            }
        }

        // With a 25 dp header and trigger rate 1.0, pulling the full 25 dp triggers a refresh;
        // drag rate 1.0 moves content one-to-one, and max drag rate 2.0 caps the pull at twice the
        // header height, 50 dp.
        smartrefresh?.setHeaderHeight(25f)
        smartrefresh?.setHeaderTriggerRate(1.0f)
        smartrefresh.setDragRate(1.0f)
        smartrefresh.setHeaderMaxDragRate(2.0f)
        smartrefresh.setEnableFooterTranslationContent(false)
        include_error_event.onClick {
            showLoginDialog()
        }
        // Runs last because it adds the footer to the adapter set up above.
        initadView()
    }

    /**
     * Advert loaded for slot "4"; while null, onResume and addComputerData never reveal the inline
     * advert container.
     */
    var xrAd: XrAdEntity? = null
    private fun initadView() {
        xrAd = XrAdUtil.loadAd("4")
        xrAd?.let { ad ->
            if (ad.adverisshow.equals("1")) {
                using_express_container?.post {
                    usadapter.removeFooterView(using_foot_express_container)
                    usadapter.addFooterView(using_foot_express_container)
                    // "1" shows both close buttons and "0" hides them; any other value leaves them
                    // as inflated.
                    if (ad.adverallowclose.equals("1")) {
                        ad_foot_using_close.visibility = View.VISIBLE
                        ad_using_close?.visibility = View.VISIBLE
                    } else if (ad.adverallowclose.equals("0")) {
                        ad_foot_using_close.visibility = View.GONE
                        ad_using_close?.visibility = View.GONE
                    }

                    // Both advert areas report click code "5" and then dispatch by advertype; the
                    // close buttons below report code "4" and hide only their own container.
                    using_foot_express_container.onClick {
                        XrEvent.addEvent("home_using_advertising")
                        context?.let { operatAdver(it, "5", "", ad.id.toString(), "") }
                        context?.handlerAdClick(ad.advertype, ad)
                    }
                    using_express_container?.onClick {
                        XrEvent.addEvent("home_using_advertising")
                        context?.let { operatAdver(it, "5", "", ad.id.toString(), "") }
                        context?.handlerAdClick(ad.advertype, ad)
                    }
                }
                ad_foot_using_close.onClick {
                    context?.let { operatAdver(it, "4", "", ad.id.toString(), "") }
                    using_foot_express_container.visibility = View.GONE
                }
                ad_using_close?.onClick {
                    context?.let { operatAdver(it, "4", "", ad.id.toString(), "") }
                    using_express_container.visibility = View.GONE
                }

                context?.let {
                    ad_foot_using_content.showImageCorner(it, ad.adverlocationpictureurl)
                    ad_using_content.showImageCorner(it, ad.adverlocationpictureurl)
                }
            } else {
                // When the advert is not flagged to show, both containers stay hidden.
                using_express_container.visibility = View.GONE
                using_foot_express_container.visibility = View.GONE
            }
        }
        LogUtil.i(TAG, "xrAd:" + xrAd?.adverlocationpictureurl)
    }

    /**
     * Any returned result, including from the overlay settings screen opened with request code 0,
     * republishes the real row count, which showpermissionDialog set to 0 while its dialog was up.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var usinglist = usadapter.getData()
        EventManager.sendEvent(Event(EventType.EVENT_COMPUTERCOUNT, usinglist.size))
    }

    /**
     * Called when the machine is reported as in use on another terminal; confirming the dialog
     * calls repairHost with the extra flag true. Nothing is shown if message, context or userCptId
     * is null.
     */
    override fun connectByOtherTerminal(message: String?, userCptId: String?, position: Int) {
        message?.let { err ->
            context?.let {
                userCptId?.let { userCptId ->
                    it.showaConnectedByotherTerminalDialog(err, {
                        presenter.repairHost(userCptId, position, true)
                    })
                }
            }
        }
    }


    private var permission: RxPermissions? = null
    /**
     * Footer advert views, looked up from the inflated footer in onViewCreated.
     */
    private lateinit var using_foot_express_container: ViewGroup
    private lateinit var ad_foot_using_content: ImageView
    private lateinit var ad_foot_using_close: ImageView

    /**
     * Result of useCurrentCpt. The inline advert is shown only when an advert exists and the list
     * is empty. A non-empty list also asks the connect-service binder, when present, to show its
     * floating view. A pending request from showFloatPermissionDialog is handled here once, after
     * the data it needs has arrived.
     */
    override fun addComputerData(list: MutableList<CurrentcptBean>) {
        smartrefresh?.finishRefresh()
        usadapter.setNewData(list)
        emtpyView?.setVisibility(View.VISIBLE)
        xrAd?.let {
            if (list.isEmpty()) {
                using_express_container?.setVisibility(View.VISIBLE)
            } else {
                using_express_container?.setVisibility(View.GONE)
            }
        }
        if (!list.isEmpty()) ConnectServiceManger.getBinder()?.showGlobalUsingFloatView()
        EventManager.sendEvent(Event(EventType.EVENT_COMPUTERCOUNT, list.size))
        if (needshowPermissionDialog) {
            needshowPermissionDialog = false
            showpermissionDialog()
        }
    }


    /**
     * Position must be a valid index; only the empty-list case is guarded here.
     */
    override fun updateFormatState(state: String, position: Int) {
        if (usadapter.data.size <= 0) return
        var dt = usadapter.getData().get(position) as CurrentcptBean
        dt?.status = state
        usadapter.setData(position, dt)
        usadapter.notifyItemChanged(position)
    }

    /**
     * Each resume reloads with a progress dialog while logged in; when logged out it only reveals
     * the inline advert, if one was loaded.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.i(TAG, "onResume")
        error_view?.visibility = if (LoginManager.getToken().isBlank()) View.VISIBLE else View.GONE
        smartrefresh?.visibility = if (!LoginManager.getToken().isBlank()) View.VISIBLE else View.GONE
        if (!LoginManager.getToken().isBlank()) {
            showProgressDialog()
            presenter.useCurrentCpt()
        } else {
            if (xrAd != null) {
                using_express_container?.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Removes the row only when position is inside the list: position 3 on a 3-row list is
     * skipped. When isNeedScore is "1", cptId is forwarded as EVENT_ISNEEDSCORE whether or not a
     * row was removed.
     */
    override fun disConnect(position: Int, isNeedScore: String, cptId: String) {
        LogUtil.i(TAG, "断开 包年包月")
        if (usadapter.data.size > 0) {
            if (usadapter.data.size > position) {
                usadapter.remove(position)
                EventManager.sendEvent(Event(EventType.EVENT_COMPUTERCOUNT, usadapter.data.size))
            }
        }

        if (isNeedScore == "1") {
            EventManager.onEvent(Event(EventType.EVENT_ISNEEDSCORE, cptId))
        }
    }

    /**
     * Only opens the confirmation dialog; the presenter's disconnect runs when the user confirms.
     */
    override fun disConnectWithCoin(it: CurrentcptBean, position: Int) {
        LogUtil.i(TAG, "断开 实时计费")
        if (usadapter.data.size <= 0) return
        showDisConnectDialog(it, position)
    }


    /**
     * The isAdded check drops results that arrive after the fragment has left its activity. Only
     * webrtc "1" starts a connection, passing the result's ICE and TURN fields; any other value is
     * only logged.
     */
    override fun connectSuccess(encry: ConnectUseResult) {
        LogUtil.i(TAG, "connectSuccess encry=" + encry.encryptedHost)
        if (isAdded) {
            if (encry.webrtc.equals("1")) {
                context?.startWebRtcConnect(0, 1, encry.cptId,
                        encry.userCptId, encry.md5Token, encry.ice_stun,
                        encry.ice_turnPassword, encry.ice_turnUrl, encry.ice_turnUsername,
                        encry.codePattern, encry.gateway)
            } else {
                LogUtil.i(TAG, "连接失败,非Webrtc连接方式  type :" + encry.webrtc)
            }
        }
    }

    /**
     * Runs when a pager shows this page; with a non-blank token that fails checkToken it prompts
     * for login instead of loading.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            LogUtil.i(TAG, "isVisibleToUser")
            error_view?.visibility = if (LoginManager.getToken().isBlank()) View.VISIBLE else View.GONE
            smartrefresh?.visibility = if (LoginManager.getToken().isBlank()) View.GONE else View.VISIBLE
            if (!LoginManager.getToken().isBlank()) {
                if (checkToken()) {
                    LogUtil.i(TAG, "loadUsingComputer")
                    presenter.useCurrentCpt()
                } else {
                    smartrefresh?.finishRefresh()
                    showLoginDialog()
                }
            }
        }
    }


    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            EventType.EVENT_LOGINED -> {
                error_view.visibility = View.GONE
                smartrefresh.visibility = View.VISIBLE
                // autoRefresh goes through the refresh listener set in onViewCreated, so the token
                // check still applies.
                smartrefresh.autoRefresh()
            }
            EventType.EVENT_USINGREFRESH -> {
                smartrefresh?.autoRefresh()
            }
            EventType.EVENT_SOURCEDISCONNECT -> {
                showProgressDialog()
                presenter.useCurrentCpt()
            }
            EventType.EVENT_USINGCONNECT -> {
                // Connects the row whose userCptId equals the event's string data. With null or
                // blank data, or no match, index stays 0 and the first row is used; if several
                // rows match, the last one wins because each match overwrites index.
                var currentList: MutableList<CurrentcptBean> = usadapter.data
                if (!currentList.isEmpty()) {
                    var cptId = ""
                    if (event.data != null) {
                        cptId = event.data as String
                    } else {
                        cptId = ""
                    }
                    var index = 0
                    if (cptId.isNotBlank()) {
                        currentList.forEachIndexed { i, bean ->
                            if (bean.userCptId.equals(cptId)) {
                                index = i
                            }
                        }
                    }
                    val cpt = usadapter.getData().get(index)
                    cpt?.let {
                        if (it.status.equals("1") && it.repairState.equals("1")) {
                            presenter.connectUse(it.userCptId, index)
                        }
                    }

                }
            }
        }
    }

    /**
     * Unregistering here pairs with the one-time registration per instance; the float-permission
     * dialog is dismissed and its shared reference cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        context?.unregisterReceiver(mBroadcaseRedceiver)
        failureDialogDestory()
        usingfloatPermissionDialog?.dismiss()
        usingfloatPermissionDialog = null
    }

    companion object {
        @JvmStatic
        fun newInstance(): UsingFragment {
            return UsingFragment()
        }
    }

    private var mBroadcaseRedceiver: UsingBroadcaseRedceiver? = null

    /**
     * usingfloat_connect connects the first row when it is ready. changeVM with a cptId extra
     * reloads once for each row whose cptId matches; with a restarttype extra it sets the status
     * of each row whose cptId equals the message extra and toasts the tips extra.
     */
    inner class UsingBroadcaseRedceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "usingfloat_connect" -> {
                    var currentList: MutableList<CurrentcptBean> = usadapter.data
                    if (!currentList.isEmpty()) {
                        val cpt = usadapter.getData().get(0)
                        cpt?.let {
                            if (it.status.equals("1") && it.repairState.equals("1")) {
                                presenter.connectUse(it.userCptId, 0)
                            }
                        }
                    }
                }
                "changeVM" -> {

                    if (intent.hasExtra("cptId")) {
                        usadapter.data.forEach {
                            if (intent.getStringExtra("cptId").equals(it.cptId ?: "")) {
                                presenter.useCurrentCpt()
                            }
                        }
                    }

                    if (intent.hasExtra("restarttype")) {
                        usadapter.data.forEachIndexed { index, currentcptBean ->
                            if (currentcptBean.cptId ?: "" == intent.getStringExtra("message")) {
                                intent.getStringExtra("restarttype")?.let {
                                    updateFormatState(it, index)
                                }
                                intent.getStringExtra("tips")?.let {
                                    context.toast(it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh dialog on each call after dismissing the previous one; confirming calls
     * presenter.disconnect with an empty id when userCptId is null, and cancelling only dismisses.
     */
    private fun showDisConnectDialog(cpt: CurrentcptBean, position: Int) {
        context?.let {
            this.dialog?.dismiss()
            val builder = AlertDialog.Builder(it, R.style.MyCommonDialog)
            val root = View.inflate(builder.context, R.layout.dialog_common_simple, null)
            val tv_content = root.findViewById<TextView>(R.id.content)
            tv_content.setText(root.context?.resources?.getString(R.string.disconnect_connect))
            val tv_cancel = root.findViewById<TextView>(R.id.cancel)
            tv_cancel?.onClick {
                XrEvent.addEvent("mine_Cloudcomputer_Using_disconnect_Cancel")
                dialog?.dismiss()
            }
            val tv_confirm = root.findViewById<TextView>(R.id.sure)
            tv_confirm.setTextResource(R.string.disconnect_now)
            tv_confirm?.onClick {
                XrEvent.addEvent("mine_Cloudcomputer_Using_disconnect_disconnect")
                dialog?.dismiss()
                presenter.disconnect(cpt.userCptId?:"", position)
            }

            builder.setView(root)
            builder.setCancelable(true)
            dialog = builder.create()
            dialog?.window?.setWindowAnimations(R.style.Dialog_anim);
        }
        dialog?.show()
    }

    override fun repair(state: String) {
        // Only state "1" counts as success; any other value shows the failure toast.
        if (state == "1") {
            showToast("修复成功")
        } else {
            showToast("修复失败")
        }
    }

    /**
     * Set by showFloatPermissionDialog and cleared by addComputerData before it shows the prompt,
     * so one request gives at most one prompt.
     */
    private var needshowPermissionDialog = false
    /**
     * Reloads first because showpermissionDialog does nothing while the list is empty.
     */
    fun showFloatPermissionDialog() {
        needshowPermissionDialog = true
        // 发送请求
        presenter.useCurrentCpt()
    }

    /**
     * On Android 6.0 and later, prompts only when the list is non-empty, overlay permission is
     * missing and Consts.isPermissionDialogShowed is false; the flag is set before showing, so
     * later calls skip the prompt. While the dialog is up the published count is 0, and cancelling
     * restores the real count. Confirming opens the overlay settings for this package, except on
     * the two listed brands, which go through AppInitUtil.goPermissionSetting.
     */
    fun showpermissionDialog() {

        if (usadapter.data.size > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0才用动态权限
                if (!Consts.isPermissionDialogShowed && context != null && !Settings.canDrawOverlays(context)) {
                    context?.let {
                        EventManager.sendEvent(Event(EventType.EVENT_COMPUTERCOUNT, 0))
                        Consts.isPermissionDialogShowed = true
                        it.showUsingFloatPermissionDialog({
                            if (!(Build.BRAND.equals("vivo") || Build.BRAND.equals("OPPO"))) { // 不是vivo和欧珀手机
                                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:${it.packageName}"))
                                startActivityForResult(intent, 0)
                            } else {
                                AppInitUtil.goPermissionSetting()
                            }
                        }, {
                            EventManager.sendEvent(Event(EventType.EVENT_COMPUTERCOUNT, usadapter.data.size))

                        })
                    }
                }
            }
        }
    }

    // 更新 修复状态
    override fun updateRepairState(position: Int, repairState: String) {
        // Any failure, such as a position outside the list, is logged instead of thrown;
        // updateFormatState has no such catch.
        try {
            val currentcptBean: CurrentcptBean = usadapter.data.get(position)
            currentcptBean.repairState = repairState
            usadapter.notifyItemChanged(position)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }

}
