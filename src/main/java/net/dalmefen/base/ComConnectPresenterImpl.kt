/*
 * Runs the cloud-computer connection flows for a view and turns each server reply into view
 * callbacks. A free or paid connect first builds a parameter map, then passes a real-name
 * verification gate (showVerifiedDialog, then startVerified) or goes straight to
 * startCheckUserGuide. That check may show a new-user guide before startFreeConnect or
 * startPayConnect posts the map, and the reply's string status picks the callback. The map is
 * shared across these steps and handed back by view dialogs, which is how keys such as
 * noAllowUserCpt and zoneId carry over between calls. Reconnect, host repair, cafe connect, cart
 * and own-account requests read the same LoginManager token and flags and Consts screen values.
 */
package net.dalmefen.base

import android.Manifest
import android.app.Activity
import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.gamedetail.CheckConnectEntity
import net.dalmefen.activity.gamedetail.DiskAccountBean
import net.dalmefen.activity.gamedetail.LocalAccountEntity
import net.dalmefen.activity.gamedetail.SelfAccountBean
import net.dalmefen.activity.mycomputers.runingpublicJson
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.PerSonVerifiedResult
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.lineup.TimeTicketEntity
import net.dalmefen.fragment.scenelink.ConnectUsingEntity
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.fragment.using.CptResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.StringCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.addMac
import net.dalmefen.utils.checkPermission
import net.dalmefen.utils.mLocation
import net.dalmefen.utils.showCommonDialog
import org.json.JSONObject

/**
 * Abstract presenter generic over the view type. Every callback reaches the view through mView?,
 * so a result that arrives after the view is gone is simply dropped rather than failing.
 */
abstract class ComConnectPresenterImpl<V : ComConnectView> : BasePresenterImpl<V>(), ComConnectPresenter<V> {

    override fun freeConnectionUse(isQueue: Boolean?, gameid: String?, userName: String?, userPassword: String?, goodsCode: String?,
                                   gameKeyId: String?, isUsePayTime: String?, useLimit: String?, connectLocation: String?, modId: String?, steamGameid: String?, publicJson: String?, hwAccountId: String?) {
        // With no known location, this asks for fine-location permission with an empty callback
        // and then carries on at once, without waiting for the user's answer; the cast below needs
        // getContext() to return an Activity.
        if (mLocation == null) {
            mView?.getContext()?.apply {
                checkPermission(this as Activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) { }
            }
        }
        // noAllowUserCpt starts at "1" and freeConnect is "true". startCheckUserGuide uses
        // freeConnect to route this map to startFreeConnect. Null inputs become defaults: isQueue
        // null gives "0", isUsePayTime and connectLocation null give "0", and every other null
        // gives "".
        val paramMap = HashMap<String, String>()
        paramMap["noAllowUserCpt"] = "1"
        paramMap["isUsePayTime"] = isUsePayTime ?: "0"
        paramMap["useLimit"] = useLimit ?: ""
        paramMap["isQueue"] = if (isQueue == true) "1" else "0"
        paramMap["goodsCode"] = goodsCode ?: ""
        paramMap["hwDetailGameId"] = gameid ?: ""
        // This map key is read back under the same spelling by startFreeConnect, which sends the
        // value to the server as hwDetailSteamGameId. Renaming only one side would silently send a
        // blank value.
        paramMap["hwDetailSteamGameld"] = steamGameid ?: ""
        paramMap["hwDetailUserName"] = userName ?: ""
        paramMap["hwDetailPassword"] = userPassword ?: ""
        paramMap["hwDetailAccountId"] = hwAccountId ?: ""
        paramMap["gameKeyId"] = gameKeyId ?: ""
        paramMap["modId"] = modId ?: ""
        // zoneId is blank here. startFreeConnect forwards the map's zoneId only when
        // noAllowUserCpt is not "1", which happens after the zone-selection reply sets it to "0".
        paramMap["zoneId"] = ""
        paramMap["freeConnect"] = true.toString()
        paramMap["connectLocation"] = connectLocation ?: "0"
        paramMap["publicJson"] = publicJson ?: ""

        // Both flags must hold to require verification. For example, needCheckVerified 1 with
        // isAuth "1" shows the dialog, while isAuth "0" (set by a successful startVerified) skips
        // straight to the guide check. The dialog receives the map so it can pass it on to
        // startVerified.
        if (LoginManager.needCheckVerified != 0 && LoginManager.isAuth != "0") {
            mView?.showVerifiedDialog(paramMap)
        } else {
            startCheckUserGuide(paramMap)
        }
    }

