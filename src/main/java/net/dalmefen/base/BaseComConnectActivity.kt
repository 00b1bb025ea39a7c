/*
 * Holds the connect flow shared by the screens that extend this activity. The presenter reports
 * each stage through the ComConnectView callbacks: missing computer, computer held by another
 * terminal, no time or balance, user guide, real-name check, zone choice and queue. Each callback
 * either shows a dialog or calls the next presenter step. Choices made in the zone and queue
 * dialogs are written back into the parameter map the presenter supplied, and that same map goes
 * back to startFreeConnect, startPayConnect or useCurrentCpt. Failure paths lead to
 * onConnectErrored, which calls the open onConnectCanceled hook, so subclasses have one place to
 * reset their UI.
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
 * 连接界面抽象类，将连接相关逻辑全部集中在本类中
 */

abstract class BaseComConnectActivity<V : ComConnectView, T : ComConnectPresenter<V>> : BaseActivity<V, T>(), ComConnectView {

    /**
     * Request code for the user-guide screen; onActivityResult matches it to resume the connect
     * using newUserGuideMap.
     */
    protected val REQUESTCODE_NEWUSERGUIDE = 107

    /**
     * Parameter map saved by showNewUserGuide so the connect can continue after the guide returns;
     * it is only replaced by the next guide call, not cleared after use.
     */
    protected var newUserGuideMap: MutableMap<String, String>? = null

    protected var disclaimer: String? = null

    /**
     * Dialog references are kept so onStop can dismiss them; each one is replaced whenever
     * connectData or showSelfAccounts shows a new dialog.
     */
    protected var mLoginAccountDialogFragment: LoginAccountDialogFragment? = null

    protected var mAccountExchangeDialogFragment: AccountExchangeDialogFragment? = null

    protected var mDiskDialogFragment: DiskDialogFragment? = null

    protected var page = "1"
    /**
     * pageSize is passed into the disk and account-exchange dialogs built in connectData.
     */
    protected var pageSize = "10"

    /**
     * connectData compares its type argument with these values to pick the disk branch or the
     * game-account branch; any other type does nothing.
     */
    protected var CLICKDISK = "2"

    protected var CLICKGAME = "1"

    var mGameDatailBean: HpcGameDetailBean? = null
        protected set

    var mGameId: String? = ""
        protected set

    var mSteamGameId: String? = ""
        protected set

    /**
     * Location code sent by startConnect and the disk dialog; the account dialogs send their own
     * fixed codes instead.
     */
    protected var connectLocation: String? = "3"

    /**
     * If a WebRTC session is already being set up, it is resumed instead of starting a second
     * request. Otherwise the free-connection request is made inside the requestLocationPermission
     * callback, with null ids sent as empty strings.
     */
    protected fun startConnect(){
        if(isWebrtcConecting()){
            recoverRtcConnecting(this)
            return
        }
        requestLocationPermission(this){
            presenter.freeConnectionUse(gameid = mGameId ?: "", steamGameid = mSteamGameId ?: "", connectLocation = connectLocation)
        }
    }

    //连接指令
    override fun connecting(userCptId: String, gameid: String?, goodsCode: String?, accountName: String?, gameKeyId: String?, modId: String?, steamGameid: String?) {
        //判断有没有电脑id
        if (userCptId.isNotBlank()) {
            presenter.connectUse(userCptId,gameid,goodsCode,accountName,gameKeyId,modId,steamGameid)
        } else {
            //跳转我的电脑
            val intent = intentFor<MyComputersActivity>()
            // A blank or whitespace-only computer id skips the request and opens the computer
            // list. REORDER_TO_FRONT brings an existing instance forward instead of stacking a new
            // one, and onConnectErrored then resets the caller.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            startActivity(intent)
            onConnectErrored()
        }
    }

    //连接成功后进入远程画面
    override fun connectSuccess(connectUseResult: ConnectUseResult, gameid: String?, goodsCode: String?, userName: String?) {
        // Opens the remote session with the result, then calls onConnectCanceled so the subclass
        // clears its waiting state the same way it does on a cancel.
        startWebRtcConnect(0,connectUseResult,gameid,goodsCode,userName)
        onConnectCanceled()
    }

