/*
 * Runs the cloud-computer connection flow for a fragment: it asks the presenter to connect and
 * answers each outcome the presenter reports through the ComConnectView callbacks. Several
 * callbacks get a parameter map from the presenter. They write the user's choices (zoneId,
 * useLimit, connectChannel, isQueue, connectLocation) into it and pass it back to
 * startFreeConnect, startPayConnect or useCurrentCpt, with the "freeConnect" entry picking the
 * route. The new-user guide keeps that map in newUserGuideMap and resumes it in onActivityResult.
 * The disk, account-exchange and login dialogs are held in fields so onStop can dismiss and clear
 * them.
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

/**
 * Base for fragments whose view implements ComConnectView and whose presenter is a
 * ComConnectPresenter for that view. It supplies the shared connection callbacks, and
 * onConnectSuccess is the one open hook.
 */
abstract class BaseComConnectFragment<V : ComConnectView, T : ComConnectPresenter<V>> : BaseSheetFragment<V, T>(), ComConnectView {

    /**
     * Request code for the user guide activity; onActivityResult matches it to resume the paused
     * connect.
     */
    protected val REQUESTCODE_NEWUSERGUIDE = 107
    /**
     * Holds the presenter's map from showNewUserGuide until the guide returns. It is null until a
     * guide is shown and is not cleared afterwards.
     */
    protected var newUserGuideMap: MutableMap<String, String>? = null
    protected var page = "1"
    /**
     * Page size handed to the disk and account-exchange dialogs.
     */
    protected var pageSize = "10"
    /**
     * CLICKDISK and CLICKGAME are the type values connectData switches on; they are compared by
     * string equality at runtime.
     */
    protected var CLICKDISK = "2"  //点击云点/账号按钮

    protected var CLICKGAME = "1"  //点击游戏库按钮
    /**
     * These three dialog references exist so onStop can dismiss the dialogs and clear them.
     */
    protected var mLoginAccountDialogFragment: LoginAccountDialogFragment? = null
    protected var mAccountExchangeDialogFragment: AccountExchangeDialogFragment? = null
    protected var mDiskDialogFragment: DiskDialogFragment? = null



    /**
     * In this class it is only set, to true, when a queued reconnect is confirmed in
     * changeLineupTypeConnect.
     */
    protected var isConnecting = false //是否正在连接中
    /**
     * Readable from outside but writable only by subclasses. Every use in this class turns null
     * into "" before calling the presenter.
     */
    var mGameId: String? = ""
        protected set

    var mSteamGameId: String? = ""
        protected set

    /**
     * Sent as the connect location by startConnect and by the disk dialog paths; the account
     * dialog paths send fixed codes "4" to "7" instead.
     */
    protected var connectLocation: String? = "3"


    protected var disclaimer: String? = null

    /**
     * Only its shoppingcartUrl is read here, by showOrderDetail.
     */
    protected var mGameDatailBean: HpcGameDetailBean? = null


    /**
     * If a WebRTC session is already connecting, it is recovered instead of starting a second one.
     * Otherwise a free connection is requested only after the location permission callback runs;
     * for example, startConnect(null) sends useLimit "".
     */
    protected fun startConnect(useLimit: String? = "") {
        if (isWebrtcConecting()) {
            context?.recoverRtcConnecting()
        } else {
            requestLocationPermission(requireActivity()) {
                presenter.freeConnectionUse(gameid = mGameId ?: "",
                    connectLocation = connectLocation, steamGameid = mSteamGameId ?: "", useLimit = useLimit ?: "")
            }
        }

    }

    /**
     * 云电脑连接
     */
    override fun connecting(
        userCptId: String,
        gameid: String?,
        goodsCode: String?,
        accountName: String?,
        gameKeyId: String?,
        modId: String?,
        steamGameid: String?
    ) {
        // A blank id (empty or only whitespace) means there is no computer to use, so the user is
        // sent to MyComputersActivity instead.
        if (userCptId.isNotBlank())
            presenter.connectUse(userCptId, gameid, goodsCode, accountName, gameKeyId, modId, steamGameid)
        else {
            // REORDER_TO_FRONT brings an existing MyComputersActivity forward instead of stacking
            // a new one.
            startActivity(
                requireContext().intentFor<MyComputersActivity>().apply { flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT }
            )
        }

    }

