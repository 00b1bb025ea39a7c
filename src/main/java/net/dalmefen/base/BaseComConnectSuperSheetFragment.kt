/*
 * Runs the screen side of starting a cloud connection from a bottom sheet: it asks the presenter
 * to connect, then answers each presenter callback with a dialog or screen. Those callbacks cover
 * success, another device holding the host, no free time, no balance, new-user guide, real-name
 * check, zone choice, queue, teen mode, and disk or account offers. The parameter map the
 * presenter passes along is filled in by the zone, queue and guide steps and handed back to
 * startFreeConnect, startPayConnect or useCurrentCpt. mGameId, mSteamGameId and connectLocation
 * are shared with subclasses and feed every freeConnectionUse call. The guide map is stored before
 * the guide activity opens and read back in onActivityResult, and the dialog fields are dismissed
 * and cleared in onStop.
 */
package net.dalmefen.base

import android.content.Intent
import android.view.View
import android.view.WindowManager
import com.alibaba.fastjson.JSON
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.gamedetail.AccountExchangeDialogFragment
import net.dalmefen.activity.gamedetail.DiskAccountBean
import net.dalmefen.activity.gamedetail.DiskDialogFragment
import net.dalmefen.activity.gamedetail.LoginAccountDialogFragment
import net.dalmefen.activity.gamedetail.OnExAccountEventListener
import net.dalmefen.activity.gamedetail.OnExDiskEventListener
import net.dalmefen.activity.gamedetail.OnLoginAccountDialogListener
import net.dalmefen.activity.gamedetail.SelfAccountBean
import net.dalmefen.activity.gamedetail.YdnFunGoodsBean
import net.dalmefen.activity.hpcgamedetail.HpcGameDetailBean
import net.dalmefen.activity.my.fillmoney.FillMoneyActivity
import net.dalmefen.activity.mycomputers.MyComputersActivity
import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity
import net.dalmefen.activity.usercourse.UserCourseActivity
import net.dalmefen.activity.webrtcconnect.isWebrtcConecting
import net.dalmefen.activity.webrtcconnect.recoverRtcConnecting
import net.dalmefen.activity.webrtcconnect.startWebRtcConnect
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.lineup.LineUpDialogFragment
import net.dalmefen.fragment.lineup.OnLineUpListener
import net.dalmefen.fragment.lineup.TimeTicketEntity
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.fragment.zonedialog.OnZoneDialogSelectListener
import net.dalmefen.fragment.zonedialog.ZoneDialogFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.requestLocationPermission
import net.dalmefen.utils.showBalanceDialog
import net.dalmefen.utils.showCommonTitleDialog
import net.dalmefen.utils.showQueueDialog
import net.dalmefen.utils.showTeenageTripDialog
import net.dalmefen.utils.showaConnectedByotherTerminalDialog
import net.dalmefen.utils.startWebActivity
import org.jetbrains.anko.intentFor

/**
 * Generic over the view V and its presenter T, and implements ComConnectView itself, so the
 * presenter's callbacks land on this sheet. Most steps that start a connection or show a dialog
 * run only while isShowing() is true; otherwise they do nothing.
 */
abstract class BaseComConnectSuperSheetFragment<V : ComConnectView, T : ComConnectPresenter<V>> : BaseSuperSheetFragment<V, T>(), ComConnectView {

    protected var disclaimer: String? = null
    /**
     * Ties the guide launched in showNewUserGuide to the branch that resumes the connection in
     * onActivityResult.
     */
    protected val REQUESTCODE_NEWUSERGUIDE: Int = 107
    /**
     * Kept so that the map can be sent back to the presenter once the guide activity returns; it
     * stays null until showNewUserGuide runs.
     */
    protected var newUserGuideMap: Map<String, String>? = null
    protected var page = "1"
    /**
     * Passed to the disk and account-exchange dialogs as their page size.
     */
    protected var pageSize = "10"
    /**
     * Type codes compared in connectData to choose the disk path ("2") or the game-account path
     * ("1"); they are also passed into the dialogs.
     */
    protected var CLICKDISK = "2"
    protected var CLICKGAME = "1"
    /**
     * startConnect sends an empty string for a null id; the disk and account paths send
     * mSteamGameId as it is.
     */
    protected var mGameId: String? = ""
    protected var mSteamGameId: String? = ""
    /**
     * Set to true only when the user accepts the switch offered in changeLineupTypeConnect.
     */
    protected var isConnecting: Boolean = false
    /**
     * Sent by startConnect and the disk dialog; the other paths send fixed codes instead ("4",
     * "5", "6", "7", and "14" in the queue zone switch).
     */
    protected var connectLocation: String? = "3"
    /**
     * The three dialog references are kept so onStop can dismiss them.
     */
    protected var mDiskDialogFragment: DiskDialogFragment? = null
    protected var mAccountExchangeDialogFragment: AccountExchangeDialogFragment? = null
    protected var mLoginAccountDialogFragment: LoginAccountDialogFragment? = null
    /**
     * Only its shoppingcartUrl is read, in showOrderDetail; while it is null no order page opens.
     */
    protected var mGameDatailBean: HpcGameDetailBean? = null