    /**
     * Hook for subclasses to reset their UI; it is empty here. It is called after a successful
     * connect, on every onConnectErrored and when the first zone dialog or the queue dialog is
     * dismissed.
     */
    open fun onConnectCanceled() {

    }


    override fun connectByOtherTerminal(message: String?, userCptId: String?, gameid: String?, goodsCode: String?, accountName: String?, gameKeyId: String?, modId: String?, code: String?, isCafe: Boolean?, isSelfCpt: Boolean?) {
        // With a null message or computer id, no dialog is shown and no error hook runs. Otherwise
        // confirming calls repairHost with the flag true and the original connect arguments, and
        // the other button ends the attempt.
        if (message != null && userCptId != null) {
            showaConnectedByotherTerminalDialog(this,message,{
                presenter.repairHost(userCptId,true,gameid,goodsCode, accountName, gameKeyId,modId,isCafe,code,isSelfCpt)
            },{
                this.onConnectErrored()
            })
        }
    }

    override fun connectFinish() {
        // Only hides the progress dialog; it does not call onConnectCanceled.
        hideProgressDialog()
    }

    override fun noFreeTime(uselimit: String, tabindex: String, content: String, card: TimeTicketEntity?, connectLocation: String) {
        // Both buttons end the attempt. Confirm also opens the payment page with the tab and limit
        // appended to the base URL, so tabindex 2 and uselimit 1 give
        // "...&tabindex=2&useLimit=1&appsource=...".
        showCommonTitleDialog(this,"提示",content,"确定","取消",{
            (Apis.getHwUrlNew("payarea")+"&tabindex=$tabindex&useLimit=$uselimit&appsource=connection_fail_notime_gettime").startWebActivity(this)
            this.onConnectErrored()
        },{
            this.onConnectErrored()
        })
    }

    override fun noBalance(connectUseResult: ConnectUseResult?) {
        // The dialog is given only a confirm action, which opens the top-up screen and ends the
        // attempt.
        showBalanceDialog(this){
            this.startActivity(this.intentFor<FillMoneyActivity>())
            this.onConnectErrored()
        }
    }