    /**
     * 连接成功
     */
    override fun connectSuccess(
        connectUseResult: ConnectUseResult,
        gameid: String?,
        goodsCode: String?,
        userName: String?
    ) {
        // Starts the WebRTC session before calling the onConnectSuccess hook, so subclasses react
        // after the launch has been requested.
        requireContext().startWebRtcConnect(0, connectUseResult, gameid, goodsCode, userName)
        onConnectSuccess()
    }

    override fun connectByOtherTerminal(
        message: String?, userCptId: String?, gameid: String?, goodsCode: String?,
        accountName: String?, gameKeyId: String?, modId: String?, code: String?, isCafe: Boolean?, isSelfCpt: Boolean?
    ) {
        // Both the message and the computer id are required; without them no dialog is shown.
        if (message == null || userCptId == null) return
        // Confirming calls repairHost for the same computer with true as its second argument and
        // every other connect detail unchanged; cancelling does nothing.
        showaConnectedByotherTerminalDialog(requireContext(), message, {
            presenter.repairHost(
                userCptId, true, gameid, goodsCode, accountName, gameKeyId, modId, isCafe,
                code, isSelfCpt
            )
        }, {})
    }

    /**
     * Empty by default; subclasses override it to act after connectSuccess has launched the
     * session.
     */
    open fun onConnectSuccess() {

    }

    /**
     * Ends a connection attempt by hiding the progress dialog, and does nothing else.
     */
    override fun connectFinish() {
        hideProgressDialog()
    }


    /**
     * The card and connectLocation arguments are not read; only uselimit, tabindex and content
     * shape the dialog and the link.
     */
    override fun noFreeTime(
        uselimit: String, tabindex: String, content: String,
        card: TimeTicketEntity?, connectLocation: String
    ) {
        // Running through context?.apply skips the dialog when the fragment is no longer attached.
        context?.apply {
            showCommonTitleDialog(
                this, "提示", content, "确定", "取消", {
                    // For tabindex "2" and uselimit "30" the page is the payarea URL plus
                    // "&tabindex=2&useLimit=30&appsource=connection_fail_notime_gettime".
                    var url = Apis.getHwUrlNew("payarea") + "&tabindex=" + tabindex + "&useLimit=$uselimit&appsource=connection_fail_notime_gettime"
                    url.startWebActivity(requireContext())
                }, {

                }
            )
        }

    }

    /**
     * 余额不足
     */
    override fun noBalance(connectUseResult: ConnectUseResult?) {
        // Confirming the balance dialog opens FillMoneyActivity; the result argument is not used.
        showBalanceDialog(requireContext()) {
            startActivity(requireContext().intentFor<FillMoneyActivity>())
        }
    }