    /**
     * The guide check runs only for users flagged for the guide who have never connected and are
     * not on a pad. Every other case goes straight to connecting: startFreeConnect for the map of
     * freeConnectionUse (freeConnect "true"), startPayConnect for the map of payConnectionUse.
     */
    override fun startCheckUserGuide(paramMap: Map<String, String>) {
        // pad falls back to false when either the view or its context is missing, so such calls
        // are treated as phone calls for the guide condition.
        val context = mView?.getContext()
        val pad = mView?.let { context?.let { it1 -> ScreenUtil.isPad(it1) } } ?: false
        val freeConnect = paramMap["freeConnect"] == "true"
        if (LoginManager.showGuide4NewUser == 1 && LoginManager.haveConnect == 0 && !pad) {
            val maps = addMac(
                "token" to LoginManager.token)
            // Asks the server whether this account has connected before. Only a reply whose result
            // says it has not leads to the new-user guide.
            startGetRequest("user/checkHaveConnect.json", maps,
                    callback = object : JsonCallback<ComResult<CheckConnectEntity>>() {
                        override fun onSuccess(response: Response<ComResult<CheckConnectEntity>>?) {
                            super.onSuccess(response)
                            // The flag is set on any successful reply, before the body is read, so
                            // later calls skip this request whatever the result said. The error
                            // path leaves the flag at 0, so the check is tried again next time.
                            LoginManager.haveConnect = 1
                            // With a result present, haveConnect true connects directly, and false
                            // hands the same map to the guide, which is expected to continue the
                            // connection.
                            response?.body()?.result?.run {
                                if (haveConnect) {
                                    if (freeConnect) startFreeConnect(paramMap) else startPayConnect(paramMap)
                                } else {
                                    mView?.showNewUserGuide(paramMap)
                                }
                            } ?: run {
                                if (freeConnect) startFreeConnect(paramMap) else startPayConnect(paramMap)
                            }
                        }

                        // A failed check also falls through to connecting, so the guide can only
                        // add a step and never stop a connection.
                        override fun onError(response: Response<ComResult<CheckConnectEntity>>?) {
                            super.onError(response)
                            if (freeConnect) startFreeConnect(paramMap) else startPayConnect(paramMap)
                        }
                    })
        } else {
            if (freeConnect) startFreeConnect(paramMap) else startPayConnect(paramMap)
        }
    }

    /**
     * Asks which cloud computers the user already has running. It records their count in
     * Consts.computerCount and, when there are any, lets the user choose between the two options
     * before startFreeConnect runs.
     */
    override fun useCurrentCpt(paramMap: Map<String, String>) {
        val maps = addMac("token" to LoginManager.token)
        startGetRequest("resource/getUseCurrentCpt.json", maps, callback = object : JsonCallback<CptResult<List<Any>>>() {

            override fun onSuccess(response: Response<CptResult<List<Any>>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                response?.body()?.result?.apply {
                    // The count is the list size, or 0 when the body or result is missing.
                    Consts.computerCount = size
                } ?: run {
                    Consts.computerCount = 0
                }
                (response?.body()?.result?.size ?: 0 > 0).also {
                    if (it) {
                        val context = mView?.getContext()
                        // Without a view or context there is nowhere to show the dialog, so the
                        // attempt is reported as failed instead.
                        if (mView == null || context == null) {
                            mView?.onConnectErrored()
                        } else {
                            // The first button sets noAllowUserCpt to "0" and the second to "1"
                            // before calling startFreeConnect with the same map. The cast needs
                            // the runtime map to be mutable; the HashMap built by
                            // freeConnectionUse is.
                            context.showCommonDialog("提示", "您已经有正在运行的云电脑，您是想重新连接还是新增一台？", "重新连接", "新增一台",
                                    {
                                        (paramMap as MutableMap<String, String>)["noAllowUserCpt"] = "0"
                                        startFreeConnect(paramMap)
                                    },
                                    {
                                        (paramMap as MutableMap<String, String>)["noAllowUserCpt"] = "1"
                                        startFreeConnect(paramMap)
                                    })
                        }
                    } else {
                        startFreeConnect(paramMap)
                    }
                } ?: run {
                    Consts.computerCount = 0
                    startFreeConnect(paramMap)
                }
            }

            // Any failure resets the count to 0 and still proceeds to startFreeConnect. The when
            // has only an else branch, so the exception type makes no difference.
            override fun onError(response: Response<CptResult<List<Any>>>?) {
                super.onError(response)
                Consts.computerCount = 0
                mView?.hideProgressDialog()
                when (response?.exception) {
                    else -> {
                        startFreeConnect(paramMap)
                    }
                }
            }
        })
    }

    /**
     * Posts the name and ID card number with the token. Only a reply with status 1 and authStatus
     * 0 counts as verified: it stores isAuth "0" so later gates skip the dialog, and resumes the
     * same map through startCheckUserGuide.
     */
    override fun startVerified(name: String, cardid: String, paramMap: Map<String, String>) {
        val maps = addMac(
                "name" to name,
                "cardID" to cardid,
                "token" to LoginManager.token)
        startPostRequest("user/personalAttestVTwo.json", maps, callback = object : StringCallback() {

            override fun onSuccess(response: Response<String?>?) {
                super.onSuccess(response)
                response?.body()?.apply {
                    try {
                        JSON.parseObject(this, PerSonVerifiedResult::class.java)?.apply {
                            // Any other status shows the server message and stops there. A null
                            // body, a null parse result, a parse exception or a request error all
                            // show the same fixed failure toast.
                            if (status == 1 && authStatus == 0) {
                                LoginManager.isAuth = "0"
                                mView?.showToast(message.toString())
                                startCheckUserGuide(paramMap)
                            } else {
                                mView?.showToast(message.toString())
                            }
                        } ?: run {
                            mView?.showToast("实名认证失败")
                        }
                    } catch (e: Exception) {
                        mView?.showToast("实名认证失败")
                    }
                } ?: run {
                    mView?.showToast("实名认证失败")
                }
            }

            override fun onError(response: Response<String?>?) {
                super.onError(response)
                mView?.showToast("实名认证失败")
            }
        })
    }