    /**
     * Uses dialog!!, so it must be called after the sheet's dialog exists; otherwise it throws.
     */
    protected fun setStatusBarColor() {

        dialog!!.let {

            it.window?.apply {

                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent flag cleared
                // for statusBarColor to take effect.
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                statusBarColor = resources.getColor(android.R.color.white)

                // Dark status-bar icons on the white bar; the assignment replaces any other
                // systemUiVisibility flags.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR


            }
        }

    }

    /**
     * If a WebRTC connection is already in progress it is resumed and no new request goes out.
     * Otherwise, while the sheet is showing, location permission is requested first and
     * freeConnectionUse runs in the permission callback.
     */
    protected fun startConnect() {

        if (isWebrtcConecting()) {
            context?.let {
                recoverRtcConnecting(it)
            }
            return
        }

        if (isShowing())
            requestLocationPermission(requireActivity()) {
                presenter.freeConnectionUse(gameid = mGameId ?: "", connectLocation = connectLocation, steamGameid = mSteamGameId ?: "")
            }
    }

    /**
     * A blank userCptId (empty or whitespace only) means there is no computer to use, so the
     * computer list opens instead; REORDER_TO_FRONT brings an existing instance forward rather
     * than stacking a new one.
     */
    override fun connecting(userCptId: String, gameid: String?, goodsCode: String?,
                            accountName: String?, gameKeyId: String?, modId: String?, steamGameid: String?) {

        if (userCptId.isBlank()) {
            startActivity(requireContext().intentFor<MyComputersActivity>().apply {

                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT

            })
            return
        }
        presenter.connectUse(userCptId, gameid, goodsCode, accountName, gameKeyId, modId, steamGameid)

    }


    override fun connectSuccess(connectUseResult: ConnectUseResult, gameid: String?, goodsCode: String?,
                                userName: String?) {
        // Opens the WebRTC session with first argument 0 before the hook below runs.
        requireContext().startWebRtcConnect(0, connectUseResult, gameid, goodsCode,userName  )
        onConnectSuccess()


    }

    /**
     * Subclasses can override this. The default closes the sheet with dismissAllowingStateLoss,
     * which does not throw if state has already been saved.
     */
    open fun onConnectSuccess() {
        dismissAllowingStateLoss()

    }


    /**
     * The dialog appears only when both message and userCptId are non-null. Confirming calls
     * repairHost with true and every connection field passed through; cancelling does nothing.
     */
    override fun connectByOtherTerminal(message: String?, userCptId: String?, gameid: String?,
                                        goodsCode: String?, accountName: String?, gameKeyId: String?, modId: String?, code: String?, isCafe: Boolean?, isSelfCpt: Boolean?) {
        if (message != null && userCptId != null)
            showaConnectedByotherTerminalDialog(requireContext(), message, {
                presenter.repairHost(userCptId, true, gameid, goodsCode, accountName, gameKeyId, modId, isCafe, code, isSelfCpt)

            }, {})

    }

    override fun connectFinish() {

        hideProgressDialog()

    }

    /**
     * Confirming opens the pay-area web page with the tab and limit appended. For example,
     * tabindex "2" and uselimit "30" add
     * "&tabindex=2&useLimit=30&appsource=connection_fail_notime_gettime". If the fragment has no
     * context, nothing is shown.
     */
    override fun noFreeTime(uselimit: String, tabindex: String, content: String, card: TimeTicketEntity?, connectLocation: String) {
        context?.let { ctx -> showCommonTitleDialog(ctx, "提示", content, "确定", "取消", {
            var url = Apis.getHwUrlNew("payarea") + "&tabindex=${tabindex}&useLimit=${uselimit}&appsource=connection_fail_notime_gettime"
            url.startWebActivity(requireContext())
        }, {}) }
    }

