/*
 * Base bottom sheet that drives a remote-computer connection flow by turning presenter callbacks
 * into dialogs and routing the user's choice back to the presenter. A connection usually begins
 * with freeConnectionUse, behind a location permission request. The presenter's answers then
 * arrive as the overridden view methods: zone and queue pickers, disk or account pickers, balance
 * and verification prompts, and finally a WebRTC launch. Several methods treat the presenter's
 * parameter map as mutable and write zone, limit and queue choices into it before handing it back.
 * The map is also kept in newUserGuideMap so the flow can resume after the guide activity returns.
 * Picker dialogs are held in fields so onStop can dismiss them.
 */
package net.dalmefen.base

import android.content.Intent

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

abstract class BaseComConnectSheetFragment<V : ComConnectView, T : ComConnectPresenter<V>>
    : BaseSheetFragment<V, T>(), ComConnectView {
    /**
     * Map saved by showNewUserGuide; onActivityResult reads it to decide whether to resume with a
     * free or a paid connection.
     */
    protected var newUserGuideMap: Map<String, String>? = null
    /**
     * Set to true only when the user accepts the line-up type change in changeLineupTypeConnect.
     */
    protected var isConnecting = false
    /**
     * Request code for the user guide activity; onActivityResult compares against it to resume the
     * connection.
     */
    protected val REQUESTCODE_NEWUSERGUIDE = 107
    /**
     * Entry point for a plain connection using the current connectLocation, game id and Steam game
     * id (null ids become "").
     */
    protected fun startConnect() {
        // If a WebRTC session is already in progress, the user is sent back to it and no new
        // request is made.
        if (isWebrtcConecting()) {
            context?.recoverRtcConnecting()
            return
        }
        // Guards requireActivity(): the permission request and presenter call happen only while
        // the sheet is visible, and otherwise nothing happens.
        if (this.isShowing) {
            requestLocationPermission(requireActivity()) {
                presenter.freeConnectionUse(
                    connectLocation = connectLocation,
                    steamGameid = mSteamGameId ?: "",
                    gameid = mGameId ?: ""
                )
            }
        }
    }

    /**
     * Only showOrderDetail reads this here; a null bean means order links are not opened.
     */
    protected var mGameDatailBean: HpcGameDetailBean? = null

    override fun connecting(
        userCptId: String,
        gameid: String?,
        goodsCode: String?,
        accountName: String?,
        gameKeyId: String?,
        modId: String?,
        steamGameid: String?,
    ) {
        // A blank computer id sends the user to the computer list instead of asking the presenter
        // to connect.
        if (!userCptId.isBlank()) {
            presenter.connectUse(userCptId, gameid, goodsCode, accountName, gameKeyId, modId, steamGameid)
        } else {
            startActivity(requireContext().intentFor<MyComputersActivity>())
        }
    }

    override fun connectSuccess(
        connectUseResult: ConnectUseResult,
        gameid: String?,
        goodsCode: String?,
        userName: String?,
    ) {
        // Hands the presenter's connection result to the WebRTC launcher. The sheet then closes
        // with dismissAllowingStateLoss, which still works after the host state has been saved.
        requireContext().startWebRtcConnect(
            0,
            connectUseResult,
            gameid,
            goodsCode,
            userName
        )
        dismissAllowingStateLoss()
    }


    override fun connectByOtherTerminal(
        message: String?,
        userCptId: String?,
        gameid: String?,
        goodsCode: String?,
        accountName: String?,
        gameKeyId: String?,
        modId: String?,
        code: String?,
        isCafe: Boolean?,
        isSelfCpt: Boolean?,
    ) {
        // The dialog appears only when both message and userCptId are non-null. Its confirm button
        // asks the presenter to repair the host with the flag true and the original connection
        // arguments, and its cancel button does nothing.
        message?.let { message ->
            userCptId?.let { userCptId ->
                showaConnectedByotherTerminalDialog(requireContext(), message, {
                    presenter.repairHost(
                        userCptId,
                        true,
                        gameid,
                        goodsCode,
                        accountName,
                        gameKeyId,
                        modId,
                        isCafe,
                        code,
                        isSelfCpt
                    )
                }, {

                })
            }
        }
    }

    /**
     * Final callback of a connection attempt; it only removes the progress dialog.
     */
    override fun connectFinish() {
        hideProgressDialog()
    }

    /**
     * The connectLocation and card parameters are not read here.
     */
    override fun noFreeTime(
        uselimit: String,
        tabindex: String,
        content: String,
        card: TimeTicketEntity?,
        connectLocation: String,
    ) {
        // Nothing is shown when the fragment has no context. On confirm, the pay page is opened
        // with the tab and limit appended, e.g. tabindex "2" and uselimit "30" give
        // "…&tabindex=2&useLimit=30&appsource=connection_fail_notime_gettime".
        context?.let { ctx -> showCommonTitleDialog(ctx, "提示", content, "确定", "取消", {
            "${Apis.getHwUrlNew("payarea")}&tabindex=${tabindex}&useLimit=${uselimit}&appsource=connection_fail_notime_gettime"
                .startWebActivity(requireContext())
        }, {

        }) }

    }

    /**
     * The result argument is ignored; the dialog's action opens the top-up screen.
     */
    override fun noBalance(connectUseResult: ConnectUseResult?) {
        showBalanceDialog(requireContext(), {
            startActivity(requireContext().intentFor<FillMoneyActivity>())
        })
    }

    /**
     * Saves the map before launching the guide so that onActivityResult can finish the connection
     * that was interrupted.
     */
    override fun showNewUserGuide(paramMap: Map<String, String>) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>
        newUserGuideMap = paramMap
        startActivityForResult(
            requireContext().intentFor<UserCourseActivity>(
                "courseUrl" to "${
                    Apis.getUserGuideUrls(
                        "guide1"
                    )
                }&source=1"
            ),
            REQUESTCODE_NEWUSERGUIDE
        )
    }

    /**
     * Verification runs on the UI thread and only while the sheet is showing. Cancelling ends the
     * flow, while both skip and success hand the same map back to the presenter's user guide
     * check.
     */
    override fun showVerifiedDialog(paramMap: Map<String, String>) {
        if (isShowing) {
            requireActivity().runOnUiThread {
                requireContext().realNameVerify("connect", cancelCallBack = {}, skipCallBack = {
                    presenter.startCheckUserGuide(paramMap)
                }, successCallBack = {
                    presenter.startCheckUserGuide(paramMap)
                })
            }
        }
    }

    /**
     * Shows the zone picker and acts on the zone the user selects. Nothing happens when the sheet
     * is hidden.
     */
    override fun selectZone(paramMap: Map<String, String>, waitTime: Int) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>
        if (isShowing) {
            val useLimit = paramMap["useLimit"]
            val goodsCode = paramMap["goodsCode"]
            val hwDetailGameId = paramMap["hwDetailGameId"]
            val isUsePayTime = paramMap["isUsePayTime"]
            // Only the exact string "true" counts as free; a missing key or any other value means
            // a paid connection.
            val isFreeConnect = paramMap["freeConnect"] == "true"
            val connectLocation = paramMap["connectLocation"]
            val zoneDialogFragment = ZoneDialogFragment.newInstance(
                useLimit = useLimit,
                waitTime = waitTime,
                hwDetailGameId = hwDetailGameId,
                goodsCode = goodsCode,
                isUsePayTime = isUsePayTime,
                isFreeConnect = isFreeConnect,
                connectLocation = connectLocation
            )
            zoneDialogFragment.setZoneListener(object : OnZoneDialogSelectListener {
                override fun onZoneCallback(
                    zoneId: String,
                    useLimit: String,
                    connectChannel: String,
                    isCafe: Boolean,
                ) {
                    // A cafe zone goes straight to startCafeConnect with only the zone id, and the
                    // map is left untouched.
                    if (isCafe) {
                        presenter.startCafeConnect(zoneId)
                    } else {
                        paramMap["zoneId"] = zoneId
                        paramMap["useLimit"] = useLimit
                        paramMap["connectChannel"] = connectChannel
                        // The free/paid choice is re-read from the map when the user picks, so it
                        // reflects any change made to the map after the dialog opened.
                        if (paramMap["freeConnect"] == "true")
                            presenter.useCurrentCpt(paramMap)
                        else
                            presenter.startPayConnect(paramMap)
                    }
                }

            })
            zoneDialogFragment.show(requireActivity().supportFragmentManager, "zoneselect")

        }

    }

    /**
     * Shows the line-up dialog. If the user asks to change zone while waiting, a zone picker
     * opens, seeded from the queue entry's JSON config.
     */
    override fun showQueueDialog(queueEntity: QueueEntity, paramMap: Map<String, String>) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>
        if (this.isShowing) {
            val lineUpDialogFragment = LineUpDialogFragment.newInstance(queueEntity)
            lineUpDialogFragment.setLineupListener(object : OnLineUpListener {
                override fun onLineUpTransZone() {
                    var useLimit = ""
                    // The raw config string is searched before it is parsed, so a null config, or
                    // one without the key, leaves the value "". For example, config
                    // {"useLimit":"60","zoneId":"z1"} yields useLimit "60" and zoneId "z1".
                    if (queueEntity.config?.contains("useLimit") == true) {
                        useLimit = JSON.parseObject(queueEntity.config).getString("useLimit") ?: ""
                    }
                    var zoneId = ""
                    if (queueEntity.config?.contains("zoneId") == true) {
                        zoneId = JSON.parseObject(queueEntity.config).getString("zoneId") ?: ""
                    }

                    paramMap["useLimit"] = useLimit
                    // Stored in the shared map before being read back on the next lines, so the
                    // picker and any later presenter call both see "14".
                    paramMap["connectLocation"] = "14"
                    val goodsCode = paramMap["goodsCode"]
                    val hwDetailGameId = paramMap["hwDetailGameId"]
                    val queueId = queueEntity.queueId
                    // True whenever the config text contains "isUsePayTime" at all, whatever its
                    // value. It is passed to the picker as isFreeConnect.
                    val isUsePayTime = queueEntity.config?.contains("isUsePayTime") == true
                    val connectLocation = paramMap["connectLocation"]
                    val zoneDialogFragment = ZoneDialogFragment.newInstance(
                        useLimit = useLimit,
                        queueId = queueId,
                        zoneId = zoneId,
                        hwDetailGameId = hwDetailGameId,
                        goodsCode = goodsCode,
                        isFreeConnect = isUsePayTime,
                        connectLocation = connectLocation
                    )
                    zoneDialogFragment.setZoneListener(object : OnZoneDialogSelectListener {
                        override fun onZoneCallback(
                            zoneId: String,
                            useLimit: String,
                            connectChannel: String,
                            isCafe: Boolean,
                        ) {
                            // For a cafe zone an event is broadcast before the cafe connection
                            // starts. The map is not updated in this branch.
                            if (isCafe) {
                                EventManager.sendEvent(
                                    Event(
                                        0x5f
                                    )
                                )
                                presenter.startCafeConnect(zoneId)
                            } else {
                                // Marks the map as a queued connection ("isQueue" = "1") alongside
                                // the chosen zone, limit and channel. Free or paid is decided by
                                // the same config text test as isUsePayTime.
                                paramMap["zoneId"] = zoneId
                                paramMap["useLimit"] = useLimit
                                paramMap["isQueue"] = "1"
                                paramMap["connectChannel"] = connectChannel
                                if (queueEntity.config?.contains("isUsePayTime") == true)
                                    presenter.startFreeConnect(paramMap)
                                else
                                    presenter.startPayConnect(paramMap)
                            }
                        }

                    })
                    // The picker is shown through the line-up dialog's own activity, since it is
                    // opened from inside that dialog's callback.
                    zoneDialogFragment.show(
                        lineUpDialogFragment.requireActivity().supportFragmentManager,
                        "zoneselect"
                    )
                }

            })
            lineUpDialogFragment.show(requireActivity().supportFragmentManager)
        }

    }



    /**
     * Asks the user to switch line-up type. On confirm, the app-wide line-up flag is cleared, the
     * line-up disabled event is broadcast, and the map is marked as a queued connection. Then a
     * free or paid connection is chosen from "freeConnect".
     */
    override fun changeLineupTypeConnect(msg: String, paramMap: Map<String, String>) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>
        showQueueDialog(requireContext(), msg, {
            LoginManager.setLineUping(false)
            EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
            isConnecting = true
            paramMap["isQueue"] = "1"
            if (paramMap["freeConnect"] == "true")
                presenter.startFreeConnect(paramMap)
            else
                presenter.startPayConnect(paramMap)
        })
    }

    override fun showTeenagTip() {
        requireContext().showTeenageTripDialog({
            startActivity(requireContext().intentFor<TennagePasswordCloseActivity>())
        }, {

        })
    }

    override fun connectData(result: DiskAccountBean?, type: String) {
        // Only the two known click types are handled, compared as strings against CLICKDISK ("2")
        // and CLICKGAME ("1"); any other type is ignored.
        if (type == CLICKDISK) {
            // With no result or a count of "0" there is nothing to pick, so a plain free
            // connection starts at once instead of the disk dialog.
            if (result == null || result.count == "0") {
                if (this.isShowing) {
                    requestLocationPermission(requireActivity()) {
                        presenter.freeConnectionUse(
                            connectLocation = connectLocation,
                            steamGameid = mSteamGameId ?: "",
                            gameid = mGameId ?: ""
                        )
                    }
                }
                return
            }
            // The dialog is stored in a field before it is shown, so onStop can dismiss it and
            // clear the reference later.
            this.mDiskDialogFragment =
                DiskDialogFragment(
                    pageSize,
                    mGameId ?: "",
                    CLICKDISK,
                    result,
                    object : OnExDiskEventListener {
                        override fun onConnectWithDiskClick(disk: YdnFunGoodsBean?) {
                            disk?.let {
                                // Goods with status "2" connect right away by goods code. Any
                                // other status adds the goods to the cart instead.
                                if (disk.status == "2") {
                                    if(this@BaseComConnectSheetFragment.isShowing)
                                        requestLocationPermission(requireActivity()) {
                                            presenter.freeConnectionUse(
                                                goodsCode = it.code,
                                                connectLocation = connectLocation
                                            )
                                        }
                                } else {
                                    // Any day/hour type other than "1" becomes "2". For example,
                                    // "3" gives "2", and the hourly price is used.
                                    val dayHourType =
                                        if (it.dayHourType == "1") "1" else "2"
                                    val goodsPrice = if (dayHourType == "1")
                                        it.priceDay
                                    else it.priceHour
                                    presenter.addUserCart(
                                        disk.code,
                                        dayHourType,
                                        goodsPrice
                                    )
                                }

                            }
                        }

                        // Skips the disk choice and connects with the game ids and the current
                        // connectLocation.
                        override fun onJustConnectClick() {
                            if (this@BaseComConnectSheetFragment.isShowing)
                                requestLocationPermission(requireActivity()) {
                                    presenter.freeConnectionUse(
                                        connectLocation = connectLocation,
                                        steamGameid = mSteamGameId ?: "",
                                        gameid = mGameId ?: ""
                                    )
                                }
                        }
                    })
            if (isShowing) {
                mDiskDialogFragment?.show(requireActivity().supportFragmentManager)
            }
        } else if (type == CLICKGAME) {
            // With no exchange accounts, the flow moves on to the user's own accounts.
            if (result == null || result.count == "0") {
                showLoginAccountDialog()
                return
            }
            this.mAccountExchangeDialogFragment =
                AccountExchangeDialogFragment(
                    pageSize,
                    mGameId ?: "",
                    CLICKGAME,
                    result,
                    object : OnExAccountEventListener {
                        // Same status rule as the disk picker: status "2" connects with the goods
                        // code and location "5", and anything else goes to the cart.
                        override fun onConnectWithAccount(bean: YdnFunGoodsBean) {
                            bean.let {
                                if (it.status == "2") {
                                    if (this@BaseComConnectSheetFragment.isShowing) {
                                        requestLocationPermission(requireActivity()) {
                                            presenter.freeConnectionUse(
                                                goodsCode = it.code,
                                                connectLocation = "5"
                                            )
                                        }
                                    }

                                } else {
                                    // Both derived strings are "1" for day type "1" and "2" for
                                    // every other value; they are passed as the second and third
                                    // cart arguments.
                                    val dayHourType = if (it.dayHourType == "1") "1" else "2"
                                    val goodsNum = if (dayHourType == "1") "1" else "2"
                                    presenter.addUserCart(it.code, dayHourType, goodsNum)
                                }
                            }
                        }

                        override fun onJustConnect() {
                            if (this@BaseComConnectSheetFragment.isShowing)
                                requestLocationPermission(requireActivity()) {
                                    presenter.freeConnectionUse(
                                        connectLocation = "4",
                                        steamGameid = mSteamGameId ?: "",
                                        gameid = mGameId ?: ""
                                    )
                                }
                        }

                        // Lets the user leave the exchange list and pick one of their own
                        // accounts.
                        override fun onSelfLoginClick() {
                            this@BaseComConnectSheetFragment.showLoginAccountDialog()

                        }
                    })
            if (isShowing) {
                mAccountExchangeDialogFragment?.show(requireActivity().supportFragmentManager)
            }
        }
    }

    /**
     * Held so onStop can dismiss it; replaced each time the account list arrives.
     */
    protected var mLoginAccountDialogFragment: LoginAccountDialogFragment? = null
    /**
     * The super call runs first, and then a fresh dialog is built each time accounts arrive,
     * whether or not the list is null. Picking an account connects with its credentials and
     * location "7"; the plain connect button uses location "6" with the game ids.
     */
    override fun showSelfAccounts(accounts: MutableList<SelfAccountBean>?) {
        super.showSelfAccounts(accounts)
        this.mLoginAccountDialogFragment = LoginAccountDialogFragment(
            accounts,
            object : OnLoginAccountDialogListener {
                override fun onConnectWithAccount(number: String, password: String) {
                    if (this@BaseComConnectSheetFragment.isShowing)
                        requestLocationPermission(requireActivity()) {
                            presenter.freeConnectionUse(
                                gameid = mGameId ?: "",
                                userName = number,
                                userPassword = password,
                                connectLocation = "7"
                            )
                        }
                }

                override fun onJustConnect() {
                    if (this@BaseComConnectSheetFragment.isShowing)
                        requestLocationPermission(requireActivity()) {
                            presenter.freeConnectionUse(
                                connectLocation = "6",
                                steamGameid = mSteamGameId ?: "",
                                gameid = mGameId ?: ""
                            )
                        }
                }

            })


        // The dialog is still built and stored when the sheet is hidden, but it is only shown
        // while the sheet is visible.
        if (isShowing) {
            mLoginAccountDialogFragment?.show(requireActivity().supportFragmentManager)
        }
    }

    /**
     * These two fields, like the login dialog field, are set in connectData and cleared in onStop.
     */
    protected var mDiskDialogFragment: DiskDialogFragment? = null
    protected var mAccountExchangeDialogFragment: AccountExchangeDialogFragment? = null

    /**
     * Shows nothing directly; it only asks the presenter for the user's own account list.
     */
    private fun showLoginAccountDialog() {
        presenter.listOwnAccount()
    }


    protected var page = "1"
    /**
     * Page size passed to both the disk and account exchange dialogs.
     */
    protected var pageSize = "10"
    /**
     * Type codes compared with connectData's type argument; they are vars so subclasses can
     * reassign them.
     */
    protected var CLICKDISK = "2"
    protected var CLICKGAME = "1"
    /**
     * Both ids may be null; every presenter call here falls back to "" for a null id.
     */
    protected var mGameId: String? = ""
    protected var mSteamGameId: String? = ""
    /**
     * Default location used by startConnect and by the disk dialog's connect paths; the account
     * paths pass fixed values instead.
     */
    protected var connectLocation: String? = "3"
    protected var disclaimer: String? = null
    /**
     * The order id is appended directly to the cart URL, e.g. base + "123". Nothing opens when the
     * bean or its URL is null.
     */
    override fun showOrderDetail(orderId: String) {
        mGameDatailBean?.shoppingcartUrl?.let {
            "$it$orderId".startWebActivity(requireContext())
        }
    }

    /**
     * Only the guide request code is handled. The result code is not checked, so returning from
     * the guide in any way resumes the saved connection, free when "freeConnect" is "true" and
     * paid otherwise.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUESTCODE_NEWUSERGUIDE) {//引导页回return
            if (newUserGuideMap != null) {
                if (newUserGuideMap!!.containsKey("freeConnect") && newUserGuideMap!!["freeConnect"] == "true") presenter.startFreeConnect(
                    newUserGuideMap!!
                ) else presenter.startPayConnect(newUserGuideMap!!)
            }
        }

    }

    /**
     * Dismisses any open picker dialogs with state loss allowed, since the host may already have
     * saved its state. Clearing each field means the next data callback builds a fresh dialog.
     */
    override fun onStop() {
        super.onStop()
        if (this.mLoginAccountDialogFragment != null) {
            mLoginAccountDialogFragment!!.dismissAllowingStateLoss()
            this.mLoginAccountDialogFragment = null
        }
        if (this.mAccountExchangeDialogFragment != null) {
            mAccountExchangeDialogFragment!!.dismissAllowingStateLoss()
            this.mAccountExchangeDialogFragment = null
        }
        if (this.mDiskDialogFragment != null) {
            mDiskDialogFragment!!.dismissAllowingStateLoss()
            this.mDiskDialogFragment = null
        }
    }
}