    /**
     * Sends the free connection request, then dispatches on the string status in the JSON reply.
     * It is reached from startCheckUserGuide, the running-computer dialog in useCurrentCpt, or
     * views handing back a map.
     */
    override fun startFreeConnect(paramMap: Map<String, String>) {
        val gameID = paramMap["hwDetailGameId"] ?: ""
        val steamGameId = paramMap["hwDetailSteamGameld"] ?: ""
        val goodsCode = paramMap["goodsCode"] ?: ""
        val userName = paramMap["hwDetailUserName"] ?: ""
        val userpassword = paramMap["hwDetailPassword"] ?: ""
        val numberId = paramMap["hwDetailAccountId"] ?: ""
        // Defaults to "" here, whereas startPayConnect defaults the same key to "1".
        val noAllowUserCpt = paramMap["noAllowUserCpt"] ?: ""
        val useLimit = paramMap["useLimit"] ?: ""
        // No builder in this class puts connectChannel into the map, so it is non-blank only when
        // a caller adds it.
        val connectChannel = paramMap["connectChannel"] ?: ""
        val gameKeyId = paramMap["gameKeyId"] ?: ""
        val modId = paramMap["modId"] ?: ""
        val connectLocation = paramMap["connectLocation"] ?: "0"
        val isUsePayTime = paramMap["isUsePayTime"] ?: ""
        val publicJson = paramMap["publicJson"] ?: ""
        // Screen size comes from Consts, and stunInfo is the service binder's ping list, or ""
        // when the service is not bound. zoneId is sent only when noAllowUserCpt is not "1". For
        // example, after the zone branch below sets it to "0", a zoneId added by the view is
        // forwarded.
        val params = addMac(
                "token" to LoginManager.token,
                "useLimit" to useLimit,
                "isUsePayTime" to isUsePayTime,
                "isQueue" to (paramMap["isQueue"] ?: ""),
                "screenHeight" to Consts.screenHeight.toString(),
                "screenWidth" to Consts.screenWidth.toString(),
                "goodsCode" to goodsCode,
                "gameKeyId" to gameKeyId,
                "modId" to modId,
                "hwDetailGameId" to gameID,
                "hwDetailSteamGameId" to steamGameId,
                "hwDetailUserName" to userName,
                "hwDetailPassword" to userpassword,
                "hwDetailAccountId" to numberId,
                "noAllowUserCpt" to noAllowUserCpt,
                "connectChannel" to connectChannel,
                "connectLocation" to connectLocation,
                "publicJson" to publicJson,
                "zoneId" to (if (noAllowUserCpt != "1") (paramMap["zoneId"] ?: "") else ""),
                "stunInfo" to (ConnectServiceManger.binder?.coturnPingList ?: ""))
        startPostRequest("cloud/freeConnectionUse.json", params, callback = object : StringCallback() {

            override fun onSuccess(response: Response<String?>?) {
                super.onSuccess(response)
                // A null body skips all handling, and only onFinish runs to hide the progress
                // dialog.
                response?.body()?.apply {
                    try {
                        // getString throws if message or status is missing. That exception, or
                        // malformed JSON, lands in the outer catch, which reports
                        // onConnectErrored.
                        val obj = JSONObject(this)
                        val message = obj.getString("message")
                        val status = obj.getString("status")
                        // Token invalidity is checked only on replies without a result: status
                        // ECM0008 or ECM0009, or either of the two fixed server messages,
                        // broadcasts EVENT_TOKENDISABLE. ECM0008 also matches its own branch
                        // below, which sends that event again.
                        if (!obj.has("result")) {
                            if (status == "ECM0008" || status == "ECM0009") {
                                EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                            }
                            if (message == "用户密钥校验失败" || message == "用户不存在") {
                                EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                            }
                        }

                        // Statuses 2 and 4 show the server message before failing, while 3 and 5
                        // fail silently. All four end with onConnectErrored so the view can reset.
                        when (obj.getString("status")) {
                            "1" -> {
                                // On success, the result is mapped to ConnectUseResult and passed
                                // on with the game id, goods code and user name. The
                                // line-up-disabled event is broadcast even if parsing returned
                                // null.
                                JSON.parseObject(obj.getString("result"), ConnectUseResult::class.java)?.apply {
                                    mView?.connectSuccess(this, gameID, goodsCode, userName)
                                }
                                EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
                            }
                            "2" -> {
                                mView?.showToast(message)
                                mView?.onConnectErrored()
                            }
                            "3" -> {
                                mView?.onConnectErrored()
                            }
                            "4" -> {
                                mView?.showToast(message)
                                mView?.onConnectErrored()
                            }
                            "5" -> {
                                mView?.onConnectErrored()
                            }
                            "6" -> {//免费无时长
                                // tabindex is required: a result without it throws and ends in
                                // onConnectErrored. suggestTimeTicket is optional and stays null
                                // when absent.
                                var tabIndex: String
                                var suggestTimeTicket: TimeTicketEntity? = null
                                obj.getString("result").let {
                                    JSONObject(it).apply {
                                        tabIndex = getString("tabindex")
                                        suggestTimeTicket = if (has("suggestTimeTicket")) {
                                            JSON.parseObject(getString("suggestTimeTicket"), TimeTicketEntity::class.java)
                                        } else null
                                    }
                                }
                                mView?.noFreeTime(useLimit, tabIndex, message, suggestTimeTicket, connectLocation)
                            }
                            "7" -> {//连接中
                                // A blank result fails the attempt. Otherwise a non-blank
                                // userCptId is passed to connecting, and without one the message
                                // is shown and connecting gets "".
                                obj.getString("result")?.let {
                                    if (it.isNotBlank()) {
                                        JSON.parseObject(obj.getString("result"), ConnectUsingEntity::class.java).apply {
                                            if (userCptId?.isNotBlank() == true) {
                                                (userCptId)?.let { mView?.connecting(it) }
                                            } else {
                                                mView?.showToast(message)
                                                mView?.connecting("")
                                            }
                                        }
                                    } else {
                                        mView?.onConnectErrored()
                                    }
                                } ?: run {
                                    mView?.onConnectErrored()
                                }
                            }
                            "8" -> {//免费排队
                                try {
                                    // The queue entity is broadcast with EVENT_RELOADQUEUEINFO
                                    // first. Then isTips and isFree are re-read from the raw JSON
                                    // with getIntValue, which yields 0 when a key is absent, and
                                    // written onto that same object.
                                    JSON.parseObject(obj.getString("result"), QueueEntity::class.java).apply {
                                        EventManager.sendEvent(Event(EventType.EVENT_RELOADQUEUEINFO, this))
                                        JSON.parseObject(obj.getString("result")).let {
                                            isTips = it.getIntValue("isTips")
                                            isFree = it.getIntValue("isFree")
                                        }
                                        // isTips 1 offers a switch of line-up type, using the
                                        // server's queueMessage or a fixed fallback text; any
                                        // other value shows the queue dialog. Both receive the map
                                        // so the view can retry with it.
                                        if (isTips == 1) {
                                            mView?.changeLineupTypeConnect(queueMessage ?: "您正在免费队列中，是否切换至实时计费模式？", paramMap)
                                        } else {
                                            mView?.showQueueDialog(this, paramMap)
                                        }
                                    }
                                } catch (e: Exception) {
                                    LogUtil.e("SceneFragment", e.message, e)
                                    mView?.onConnectErrored()
                                }
                            }
                            "10" -> {//选择大区
                                // waitTime stays 0 when the key is absent or the result fails to
                                // parse. Unlike other parse failures, this one is only logged and
                                // the zone selection still opens. For example, {"waitTime":30}
                                // gives selectZone(map, 30).
                                var waitTime = 0
                                try {
                                    JSONObject(obj.getString("result")).let {
                                        if (it.has("waitTime")) {
                                            waitTime = it.getInt("waitTime")
                                        }
                                    }
                                } catch (e: Exception) {
                                    LogUtil.e("SceneFragment", e.message, e)
                                }
                                (paramMap as MutableMap<String, String>)["noAllowUserCpt"] = "0"
                                mView?.selectZone(paramMap, waitTime)
                            }
                            "11" -> {//青少年模式
                                mView?.showTeenagTip()
                            }
                            "ECM0008" -> {
                                EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                                mView?.onConnectErrored()
                            }
                            else -> {
                                // Any unlisted status shows the generic connect-failed string
                                // resource and resets the view.
                                mView?.showToast(R.string.connectfailed)
                                mView?.onConnectErrored()
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        mView?.onConnectErrored()
                    }
                }
            }

            // Network or HTTP failures only log and reset the view. The progress dialog is hidden
            // by onFinish, which runs after either path.
            override fun onError(response: Response<String?>?) {
                super.onError(response)
                LogUtil.i("connect", "连接失败")
                mView?.onConnectErrored()
            }

            override fun onFinish() {
                mView?.hideProgressDialog()
                super.onFinish()
            }
        })
    }

    /**
     * Builds the paid-connection map and routes it through the same verification and guide steps.
     * freeConnect "false" makes startCheckUserGuide choose startPayConnect. useLimit,
     * connectChannel and zoneId are left out, so startPayConnect sends them as "".
     */
    override fun payConnectionUse(timeType: String, timeValue: String, ticketnumber: String, isQueue: Boolean?, connectLocation: String) {
        val paramMap = HashMap<String, String>()
        paramMap["noAllowUserCpt"] = "1"
        paramMap["timeType"] = timeType ?: ""
        paramMap["timeValue"] = timeValue ?: ""
        paramMap["isQueue"] = if (isQueue == true) "1" else "0"
        paramMap["ticketnumber"] = ticketnumber ?: ""
        paramMap["freeConnect"] = false.toString()
        paramMap["connectLocation"] = connectLocation ?: "0"

        checkVerified(paramMap)
    }

    /**
     * The same verification gate as in freeConnectionUse, shared by the paid path.
     */
    private fun checkVerified(paramMap: MutableMap<String, String>) {
        if (LoginManager.needCheckVerified != 0 && LoginManager.isAuth != "0") {
            mView?.showVerifiedDialog(paramMap)
        } else {
            startCheckUserGuide(paramMap)
        }
    }

    /**
     * Sends the paid connection request. Unlike the free path, zoneId is always forwarded and
     * noAllowUserCpt defaults to "1". The status dispatch mirrors startFreeConnect, except that
     * success calls connectSuccess with the result alone.
     */
    override fun startPayConnect(paramMap: Map<String, String>) {
        val noAllowUserCpt = paramMap["noAllowUserCpt"] ?: "1"
        val zoneId = paramMap["zoneId"] ?: ""
        val timeType = paramMap["timeType"] ?: ""
        val timeValue = paramMap["timeValue"] ?: ""
        val ticketnumber = paramMap["ticketnumber"] ?: ""
        val useLimit = paramMap["useLimit"] ?: ""
        val connectChannel = paramMap["connectChannel"] ?: ""
        val connectLocation = paramMap["connectLocation"] ?: "0"
        val params = addMac(
                "token" to LoginManager.token,
                "timeType" to timeType,
                "timeValue" to timeValue,
                "zoneId" to zoneId,
                "isQueue" to (paramMap["isQueue"] ?: ""),
                "ticketnumber" to ticketnumber,
                "screenHeight" to Consts.screenHeight.toString(),
                "screenWidth" to Consts.screenWidth.toString(),
                "noAllowUserCpt" to noAllowUserCpt,
                "useLimit" to useLimit,
                "connectChannel" to connectChannel,
                "connectLocation" to connectLocation,
                "stunInfo" to (ConnectServiceManger.binder?.coturnPingList ?: ""))

        startPostRequest("cloud/payConnectionUse.json", params, callback = object : StringCallback() {

            // Belongs to this callback object, so each request starts at 0 and keeps the wait time
            // only for its own zone-selection branch.
            private var waitTime = 0

            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog("")
            }

            override fun onSuccess(response: Response<String?>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                try {
                    // body() is not null-checked here, so a missing body reaches the JSONObject
                    // constructor rather than being skipped. Any exception while parsing ends in
                    // the outer catch with onConnectErrored.
                    response?.body().apply {
                        val obj = JSONObject(this)
                        val message = obj.getString("message")
                        val status = obj.getString("status")
                        if (!obj.has("result")) {
                            if (status == "ECM0008" || status == "ECM0009") {
                                EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                            }
                            if (message == "用户密钥校验失败" || message == "用户不存在") {
                                EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                            }
                        }
                        when (obj.getString("status")) {
                            "1" -> {
                                JSON.parseObject(obj.getString("result"), ConnectUseResult::class.java)?.apply {
                                    mView?.connectSuccess(this)
                                }
                                EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
                            }
                            "2" -> {
                                mView?.showToast(message)
                                mView?.onConnectErrored()
                            }
                            "3" -> {
                                mView?.onConnectErrored()
                            }
                            "4" -> {
                                mView?.showToast(message)
                                mView?.onConnectErrored()
                            }
                            "5" -> {
                                mView?.onConnectErrored()
                            }
                            "6" -> {//免费无时长
                                var tabIndex: String
                                var suggestTimeTicket: TimeTicketEntity? = null
                                obj.getString("result").let {
                                    JSONObject(it).apply {
                                        tabIndex = getString("tabindex")
                                        suggestTimeTicket = if (has("suggestTimeTicket")) {
                                            JSON.parseObject(getString("suggestTimeTicket"), TimeTicketEntity::class.java)
                                        } else null
                                    }
                                    // The same tabindex rule as the free path: it is required and
                                    // its absence ends in the outer catch, while suggestTimeTicket
                                    // may be null.
                                    mView?.noFreeTime(useLimit, tabIndex, message, suggestTimeTicket, connectLocation)
                                }
                            }
                            "7" -> {//连接中
                                obj.getString("result")?.let {
                                    if (it.isNotBlank()) {
                                        JSON.parseObject(obj.getString("result"), ConnectUsingEntity::class.java).apply {
                                            if (userCptId?.isNotBlank() == true) {
                                                (userCptId)?.let {
                                                    mView?.connecting(it)
                                                }
                                            } else {
                                                mView?.showToast(message)
                                                mView?.connecting("")
                                            }
                                        }
                                    } else {
                                        mView?.onConnectErrored()
                                    }
                                } ?: run {
                                    mView?.onConnectErrored()
                                }
                            }
                            "8" -> {//队列模式
                                try {
                                    // The same queue handling as the free path. The entity is
                                    // broadcast before isTips and isFree are overwritten from the
                                    // raw JSON, then isTips 1 selects the switch prompt.
                                    JSON.parseObject(obj.getString("result"), QueueEntity::class.java).apply {
                                        EventManager.sendEvent(Event(EventType.EVENT_RELOADQUEUEINFO, this))
                                        JSON.parseObject(obj.getString("result")).let {
                                            isTips = it.getIntValue("isTips")
                                            isFree = it.getIntValue("isFree")
                                        }
                                        if (isTips == 1) {
                                            mView?.changeLineupTypeConnect(queueMessage ?: "您正在免费队列中，是否切换至实时计费模式？", paramMap)
                                        } else {
                                            mView?.showQueueDialog(this, paramMap)
                                        }
                                    }
                                } catch (e: Exception) {
                                    LogUtil.e("SceneFragment", e.message, e)
                                    mView?.onConnectErrored()
                                }
                            }
                            "10" -> {//选择大区
                                try {
                                    JSONObject(obj.getString("result")).apply {
                                        if (has("waitTime")) {
                                            waitTime = getInt("waitTime")
                                        }
                                    }
                                } catch (e: Exception) {
                                    LogUtil.e("SceneFragment", e.message, e)
                                }
                                (paramMap as MutableMap<String, String>)["noAllowUserCpt"] = "0"
                                mView?.selectZone(paramMap, waitTime)
                            }
                            "11" -> {
                                mView?.showTeenagTip()
                            }
                            "ECM0008" -> {
                                EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                                mView?.onConnectErrored()
                            }
                            else -> {
                                mView?.showToast(R.string.connectfailed)
                                mView?.onConnectErrored()
                            }
                        }
                    }
                } catch (ee: Exception) {
                    ee.printStackTrace()
                    mView?.onConnectErrored()
                }
            }

            override fun onError(response: Response<String?>?) {
                super.onError(response)
                LogUtil.i("connect", "连接失败")
                mView?.onConnectErrored()
            }

            // Runs after success or error, so connectFinish reaches the view even after
            // connectSuccess or onConnectErrored.
            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
                mView?.connectFinish()
            }
        })
    }