    //显示新用户引导
    override fun showNewUserGuide(paramMap: Map<String, String>) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>
        // Saved so onActivityResult can continue with this map once the guide closes.
        this.newUserGuideMap = paramMap
        val courseUrl = Apis.getUserGuideUrls("guide1")+"&source=1"
        this.startActivityForResult(intentFor<UserCourseActivity>("courseUrl" to courseUrl),REQUESTCODE_NEWUSERGUIDE)
    }

    //显示未实名认证dialog
    override fun showVerifiedDialog(paramMap: Map<String, String>) {
        // Posted to the UI thread so the dialog is built there whichever thread calls this. The
        // first action cancels the attempt, and the other two both continue to the user-guide
        // check with the same map.
        this.runOnUiThread {
            realNameVerify(this@BaseComConnectActivity,"connect",{
                onConnectCanceled()
            },{
                presenter.startCheckUserGuide(paramMap)
            },{
                presenter.startCheckUserGuide(paramMap)
            })
        }
    }

    /**
     * 选区dialog
     */
    override fun selectZone(paramMap: Map<String, String>, waitTime: Int) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>
        // Missing keys come back null and reach the dialog as null; isFreeConnect is true only for
        // the exact string "true".
        val useLimit = paramMap["useLimit"]
        val goodscode = paramMap["goodsCode"]
        val hwDetailGameId = paramMap["hwDetailGameId"]
        val isDiskUse = paramMap["isUsePayTime"]
        val isFreeConnect = (paramMap["freeConnect"] == "true")
        val connectLocation = paramMap["connectLocation"]
        var zoneDialogFragment = ZoneDialogFragment.newInstance(useLimit,waitTime,hwDetailGameId = hwDetailGameId,goodsCode = goodscode,isUsePayTime = isDiskUse,isFreeConnect = isFreeConnect,connectLocation = connectLocation)

        zoneDialogFragment.setZoneListener(object : OnZoneDialogSelectListener {
            override fun onZoneCallback(zoneId: String, useLimit: String , connectChannel: String,isCafe: Boolean) {
                // A cafe zone uses its own connect call with only the zone id and leaves the map
                // untouched. Otherwise the chosen limit, zone and channel overwrite the map
                // entries, and freeConnect picks the route: "true" goes to useCurrentCpt, and
                // anything else, including a missing key, goes to startPayConnect.
                if (isCafe) {
                    presenter.startCafeConnect(zoneId)
                } else {
                    paramMap["useLimit"] = useLimit
                    paramMap["zoneId"] = zoneId
                    paramMap["connectChannel"] = connectChannel
                    if (paramMap["freeConnect"] == "true") {
                        presenter.useCurrentCpt(paramMap)
                    } else {
                        presenter.startPayConnect(paramMap)
                    }
                }
            }

            override fun onZoneDialogDismiss() {
                // Closing this zone dialog runs the cancel hook after the default dismiss
                // handling.
                super.onZoneDialogDismiss()
                onConnectCanceled()
            }
        })

        zoneDialogFragment.show(this.supportFragmentManager, "zoneselect")
    }

    override fun showQueueDialog(queueEntity: QueueEntity, paramMap: Map<String, String>) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>
        var lineUpDialogFragment = LineUpDialogFragment.newInstance(queueEntity)
        lineUpDialogFragment.setLineupListener(object : OnLineUpListener {
            override fun onLineUpTransZone() {
                // The queue config is a JSON string, and a key is parsed only if its name appears
                // anywhere in the text. A null config or a missing key gives an empty string; for
                // example {"useLimit":"2"} yields useLimit "2" and zoneId "".
                var config = queueEntity.config
                var useLimit = if (config?.contains("useLimit") == true) {
                    JSON.parseObject(config).getString("useLimit") ?: ""
                } else {
                    ""
                }
                var zoneId = if (config?.contains("zoneId") == true) {
                    JSON.parseObject(config).getString("zoneId") ?: ""
                } else {
                    ""
                }
                paramMap["useLimit"] = useLimit

                // Connects started from the queue overwrite the map's location with this fixed
                // code before it reaches the second zone dialog.
                paramMap["connectLocation"] = "14"

                // isUsePayTime counts as set whenever that name appears in the config text,
                // whatever its value.
                var isDiskUse = config?.contains("isUsePayTime") == true

                var zoneDialogFragment = ZoneDialogFragment.newInstance(useLimit, queueId = queueEntity.queueId, zoneId = zoneId, hwDetailGameId = paramMap["hwDetailGameId"], goodsCode = paramMap["goodsCode"], isFreeConnect = isDiskUse, connectLocation = paramMap["connectLocation"])
                zoneDialogFragment.setZoneListener(object : OnZoneDialogSelectListener {
                    override fun onZoneCallback(zoneId: String, useLimit: String, connectChannel: String,isCafe: Boolean) {
                        if (isCafe) {
                            // Leaving the queue for a cafe zone first broadcasts a cancel-lineup
                            // event and then starts the cafe connect.
                            EventManager.sendEvent(Event(EventType.EVENT_CANCELLINEUP))
                            presenter.startCafeConnect(zoneId)
                        } else {
                            paramMap["useLimit"] = useLimit
                            paramMap["zoneId"] = zoneId
                            // isQueue marks the map as coming from the queue. The route here
                            // follows isUsePayTime in the queue config, not freeConnect as in
                            // selectZone.
                            paramMap["isQueue"] = "1"
                            paramMap["connectChannel"] = connectChannel
                            if (queueEntity.config?.contains("isUsePayTime") == true) {
                                presenter.startFreeConnect(paramMap)
                            } else {
                                presenter.startPayConnect(paramMap)
                            }
                        }
                    }

                    override fun onZoneDialogDismiss() {
                        // Closing this second zone dialog does not call onConnectCanceled; only
                        // closing the queue dialog does.
                        super.onZoneDialogDismiss()
                    }
                })

                zoneDialogFragment.show(this@BaseComConnectActivity.supportFragmentManager, "zoneselect")
            }

            override fun onLineupDismiss() {
                super.onLineupDismiss()
                // Dismissing the queue dialog cancels the attempt.
                onConnectCanceled()
            }
        })
        lineUpDialogFragment.show(this.supportFragmentManager)
    }

    override fun changeLineupTypeConnect(msg: String, paramMap: Map<String, String>) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>
        // On confirm, the local line-up flag is cleared and the line-up-disabled event is sent.
        // The map is then marked with isQueue and passed to the free or pay connect, chosen by
        // freeConnect.
        showQueueDialog(this,msg){
            LoginManager.setLineUping(false)
            EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
            paramMap["isQueue"] = "1"
            if(paramMap["freeConnect"]=="true"){
                presenter.startFreeConnect(paramMap)
            }else{
                presenter.startPayConnect(paramMap)
            }
        }
    }

    override fun showTeenagTip() {
        // Both buttons end the attempt; confirm first opens TennagePasswordCloseActivity.
        showTeenageTripDialog(this,{
            startActivity(intentFor<TennagePasswordCloseActivity>())
            onConnectErrored()
        },{
            onConnectErrored()
        })
    }

    /**
     * 弹出兑换码dialog
     */
    override fun connectData(result: DiskAccountBean?, type: String) {
        // Each branch shows a picker only when a result exists and its count is not the string
        // "0". Otherwise the disk branch connects right away and the game branch asks for the
        // user's own accounts.
        if(type == CLICKDISK){
            if(result!=null && result.count!="0"){
                mDiskDialogFragment =
                    DiskDialogFragment(pageSize, mGameId ?: "", CLICKDISK, result, object : OnExDiskEventListener{
                        override fun onJustConnectClick() {
                            requestLocationPermission(this@BaseComConnectActivity){
                                presenter.freeConnectionUse(gameid = mGameId ?: "", steamGameid = mSteamGameId, connectLocation = connectLocation)
                            }
                        }

                        override fun onConnectWithDiskClick(disk: YdnFunGoodsBean?) {
                            disk?.let {
                                // Status "2" connects with the item's code. Any other status adds
                                // the item to the cart with type "1" for day pricing and "2"
                                // otherwise, using the matching price as the value; dayHourType
                                // "1" with priceDay "3" sends type "1" and value "3".
                                if(it.status == "2"){
                                    requestLocationPermission(this@BaseComConnectActivity){
                                        presenter.freeConnectionUse(
                                            goodsCode = it.code,
                                            connectLocation = connectLocation
                                        )
                                    }
                                }else{
                                    val timeType = if(it.dayHourType == "1") "1" else "2"
                                    val num = if(timeType == "1") it.priceDay else it.priceHour
                                    presenter.addUserCart(code = disk.code, type = timeType, value = num)
                                }
                            }
                        }
                    })

                mDiskDialogFragment?.show(supportFragmentManager)
            }else{
                requestLocationPermission(this){
                    presenter.freeConnectionUse(gameid = mGameId ?: "", steamGameid = mSteamGameId, connectLocation =connectLocation)
                }
            }

        }else if(type == CLICKGAME){
            if(result!=null && result.count!="0"){
                mAccountExchangeDialogFragment = AccountExchangeDialogFragment(pageSize,mGameId ?: "",CLICKGAME,result,object : OnExAccountEventListener{
                    override fun onSelfLoginClick() {
                        showLoginAccountDialog()
                    }

                    override fun onJustConnect() {
                        requestLocationPermission(this@BaseComConnectActivity){
                            // The account dialog actions send fixed location codes instead of
                            // connectLocation.
                            presenter.freeConnectionUse(gameid = mGameId ?: "", steamGameid = mSteamGameId, connectLocation = "4")
                        }
                    }

                    override fun onConnectWithAccount(bean: YdnFunGoodsBean) {
                        if(bean.status == "2"){
                            requestLocationPermission(this@BaseComConnectActivity){
                                presenter.freeConnectionUse(goodsCode = bean.code,connectLocation = "5")
                            }
                        }else{
                            val timeType = if(bean.dayHourType == "1") "1" else "2"
                            // Here the value sent is "1" or "2", following the time type rather
                            // than a price field.
                            val num = if(timeType == "1") "1" else "2"
                            presenter.addUserCart(code = bean.code, type = timeType, value = num)
                        }
                    }
                })

                mAccountExchangeDialogFragment?.show(supportFragmentManager)
            }else{
                showLoginAccountDialog()
            }
        }
    }

    /**
     * Reached after showLoginAccountDialog asks the presenter for the list; the dialog receives
     * the list as given, null included.
     */
    override fun showSelfAccounts(accounts: MutableList<SelfAccountBean>?){
        super.showSelfAccounts(accounts)
        mLoginAccountDialogFragment = LoginAccountDialogFragment(accounts,object : OnLoginAccountDialogListener{
            override fun onJustConnect() {
                requestLocationPermission(this@BaseComConnectActivity){
                    presenter.freeConnectionUse(gameid = mGameId ?: "", steamGameid = mSteamGameId,connectLocation = "6")
                }

            }

            override fun onConnectWithAccount(number: String, password: String) {
                requestLocationPermission(this@BaseComConnectActivity){
                    // The typed account number and password are sent along with the
                    // free-connection request.
                    presenter.freeConnectionUse(gameid = mGameId ?: "", steamGameid = mSteamGameId, userName = number, userPassword = password, connectLocation = "7")
                }

            }
        })
        mLoginAccountDialogFragment?.show(supportFragmentManager)
    }

    private fun showLoginAccountDialog(){
        // Shows nothing itself; the dialog appears when the presenter answers through
        // showSelfAccounts.
        presenter.listOwnAccount()
    }

    override fun showOrderDetail(orderId: String) {
        var shopcartUrl = mGameDatailBean?.shoppingcartUrl
        // Without a cart URL on the detail bean, nothing opens. Otherwise the order id is appended
        // directly, so a URL ending in "orderId=" with id 88 gives "...orderId=88".
        if (shopcartUrl != null) {
            val urlNew = shopcartUrl + orderId
            urlNew.startWebActivity(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when(requestCode){
            REQUESTCODE_NEWUSERGUIDE -> {
                if (newUserGuideMap != null) {
                    // Resumes with the map saved by showNewUserGuide whatever the result code:
                    // freeConnect "true" goes to startFreeConnect, and anything else goes to
                    // startPayConnect.
                    if (newUserGuideMap!!.containsKey("freeConnect") && newUserGuideMap?.get("freeConnect") == "true") {
                        presenter.startFreeConnect(newUserGuideMap!!)
                    } else {
                        presenter.startPayConnect(newUserGuideMap!!)
                    }
                }
            }
        }
    }

    override fun addOwnAccountSuccess(){
        super.addOwnAccountSuccess()
    }

    override fun onDeleteOwnAccountSuccess(position: Int) {
        // Names ComConnectView as the super target so that interface's default is the one called.
        super<ComConnectView>.onDeleteOwnAccountSuccess(position)
    }

    override fun onStop() {
        // Each stored dialog is dismissed with state loss allowed, because state may already be
        // saved at this point. The reference is then cleared so the next connectData or
        // showSelfAccounts starts fresh. Dialogs from selectZone and showQueueDialog are not
        // stored here, so they are not dismissed.
        super.onStop()
        if(mLoginAccountDialogFragment!=null){
            mLoginAccountDialogFragment?.dismissAllowingStateLoss()
            mLoginAccountDialogFragment = null
        }

        if(mAccountExchangeDialogFragment!=null){
            mAccountExchangeDialogFragment?.dismissAllowingStateLoss()
            mAccountExchangeDialogFragment = null
        }

        if(mDiskDialogFragment!=null){
            mDiskDialogFragment?.dismissAllowingStateLoss()
            mDiskDialogFragment = null
        }
    }

    override fun onConnectErrored() {
        // Runs the interface's default error handling, then the cancel hook, so each error path
        // also resets the screen through onConnectCanceled.
        super.onConnectErrored()
        onConnectCanceled()
    }

}