    //新用户引导梯形
    override fun showNewUserGuide(paramMap: Map<String, String>) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>
        // Kept so onActivityResult can resume the same connect once the guide closes.
        this.newUserGuideMap = paramMap
        // The guide URL gets "&source=1" added; its result comes back to onActivityResult under
        // REQUESTCODE_NEWUSERGUIDE.
        startActivityForResult(
            requireContext().intentFor<UserCourseActivity>(
                "courseUrl" to (Apis.getUserGuideUrls("guide1") + "&source=1")  //云电脑引导
            ), REQUESTCODE_NEWUSERGUIDE
        )
    }

    /**
     * 未实名弹框
     */
    override fun showVerifiedDialog(paramMap: Map<String, String>) {
        // Posts the dialog to the UI thread, so it still works if the callback arrives on another
        // thread.
        requireActivity().runOnUiThread {
            // Succeeding and skipping verification both continue the same way, through
            // startCheckUserGuide with the unchanged map.
            this.requireContext().realNameVerify("connect", {}, {
                //实名成功后返回
                presenter.startCheckUserGuide(paramMap)
            }, {
                //跳过实名验证
                presenter.startCheckUserGuide(paramMap)
            })
        }
    }

    //分区弹框
    override fun selectZone(paramMap: Map<String, String>, waitTime: Int) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>

        // goodsCode is read as the preselected zone and hwDetailGameId as the game id.
        val useLimit = paramMap["useLimit"]
        val zoneId = paramMap["goodsCode"]
        val gameId = paramMap["hwDetailGameId"]
        val isUsePayTime = paramMap["isUsePayTime"]
        // True only for the exact string "true"; a missing or other value means false.
        val freeConnect = paramMap["freeConnect"] == "true"  // 是否使用当前cpt

        // The two nulls fill the queue-related slots that showQueueDialog fills when it reopens
        // this dialog.
        ZoneDialogFragment.newInstance(
            useLimit, waitTime,
            null, null, gameId, zoneId, isUsePayTime, freeConnect, paramMap["connectLocation"]
        ).apply {

            setZoneListener(object : OnZoneDialogSelectListener {
                override fun onZoneCallback(
                    zoneId: String, useLimit: String, connectChannel: String, isCafe: Boolean
                ) {
                    // A cafe zone bypasses the map entirely; only the zone id goes to
                    // startCafeConnect.
                    if (isCafe) {
                        this@BaseComConnectFragment.presenter.startCafeConnect(zoneId)
                    } else {
                        // The choices are written into the shared map before dispatch, so the
                        // presenter receives them with the rest of the request.
                        paramMap["zoneId"] = zoneId
                        paramMap["useLimit"] = useLimit
                        paramMap["connectChannel"] = connectChannel
                        // This repeats the freeConnect test above against the map. Here a free
                        // connect goes to useCurrentCpt, not to startFreeConnect.
                        if (paramMap["freeConnect"] == "true") {
                            this@BaseComConnectFragment.presenter.useCurrentCpt(paramMap)
                        } else this@BaseComConnectFragment.presenter.startPayConnect(paramMap)
                    }
                }
            })

        }.show(requireActivity().supportFragmentManager, "zoneselect")
    }

    //排队弹框
    override fun showQueueDialog(queueEntity: QueueEntity, paramMap: Map<String, String>) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>
        // The queue dialog's only callback here is the zone change, which opens a second zone
        // dialog preset from queueEntity.config.
        LineUpDialogFragment.newInstance(queueEntity).apply {
            setLineupListener(object : OnLineUpListener {
                override fun onLineUpTransZone() {
                    // Each key is first looked for with a plain text search on the raw config,
                    // then read by parsing the JSON. A missing key or a null value gives "". For
                    // example, config {"zoneId":"12"} gives uselimit "" and selectZoneId "12".
                    var uselimit: String =
                        if (queueEntity.config.isNullOrEmpty() || !queueEntity.config!!.contains("useLimit")) {
                            ""
                        } else JSON.parseObject(queueEntity.config).getString("useLimit")
                            ?: ""
                    var selectZoneId =
                        if (queueEntity.config.isNullOrEmpty() || !queueEntity.config!!.contains("zoneId")) {
                            ""
                        } else JSON.parseObject(queueEntity.config).getString("zoneId")
                            ?: ""

                    paramMap["useLimit"] = uselimit
                    // Location code "14" marks a zone change made from the queue. It is stored in
                    // the map and also passed to the dialog.
                    paramMap["connectLocation"] = "14"
                    val zoneId = paramMap["goodsCode"]
                    val gameId = paramMap["hwDetailGameId"]

                    // Becomes true whenever the config text contains "isUsePayTime", whatever that
                    // key's value is.
                    val isUsePayTime = if (queueEntity.config.isNullOrEmpty() || !queueEntity.config!!.contains("isUsePayTime")) {
                        false
                    } else true

                    // The queue id and the zone from the config are passed so the dialog can start
                    // from the queued selection.
                    ZoneDialogFragment.newInstance(
                        useLimit = uselimit,
                        null, queueEntity.queueId, selectZoneId, gameId,
                        zoneId, isFreeConnect = isUsePayTime,connectLocation = paramMap["connectLocation"]
                    ).apply {

                        setZoneListener(object : OnZoneDialogSelectListener {
                            override fun onZoneCallback(
                                zoneId: String, useLimit: String, connectChannel: String,
                                isCafe: Boolean
                            ) {
                                if (isCafe) {
                                    // Sends the cancel-line-up event before switching to the cafe
                                    // connect.
                                    EventManager.sendEvent(Event(EventType.EVENT_CANCELLINEUP))
                                    this@BaseComConnectFragment.presenter.startCafeConnect(zoneId)
                                } else {
                                    paramMap["zoneId"] = zoneId
                                    paramMap["useLimit"] = useLimit
                                    // Marks the retried request as coming from the queue.
                                    paramMap["isQueue"] = "1"
                                    paramMap["connectChannel"] = connectChannel
                                    // The same text test as isUsePayTime chooses free connect;
                                    // without that key the retry is a paid connect.
                                    if (!queueEntity.config.isNullOrEmpty() && queueEntity.config!!.contains("isUsePayTime")) {
                                        this@BaseComConnectFragment.presenter.startFreeConnect(paramMap)
                                    } else this@BaseComConnectFragment.presenter.startPayConnect(paramMap)
                                }
                            }
                        })
                    }.show(this@BaseComConnectFragment.requireActivity().supportFragmentManager, "zoneselect")
                }

            })
        }.show(requireActivity().supportFragmentManager)
    }


    //更换为排队类型 连接 isQueue 为true

    override fun changeLineupTypeConnect(msg: String, paramMap: Map<String, String>) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>
        // Only after the user confirms: the line-up flag is cleared, the line-up-disabled event is
        // sent, and the request is resent with isQueue "1".
        showQueueDialog(requireContext(), msg) {
            LoginManager.setLineUping(false)
            EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
            isConnecting = true
            paramMap["isQueue"] = "1"
            // The route follows the map's freeConnect value, "true" meaning free connect.
            if (paramMap["freeConnect"] == "true") {
                presenter.startFreeConnect(paramMap)
            } else presenter.startPayConnect(paramMap)
        }
    }


    //青少年模式开启
    override fun showTeenagTip() {
        // Confirming opens the screen for closing teen mode with its password; cancelling does
        // nothing.
        this.requireContext().showTeenageTripDialog({
            startActivity(requireContext().intentFor<TennagePasswordCloseActivity>())
        }, {})
    }

    /**
     * The type argument picks the dialog. A null result or a count of "0" skips the dialog and
     * takes the fallback branch.
     */
    override fun connectData(result: DiskAccountBean?, type: String) {
        when (type) {
            CLICKDISK//账号云电脑
            -> if (result != null && result.count != "0") {
                // Stored in mDiskDialogFragment so onStop can dismiss it.
                mDiskDialogFragment = DiskDialogFragment(pageSize, mGameId ?: "", CLICKDISK, result,
                    object : OnExDiskEventListener {
                        // Connects without picking a disk, using the current connectLocation.
                        override fun onJustConnectClick() {
                            requestLocationPermission(requireActivity()) {
                                presenter.freeConnectionUse(gameid = mGameId ?: ""
                                    , connectLocation = connectLocation
                                    , steamGameid = mSteamGameId ?: "",)
                            }
                        }

                        override fun onConnectWithDiskClick(disk: YdnFunGoodsBean?) {
                            // A null disk is ignored.
                            disk ?: return
                            // Status "2" connects directly with the disk's code as goodsCode; any
                            // other status adds the disk to the cart instead.
                            if (disk.status == "2") {
                                //云电脑可以直接连接
                                requestLocationPermission(requireActivity()) {
                                    presenter.freeConnectionUse(goodsCode = disk.code, connectLocation = connectLocation
                                        , steamGameid = mSteamGameId ?: "",)
                                }
                            } else {
                                // dayHourType "1" picks package "1" with priceDay, and any other
                                // value picks "2" with priceHour. For example, dayHourType "0"
                                // sends package "2" at priceHour.
                                var chargePackage = if (disk.dayHourType == "1") "1" else "2"

                                var price = if (chargePackage == "1") disk.priceDay else disk.priceHour
                                presenter.addUserCart(disk.code, chargePackage, price)
                            }
                        }
                    })

                // The field was just assigned above, so it is non-null here.
                mDiskDialogFragment!!.show(requireActivity().supportFragmentManager)
            } else {//无可交换的账号，直接连接cpt
                requestLocationPermission(requireActivity()) {
                    presenter.freeConnectionUse(gameid = mGameId ?: "", connectLocation = connectLocation
                        , steamGameid = mSteamGameId ?: "",)
                }

            }
            // With exchangeable accounts it shows the exchange dialog; otherwise it falls back to
            // listing the user's own accounts.
            CLICKGAME -> if (result != null && result.count != "0") {
                mAccountExchangeDialogFragment = AccountExchangeDialogFragment(pageSize, mGameId ?: "", CLICKGAME, result,
                    object : OnExAccountEventListener {
                        override fun onSelfLoginClick() {
                            showLoginAccountDialog()
                        }

                        override fun onJustConnect() {
                            requestLocationPermission(requireActivity()) {
                                // Location code "4" marks a direct connect from the
                                // account-exchange dialog.
                                presenter.freeConnectionUse(gameid = mGameId ?: "", steamGameid = mSteamGameId ?: ""
                                    , connectLocation = "4"
                                    )
                            }
                        }

                        override fun onConnectWithAccount(bean: YdnFunGoodsBean) {
                            if (bean.status == "2") {
                                requestLocationPermission(requireActivity()) {
                                    // Location code "5" marks a connect with a ready account; the
                                    // account code is sent as goodsCode.
                                    presenter.freeConnectionUse(goodsCode = bean.code, connectLocation = "5"
                                        , steamGameid = mSteamGameId ?: "",)
                                }
                            } else {
                                // dayHourType "1" gives package "1", and any other value gives
                                // "2".
                                var chargePackage = if (bean.dayHourType == "1") "1" else "2"

                                val price = if (chargePackage == "1") "1" else "2"
                                presenter.addUserCart(bean.code, chargePackage, price)
                            }
                        }
                    })
                mAccountExchangeDialogFragment!!.show(requireActivity().supportFragmentManager)
            } else {
                showLoginAccountDialog()
            }
        }

    }

    override fun showSelfAccounts(accounts: MutableList<SelfAccountBean>?) {
        // The base implementation runs first; then the login dialog is built from the same list,
        // which may be null.
        super.showSelfAccounts(accounts)
        mLoginAccountDialogFragment = LoginAccountDialogFragment(accounts, object : OnLoginAccountDialogListener {
            override fun onJustConnect() {
                requestLocationPermission(requireActivity()) {
                    // Location code "6" marks a direct connect from the login dialog.
                    presenter.freeConnectionUse(gameid = mGameId ?: ""
                        , connectLocation = "6"
                        , steamGameid = mSteamGameId ?: "",)
                }
            }

            // The entered number and password are sent as userName and userPassword with location
            // code "7".
            override fun onConnectWithAccount(number: String, password: String) {
                requestLocationPermission(requireActivity()) {
                    presenter.freeConnectionUse(gameid = mGameId ?: ""
                        , userName = number, userPassword = password,connectLocation = "7", steamGameid = mSteamGameId ?: "")
                }
            }
        })
        mLoginAccountDialogFragment!!.show(requireActivity().supportFragmentManager)

    }

    /**
     * Despite its name, it only asks the presenter for the user's own account list.
     */
    private fun showLoginAccountDialog() { //登陆账号
        presenter.listOwnAccount()
    }

    override fun showOrderDetail(orderId: String) {
        // Does nothing when the detail bean or its cart URL is null. Otherwise the order id is
        // appended directly: a URL ending "id=" and order "88" open "…id=88".
        mGameDatailBean?.shoppingcartUrl?.apply {
            "$this$orderId".startWebActivity(requireContext())
        }
    }

    //新用户引导梯形图
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The super call comes first; then only the guide request code is handled, and any result
        // code resumes the connect.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUESTCODE_NEWUSERGUIDE -> {
                newUserGuideMap?.apply {
                    // The saved map resumes as a free connect only when freeConnect is "true"; a
                    // missing key or any other value resumes as a paid connect.
                    if (this.containsKey("freeConnect") && this["freeConnect"] == "true") {
                        presenter.startFreeConnect(this)
                    } else presenter.startPayConnect(this)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // dismissAllowingStateLoss avoids the state-loss error once state has been saved. Nulling
        // each field makes the next request build a new dialog.
        mLoginAccountDialogFragment?.apply { dismissAllowingStateLoss();mLoginAccountDialogFragment = null }
        mAccountExchangeDialogFragment?.apply { dismissAllowingStateLoss();mAccountExchangeDialogFragment = null }
        mDiskDialogFragment?.apply { dismissAllowingStateLoss();
            mDiskDialogFragment = null }

    }



}