    /**
     * Reconnects to an existing cloud computer by userCptId. Location is sent only when one is
     * known, otherwise blank, along with the shared runingpublicJson value and the STUN ping list.
     * A success with a null result calls nothing on the view.
     */
    override fun connectUse(userCptId: String, gameid: String?, goodsCode: String?, accountName: String?, gameKeyId: String?, modId: String?, steamGameid: String?) {
        startGetRequest("game/reconnect.json",
                addMac("token" to LoginManager.token,
                        "userCptId" to (userCptId ?: ""),
                        "longitude" to if (mLocation != null) mLocation?.longitude.toString() else "",
                        "latitude" to if (mLocation != null) mLocation?.latitude.toString() else "",
                        "screenHeight" to Consts.screenHeight.toString(),
                        "screenWidth" to Consts.screenWidth.toString(),
                        "gameKeyId" to (gameKeyId ?: ""),
                        "gameId" to (gameid ?: ""),
                        "steamGameId" to (steamGameid ?: ""),
                        "modId" to (modId ?: ""),
                        "publicJson" to runingpublicJson,
                        "stunInfo" to (ConnectServiceManger.binder?.coturnPingList ?: "")),
                callback = object : JsonCallback<ComResult<ConnectUseResult>>() {

                    override fun onStart(request: Request<ComResult<ConnectUseResult>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                    }

                    override fun onSuccess(response: Response<ComResult<ConnectUseResult>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.apply {
                            mView?.connectSuccess(this, gameid, goodsCode, accountName)
                        }
                    }

                    override fun onError(response: Response<ComResult<ConnectUseResult>>?) {
                        super.onError(response)
                        // Only MyException errors reach the view. Status "6" passes everything
                        // needed to retry to connectByOtherTerminal (the steam game id is not
                        // among them). ECM0008 disables the token. Any other status shows the
                        // server message, or the generic string when it is blank.
                        when (response?.exception) {
                            is MyException -> {
                                val e = response?.exception as MyException
                                when (e.errorBean?.status) {
                                    "6" -> {//账号登录
                                        mView?.connectByOtherTerminal(e.errorBean?.message, userCptId, gameid, goodsCode, accountName, gameKeyId, modId)
                                    }
                                    "ECM0008" -> {
                                        EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                                        mView?.onConnectErrored()
                                    }
                                    else -> {
                                        if (e.errorBean.message.isNotBlank()) {
                                            mView?.showToast(e.errorBean.message)
                                        } else {
                                            mView?.showToast(R.string.connectfailed)
                                        }
                                        mView?.onConnectErrored()
                                    }
                                }
                            }
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    /**
     * Asks the server to repair a host, with market "1" only when isCafe is true. With autoConnect
     * it reconnects through marketReconnect for cafe hosts or connectUse otherwise, leaving the
     * progress dialog for those calls' onFinish to hide.
     */
    override fun repairHost(userCptId: String, autoConnect: Boolean?, gameid: String?, goodsCode: String?, accountName: String?, gameKeyId: String?, modId: String?, isCafe: Boolean?, code: String?, isSelfCpt: Boolean?) {
        val params = addMac(
                "token" to LoginManager.token,
                "userCptId" to userCptId,
                "market" to if (isCafe == true) "1" else "0")
        startGetRequest("game/repairHost.json", params, callback = object : JsonCallback<SimpleResult>() {

            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                if (autoConnect == true) {
                    // reconnect once the host has been repaired
                    if (isCafe == true) {
                        marketReconnect(null, code, userCptId)
                    } else {
                        connectUse(userCptId, gameid, goodsCode, accountName, gameKeyId, modId, null)
                    }
                } else {
                    mView?.hideProgressDialog()
                }
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                mView?.hideProgressDialog()
                mView?.onConnectErrored()
            }
        })
    }

    /**
     * Loads a page of the game's disks or accounts. Both success and failure answer with
     * connectData echoing type, so the view can tell which list a result (or null) belongs to.
     */
    override fun findGameDescribeDickAndAccount(page: String, pageSize: String, gameId: String, type: String) {
        val params = addMac("page" to page,
                "pageSize" to pageSize,
                "gameId" to gameId,
                "type" to type,
                "token" to LoginManager.token)
        startPostRequest("hmApi/findGameDescribeDickAndAccount.json", params, callback = object : JsonCallback<ComResult<DiskAccountBean>>() {

            override fun onSuccess(response: Response<ComResult<DiskAccountBean>>?) {
                super.onSuccess(response)
                response?.body()?.result.let {
                    mView?.connectData(it, type)
                }
            }

            override fun onError(response: Response<ComResult<DiskAccountBean>>?) {
                super.onError(response)
                when (response?.exception) {
                    is MyException -> {
                        // The server's error message is shown only for MyException; other failures
                        // go straight to connectData(null, type).
                        mView?.showToast((response?.exception as MyException).errorBean.message)
                    }
                }
                mView?.connectData(null, type)
            }
        })
    }

    /**
     * Adds a goods item with a day or hour duration to the cart. On status 1 it opens the order
     * detail using the top-level id; otherwise it shows the server message.
     */
    override fun addUserCart(code: String, type: String, value: String) {
        startGetRequest("hmApi/addUserCart.json",
                addMac(
                        "token" to LoginManager.token,
                        "goodsCode" to (code ?: ""),
                        "dayHourType" to type,
                        "dayHourValue" to (value ?: "")),
                callback = object : StringCallback() {
                    override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                    }

                    override fun onSuccess(response: Response<String?>?) {
                        // A malformed reply or a missing status, message or id is logged and shown
                        // as a fixed failure toast. A null body does nothing, and request errors
                        // only get the progress dialog hidden by onFinish.
                        try {
                        response?.body()?.apply {
                            JSONObject(this).apply {
                                val status = getInt("status")
                                val message = getString("message")
                                if (status == 1) {
                                    getString("id").let {
                                        mView?.showOrderDetail(it)
                                    }
                                } else {
                                    mView?.showToast(message)
                                }
                            }
                        }
                        } catch (e: Exception) {
                            LogUtil.e(TAG, e.message, e)
                            mView?.showToast("加入购物车失败")
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    /**
     * Loads the user's own saved accounts. A missing body or result, or any request error, calls
     * showSelfAccounts(null) so the view can show an empty state.
     */
    override fun listOwnAccount() {
        startGetRequest("hmApi/listOwnAccount.json", addMac("token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<MutableList<SelfAccountBean>>>() {
                    override fun onSuccess(response: Response<ComResult<MutableList<SelfAccountBean>>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.let {
                            mView?.showSelfAccounts(it)
                        }?.let {
                            return
                        }
                        mView?.showSelfAccounts(null)
                    }

                    override fun onError(response: Response<ComResult<MutableList<SelfAccountBean>>>?) {
                        super.onError(response)
                        mView?.showSelfAccounts(null)
                    }
                })
    }

    /**
     * Sends the single account as a one-element JSON array under accountInfoArr.
     */
    override fun addOwnAccount(number: String, password: String) {
        val param = addMac("token" to LoginManager.token, "accountInfoArr" to JSON.toJSONString(listOf(LocalAccountEntity(number, password))))
        startPostRequest("hmApi/addOwnAccount.json", param, callback = object : JsonCallback<SimpleResult>() {

            override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
            }

            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                mView?.addOwnAccountSuccess()
            }

            // Only MyException errors show a message. The progress dialog is hidden in onFinish on
            // every path.
            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                when (response?.exception) {
                    is MyException -> {
                        mView?.showToast((response?.exception as MyException).errorBean.message)
                    }
                }
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }

    /**
     * position is not sent to the server; it is handed back so the view can remove that row.
     * Failures only hide the progress dialog.
     */
    override fun deleteOwnAccount(id: Int, position: Int) {
        val param = addMac("token" to LoginManager.token, "id" to id.toString())
        startGetRequest("hmApi/deleteOwnAccount.json", param, callback = object : JsonCallback<SimpleResult>() {

            override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
            }

            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)

                mView?.onDeleteOwnAccountSuccess(position)
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }

    /**
     * Sends the new name and password for account id. Success reuses addOwnAccountSuccess, so the
     * view handles add and update the same way.
     */
    override fun updateOwnAccount(id: Int, accountName: String, newpassword: String) {
        val param = addMac("token" to LoginManager.token, "id" to id.toString(), "account" to accountName, "password" to newpassword)
        startGetRequest("hmApi/updateOwnAccount.json", param, callback = object : JsonCallback<SimpleResult>() {

            override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
            }

            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                mView?.addOwnAccountSuccess()
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                when (response?.exception) {
                    is MyException -> {
                        mView?.showToast((response?.exception as MyException).errorBean.message)
                    }
                }
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }

    /**
     * Connects to a cafe computer by computerId and dispatches on the string status. None of these
     * branches calls onConnectErrored; the view learns the attempt has ended through connectFinish
     * in onFinish.
     */
    override fun startCafeConnect(computerId: String) {
        val params = addMac(
                "token" to LoginManager.token,
                "computerId" to computerId,
                "stunInfo" to (ConnectServiceManger.binder?.coturnPingList ?: ""))
        startPostRequest("market/connect.json", params,
                callback = object : JsonCallback<String>() {
                    override fun onStart(request: com.lzy.okgo.request.base.Request<String, out com.lzy.okgo.request.base.Request<Any, com.lzy.okgo.request.base.Request<*, *>>>?) {
                        super.onStart(request)
                    }

                    override fun onSuccess(response: com.lzy.okgo.model.Response<String?>) {
                        super.onSuccess(response)
                        mView?.hideProgressDialog()
                        try {
                            val obj = JSONObject(response.body())
                            val message = obj.getString("message")
                            val status = obj.getString("status")

                            if (!obj.has("result")) {
                                if (status == "ECM0008" || status == "ECM0009") {
                                    EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                                }
                                if (message == "用户密钥校验失败" || message == "用户不存在") {
                                    EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                                }
                            }

                            when (obj.getString("status")) {
                                "1" -> {
                                    try {
                                        // Marks the result as a cafe connection before handing it
                                        // over. A parse failure here is only logged, with no
                                        // toast.
                                        JSON.parseObject(obj.getString("result"), ConnectUseResult::class.java)?.apply {
                                            isCafe = true
                                            mView?.connectSuccess(this)
                                        }
                                        EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
                                    } catch (e: Exception) {
                                        LogUtil.e(TAG, e.message, e)
                                    }
                                }
                                "2" -> {
                                    // Status "2" shows the server message. ECM0008 only broadcasts
                                    // the token event, and any other status shows a fixed failure
                                    // text.
                                    mView?.showToast(message)
                                }
                                "11" -> {//青少年模式
                                    mView?.showTeenagTip()
                                }
                                "ECM0008" -> {
                                    EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                                }
                                else -> {
                                    mView?.showToast("连接失败")
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Request failures hide the dialog and log, showing nothing to the user.
                    override fun onError(response: com.lzy.okgo.model.Response<String?>) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        LogUtil.i("connect", "连接失败")
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                        mView?.connectFinish()
                    }
                })
    }

    /**
     * Reconnects to a cafe computer using code and userCptId, sending location only when known. A
     * result is marked both self-owned and cafe before connectSuccess.
     */
    override fun marketReconnect(id: String?, code: String?, userCptId: String?) {
        startPostRequest("market/marketReconnect.json",
                addMac("token" to LoginManager.token,
                        "code" to (code ?: ""),
                        "userCptId" to (userCptId ?: ""),
                        "longitude" to if (mLocation != null) mLocation?.longitude.toString() else "",
                        "latitude" to if (mLocation != null) mLocation?.latitude.toString() else "",
                        "screenHeight" to Consts.screenHeight.toString(),
                        "screenWidth" to Consts.screenWidth.toString(),
                        "stunInfo" to (ConnectServiceManger.binder?.coturnPingList ?: "")),
                callback = object : JsonCallback<ComResult<ConnectUseResult>>() {

                    override fun onStart(request: Request<ComResult<ConnectUseResult>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                    }

                    override fun onSuccess(response: Response<ComResult<ConnectUseResult>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.apply {
                            isSelfCpt = true
                            isCafe = true
                            mView?.connectSuccess(this)
                        }
                    }

                    override fun onError(response: Response<ComResult<ConnectUseResult>>?) {
                        super.onError(response)
                        when (response?.exception) {
                            is MyException -> {
                                val e = response?.exception as MyException
                                // Status "6" hands connectByOtherTerminal the userCptId and code
                                // with two true flags and no game details, unlike connectUse.
                                // ECM0008 disables the token, and other statuses show the server
                                // or generic message and reset the view.
                                when (e.errorBean?.status) {
                                    "6" -> {//账号登录
                                        mView?.connectByOtherTerminal(e.errorBean?.message, userCptId, null, null, null, null, null, code, true, true)
                                    }
                                    "ECM0008" -> {
                                        EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                                        mView?.onConnectErrored()
                                    }
                                    else -> {
                                        if (e.errorBean.message.isNotBlank()) {
                                            mView?.showToast(e.errorBean.message)
                                        } else {
                                            mView?.showToast(R.string.connectfailed)
                                        }
                                        mView?.onConnectErrored()
                                    }
                                }
                            }
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

}