    override fun noBalance(connectUseResult: ConnectUseResult?) {
        // Confirming the balance dialog opens FillMoneyActivity; no connection is retried from
        // here.
        showBalanceDialog(requireContext()) {
            startActivity(requireContext().intentFor<FillMoneyActivity>())
        }
    }

    /**
     * The map is saved before the guide opens, because onActivityResult needs it to pick the free
     * or pay connection afterwards.
     */
    override fun showNewUserGuide(paramMap: Map<String, String>) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>


        newUserGuideMap = paramMap
        requireContext().let {

            var disclaimerUrl = Apis.getUserGuideUrls("guide1")
            // The guide URL gets "&source=1" appended and is opened for a result under
            // REQUESTCODE_NEWUSERGUIDE.
            startActivityForResult(requireContext().intentFor<UserCourseActivity>("courseUrl" to "${disclaimerUrl}&source=1"),
                    REQUESTCODE_NEWUSERGUIDE)


        }

    }


    /**
     * Runs the real-name check on the UI thread. The first callback is empty, and the other two
     * both continue to startCheckUserGuide with the same map, so either of those outcomes moves
     * the flow on to the guide check.
     */
    override fun showVerifiedDialog(paramMap: Map<String, String>) {
        if (isShowing()) {

            requireActivity().runOnUiThread {

                requireContext().realNameVerify("connect", {
                }, {
                    presenter.startCheckUserGuide(paramMap)
                }, {
                    presenter.startCheckUserGuide(paramMap)
                })
            }
        }

    }


    override fun selectZone(paramMap: Map<String, String>, waitTime: Int) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>

        if (isShowing()) {
            // The string "true" in freeConnect becomes the dialog's boolean; any other value or a
            // missing key gives false.
            val zoneDialogFragment = ZoneDialogFragment.newInstance(paramMap["useLimit"], waitTime,
                    null, null, paramMap["hwDetailGameId"], paramMap["goodsCode"], paramMap["isUsePayTime"],
                    paramMap["freeConnect"] == "true", paramMap["connectLocation"])
            zoneDialogFragment.setZoneListener(object : OnZoneDialogSelectListener {

                override fun onZoneCallback(zoneId: String, useLimit: String,
                                            connectChannel: String, isCafe: Boolean) {

                    // A cafe choice goes straight to startCafeConnect with the zone only and
                    // leaves the map untouched.
                    if (isCafe) {

                        presenter.startCafeConnect(zoneId)

                    } else {

                        paramMap["zoneId"] = zoneId
                        paramMap["useLimit"] = useLimit
                        paramMap["connectChannel"] = connectChannel


                        // After the chosen zone, limit and channel are written into the map,
                        // freeConnect "true" routes to useCurrentCpt and anything else to
                        // startPayConnect.
                        if (paramMap["freeConnect"] == "true") {
                            //云电脑领取
                            presenter.useCurrentCpt(paramMap)
                        } else {

                            //免费试玩或购买时长试玩
                            presenter.startPayConnect(paramMap)
                        }


                    }


                }
            })
            zoneDialogFragment.show(requireActivity().supportFragmentManager, "zoneselect")
        }


    }


    /**
     * Shows the queue dialog. If the user asks to move to another zone, a zone dialog is built
     * from the queue's config string and the choice made there restarts the connection as a queued
     * one.
     */
    override fun showQueueDialog(queueEntity: QueueEntity, paramMap: Map<String, String>) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>

        if (isShowing()) {
            val lineUpDialogFragment = LineUpDialogFragment.newInstance(queueEntity)
            lineUpDialogFragment.setLineupListener(object : OnLineUpListener {
                override fun onLineUpTransZone() {
                    // The raw config text is searched for the key before it is parsed as JSON, so
                    // a missing key yields "". For example, {"useLimit":"60","zoneId":"12"} gives
                    // disseat "60" and zoneid "12".
                    var disseat = queueEntity.config?.run {
                        if (contains("useLimit")) {
                            JSON.parseObject(this).getString("useLimit") ?: ""
                        } else ""

                    } ?: ""

                    var zoneid = queueEntity.config?.run {

                        if (contains("zoneId")) {
                            JSON.parseObject(this).getString("zoneId") ?: ""
                        } else ""
                    } ?: ""

                    paramMap["useLimit"] = disseat
                    // Written before the zone dialog is built, so the dialog receives "14" as its
                    // location.
                    paramMap["connectLocation"] = "14"
                    val zoneDialogFragment = ZoneDialogFragment.newInstance(disseat, null,
                            queueEntity.queueId, zoneid, paramMap["hwDetailGameId"],
                            paramMap["goodsCode"], null, queueEntity.config?.contains("isUsePayTime")
                            ?: false, paramMap["connectLocation"])

                    zoneDialogFragment.setZoneListener(object : OnZoneDialogSelectListener {

                        override fun onZoneCallback(zoneId: String, useLimit: String,
                                                    connectChannel: String, isCafe: Boolean) {

                            if (isCafe) {
                                // Before a cafe connection starts, EVENT_CANCELLINEUP is broadcast
                                // to drop the current queue entry.
                                EventManager.sendEvent(Event(EventType.EVENT_CANCELLINEUP))
                                presenter.startCafeConnect(zoneId)

                            } else {

                                paramMap["zoneId"] = zoneId
                                paramMap["useLimit"] = useLimit
                                // isQueue "1" marks the request as coming from the queue. Then the
                                // presence of "isUsePayTime" in the config text picks
                                // startFreeConnect over startPayConnect.
                                paramMap["isQueue"] = "1"
                                paramMap["connectChannel"] = connectChannel

                                //云电脑领取
                                if (queueEntity.config?.contains("isUsePayTime") == true) {
                                    presenter.startFreeConnect(paramMap)
                                } else {
                                    //免费试玩或购买时长试玩
                                    presenter.startPayConnect(paramMap)
                                }


                            }


                        }
                    })
                    // Shown through the queue dialog's activity, so the zone dialog opens over the
                    // queue dialog.
                    zoneDialogFragment.show(lineUpDialogFragment.requireActivity().supportFragmentManager, "zoneselect")
                }
            })
            lineUpDialogFragment.show(this.requireActivity().supportFragmentManager)
        }


    }

    /**
     * Confirming clears the line-up flag, broadcasts EVENT_LINEUPDISABLED and marks the map with
     * isQueue "1". It then connects through startFreeConnect when freeConnect is "true", or
     * startPayConnect otherwise.
     */
    override fun changeLineupTypeConnect(msg: String, paramMap: Map<String, String>) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>

        showQueueDialog(requireContext(), msg) {
            LoginManager.setLineUping(false)
            EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
            isConnecting = true

            paramMap["isQueue"] = "1"
            if (paramMap["freeConnect"] == "true")
                presenter.startFreeConnect(paramMap)
            else
                presenter.startPayConnect(paramMap)
        }


    }

    override fun showTeenagTip() {

        // Confirming opens the screen for turning off teen mode; cancelling does nothing.
        requireContext().showTeenageTripDialog({
            startActivity(requireContext().intentFor<TennagePasswordCloseActivity>())
        }, {})

    }

    /**
     * A null result, or a count of "0", skips the offer dialog. On the disk path that means
     * connecting directly; on the game path it means asking for the user's own accounts.
     */
    override fun connectData(result: DiskAccountBean?, type: String) {


        if (type == CLICKDISK) {

            if (result == null || result.count == "0") {
                if (isShowing()) {
                    requestLocationPermission(requireActivity()) {
                        presenter.freeConnectionUse(gameid = mGameId ?: "", connectLocation = connectLocation, steamGameid = mSteamGameId)
                    }
                }

                return
            }
            mDiskDialogFragment = DiskDialogFragment(pageSize, mGameId ?: "", CLICKDISK, result, object : OnExDiskEventListener {
                override fun onConnectWithDiskClick(disk: YdnFunGoodsBean?) {

                    disk?.run {
                        // Status "2" connects with the disk's goods code. Any other status adds
                        // the disk to the cart: dayHourType "1" gives type "1" with priceDay, and
                        // any other value gives type "2" with priceHour.
                        if (status == "2") {
                            if (isShowing()) {
                                requestLocationPermission(requireActivity()) {
                                    // The label points at the fragment's connectLocation, since
                                    // this code runs inside run on the disk bean.
                                    presenter.freeConnectionUse(goodsCode = code, connectLocation = this@BaseComConnectSuperSheetFragment.connectLocation)
                                }
                            }

                        } else {
                            val zukeType = if (disk.dayHourType == "1") "1" else "2"

                            presenter.addUserCart(code = code, type = zukeType,
                                    value = if (zukeType == "1") priceDay else priceHour)

                        }
                    }

                }

                override fun onJustConnectClick() {
                    if (isShowing()) {
                        requestLocationPermission(requireActivity()) {
                            presenter.freeConnectionUse(gameid = mGameId ?: "", connectLocation = connectLocation, steamGameid = mSteamGameId)
                        }
                    }
                }
            })
            // The dialog is always built and stored but shown only while the sheet is showing;
            // either way onStop dismisses it.
            if (isShowing())
                mDiskDialogFragment?.show(requireActivity().supportFragmentManager)

        } else if (type == CLICKGAME) {

            if (result == null || result.count == "0") {
                showLoginAccountDialog()
                return
            }

            mAccountExchangeDialogFragment = AccountExchangeDialogFragment(pageSize, mGameId
                    ?: "", CLICKGAME, result, object : OnExAccountEventListener {
                override fun onConnectWithAccount(bean: YdnFunGoodsBean) {
                    // Status "2" connects with location "5". Otherwise the cart value is payType,
                    // which always equals zukeType ("1" for dayHourType "1", otherwise "2").
                    if (bean.status == "2") {
                        if (isShowing()) {
                            requestLocationPermission(requireActivity()) {
                                presenter.freeConnectionUse(goodsCode = bean.code, connectLocation = "5")
                            }
                        }

                    } else {
                        val zukeType = if (bean.dayHourType == "1") "1" else "2"
                        val payType = if (zukeType == "1") "1" else "2"
                        presenter.addUserCart(code = bean.code, type = zukeType, value = payType)

                    }
                }

                override fun onSelfLoginClick() {
                    showLoginAccountDialog()
                }

                override fun onJustConnect() {
                    if (isShowing()) {
                        requestLocationPermission(requireActivity()) {
                            presenter.freeConnectionUse(gameid = mGameId ?: "", connectLocation = "4", steamGameid = mSteamGameId)
                        }
                    }
                }
            })
            if (isShowing())
                mAccountExchangeDialogFragment?.show(requireActivity().supportFragmentManager)
        }


    }


    /**
     * The account dialog connects without an account using location "6", or with the entered
     * number and password using location "7".
     */
    override fun showSelfAccounts(accounts: MutableList<SelfAccountBean>?) {
        super.showSelfAccounts(accounts)
        mLoginAccountDialogFragment = LoginAccountDialogFragment(accounts, object : OnLoginAccountDialogListener {

            override fun onJustConnect() {
                if (isShowing()) {
                    requestLocationPermission(requireActivity()) {
                        presenter.freeConnectionUse(gameid = mGameId ?: "", connectLocation = "6", steamGameid = mSteamGameId)
                    }
                }
            }

            override fun onConnectWithAccount(number: String, password: String) {
                if (isShowing()) {
                    requestLocationPermission(requireActivity()) {
                        presenter.freeConnectionUse(gameid = mGameId ?: "", userName = number, userPassword = password, connectLocation = "7", steamGameid = mSteamGameId)
                    }
                }
            }
        })
        if (isShowing())
            mLoginAccountDialogFragment?.show(requireActivity().supportFragmentManager)
    }

    /**
     * Only asks the presenter for the list; the dialog itself appears when the presenter calls
     * showSelfAccounts.
     */
    private fun showLoginAccountDialog() {
        presenter.listOwnAccount()
    }


    override fun showOrderDetail(orderId: String) {

        // The order id is appended directly to shoppingcartUrl with no separator.
        mGameDatailBean?.shoppingcartUrl?.let {
            (it + orderId).startWebActivity(requireContext())
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The result code is not checked, so the connection resumes however the guide closed. A
        // null map does nothing, freeConnect "true" goes to startFreeConnect, and anything else
        // goes to startPayConnect.
        if (requestCode == REQUESTCODE_NEWUSERGUIDE) {


            newUserGuideMap?.run {

                if (contains("freeConnect") && get("freeConnect") == "true")
                    presenter.startFreeConnect(this)
                else
                    presenter.startPayConnect(this)

            }

        }


    }


    /**
     * Dismissal allows state loss because state may already be saved by this point. Clearing the
     * fields means a later offer builds a fresh dialog.
     */
    override fun onStop() {
        super.onStop()
        if (mLoginAccountDialogFragment != null) {
            mLoginAccountDialogFragment?.dismissAllowingStateLoss()
            mLoginAccountDialogFragment = null
        }

        if (mAccountExchangeDialogFragment != null) {
            mAccountExchangeDialogFragment?.dismissAllowingStateLoss()
            mAccountExchangeDialogFragment = null
        }

        if (mDiskDialogFragment != null) {
            mDiskDialogFragment?.dismissAllowingStateLoss()
            mDiskDialogFragment = null
        }
    }


}
