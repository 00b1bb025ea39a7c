/*
 * Sends the screen's account, rule, share and connection requests with startRequest and reports
 * each outcome to the attached view through mView. Every request first passes its parameters
 * through addMac. The connection flow runs in a fixed order: freeConnectionUse or payConnectionUse
 * builds a string map, then checkVerified, then startCheckUserGuide, then startFreeConnect or
 * startPayConnect. The same mutable map travels through every step, and its "freeConnect" entry
 * picks the final request. The connect responses are parsed by hand and dispatched on their
 * "status" code. Shared state lives in LoginManager: its flags gate the steps, and haveConnect is
 * set here after the guide check succeeds. repairHost can chain into connectUse once a repair
 * finishes.
 */
package net.dalmefen.activity.web

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.R
import net.dalmefen.activity.addressmanager.AddressEntity
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.gamedetail.CheckConnectEntity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.ShareImgEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.ShareFromType
import net.dalmefen.fragment.scenelink.ConnectUsingEntity
import net.dalmefen.fragment.scenelink.NoFreetimeEntity
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.StringCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.addMac
import net.dalmefen.utils.mLocation
import org.json.JSONObject

/**
 * Every view call goes through mView?, so a callback that arrives after the view is detached does
 * nothing for the UI but still sends its EventManager events.
 */
class WebPresenterImpl : BasePresenterImpl<WebContract.WebAView>(), WebContract.WebPresenter {
    /**
     * The progress dialog is hidden on both success and error. On error a toast appears only when
     * the exception is a MyException, so other failures stay silent.
     */
    override fun getUserAddress() {
        val params = addMac("token" to LoginManager.getToken())
        startRequest("getUserAddress", params, callBack = object : JsonCallback<ComResult<List<AddressEntity>>>() {
            override fun onSuccess(response: Response<ComResult<List<AddressEntity>>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                val res = response?.body()
                val result = res?.result
            }

            override fun onError(response: Response<ComResult<List<AddressEntity>>>?) {
                super.onError(response)
                mView?.hideProgressDialog()
                if (response?.exception is MyException) {
                    mView?.showToast((response.exception as MyException).errorBean.message)
                }
            }

        })
    }

    /**
     * The outcome is reported to the view only as a boolean through commitTaskInfo. The dialog
     * opened in onStart is closed in onFinish, which runs after either success or error.
     */
    override fun storecredit(appStoreTaskId: String, appStoreTaskType: String) {
        val params = addMac(
                "dailytaskid" to appStoreTaskId,
                "type" to appStoreTaskType,
                "token" to LoginManager.getToken()
        )
        startRequest("storecredit", params, callBack = object : JsonCallback<SimpleResult>() {

            override fun onStart(request: Request<SimpleResult, out Request<Any?, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog()
            }

            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                mView?.commitTaskInfo(true)
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                mView?.commitTaskInfo(false)
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }

    /**
     * The rule type sent is always "5". A null result list is ignored, so showRules never receives
     * null.
     */
    override fun getCptRules() {
        val map = addMac(
                "type" to "5"
        )
        startRequest("getCptRules", map, callBack = object : JsonCallback<ComResult<List<RulesResult>>>() {
            override fun onSuccess(response: Response<ComResult<List<RulesResult>>>?) {
                super.onSuccess(response)
                val result = response?.body()?.result
                if (result != null) {
                    mView?.showRules(result)
                }
            }

            // Cached responses are routed through onSuccess, so they render exactly like network
            // ones. If both a cached and a network response arrive, showRules runs once for each.
            override fun onCacheSuccess(response: Response<ComResult<List<RulesResult>>>?) {
                super.onCacheSuccess(response)
                onSuccess(response)
            }

            override fun onError(response: Response<ComResult<List<RulesResult>>>) {
                super.onError(response)
                val error = response.exception is MyException
            }
        })
    }

    /**
     * Builds the map for the free path. Null arguments become "" and a null isQueue counts as
     * false: isQueue=true with goodsCode=null gives isQueue "1" and goodsCode "". noAllowUserCpt
     * "1" keeps zoneId out of the request until a status "10" reply flips it. freeConnect "true"
     * is what later selects startFreeConnect.
     */
    override fun freeConnectionUse(isQueue: Boolean?, goodsCode: String?, isUsePayTime: String?, useLimit: String?) {
        val paramMap = HashMap<String, String>()
        paramMap["noAllowUserCpt"] = "1"
        paramMap["isQueue"] = if (isQueue == true) "1" else "0"
        paramMap["goodsCode"] = goodsCode ?: ""
        paramMap["isUsePayTime"] = isUsePayTime ?: ""
        paramMap["useLimit"] = useLimit ?: ""
        paramMap["zoneId"] = ""
        paramMap["freeConnect"] = "true"
        checkVerified(paramMap)
    }

    /**
     * The verification dialog appears only when needCheckVerified is non-zero and isAuth is not
     * "0". Otherwise the flow continues straight to the guide check. The view receives the same
     * map, so the flow can resume with these exact parameters.
     */
    private fun checkVerified(paramMap: MutableMap<String, String>) {
        if (LoginManager.needCheckVerified != 0 && LoginManager.isAuth != "0") {
            mView?.showVerifiedDialog(paramMap)
        } else {
            startCheckUserGuide(paramMap)
        }
    }

    /**
     * 开始进行新用户导向
     */
    override fun startCheckUserGuide(paramMap: MutableMap<String, String>) {
        // A missing view or context counts as not a pad, which keeps the guide check enabled.
        val isPad = mView?.getContext()?.let { ScreenUtil.isPad(it) } ?: false
        val freeConnect = paramMap["freeConnect"] == "true"
        // The checkHaveConnect request is sent only when all three hold: the guide flag is 1, no
        // connection is recorded yet, and the device is not a pad. In every other case the
        // connection starts at once.
        if (LoginManager.showGuide4NewUser == 1 && LoginManager.haveConnect == 0 && !isPad) {
            val params = addMac("token" to LoginManager.getToken())
            startRequest("checkHaveConnect", params, callBack = object : JsonCallback<ComResult<CheckConnectEntity>>() {
                override fun onSuccess(response: Response<ComResult<CheckConnectEntity>>?) {
                    super.onSuccess(response)
                    // Any successful reply marks the user as having connected, so later calls skip
                    // this request. A failed request leaves haveConnect at 0 and the check is
                    // tried again next time.
                    LoginManager.haveConnect = 1
                    // handled stays false when the body, its result or the view is null. Those
                    // cases fall through to a direct connection, so the flow never stops silently.
                    var handled = false
                    val result = response?.body()
                    if (result != null) {
                        val checkConnectEntity = result.result
                        if (checkConnectEntity != null) {
                            if (checkConnectEntity.haveConnect) {
                                //已经连接过，不显示新手导向,进行连接
                                if (freeConnect) {
                                    startFreeConnect(paramMap)
                                } else {
                                    startPayConnect(paramMap)
                                }
                                handled = true
                            } else {
                                // The view is read once into a local, so the null check and the
                                // call use the same reference even if mView changes.
                                val target = mView
                                if (target != null) {
                                    //显示新手导向
                                    target.showNewUserGuide(paramMap)
                                    handled = true
                                }
                            }
                        }
                    }
                    if (!handled) {
                        if (freeConnect) {
                            startFreeConnect(paramMap)
                        } else {
                            startPayConnect(paramMap)
                        }
                    }
                }

                // A failed guide check does not block the user. The connection proceeds as if the
                // user had already connected.
                override fun onError(response: Response<ComResult<CheckConnectEntity>>?) {
                    super.onError(response)
                    if (freeConnect) {
                        startFreeConnect(paramMap)
                    } else {
                        startPayConnect(paramMap)
                    }
                }
            })
        } else {
            if (freeConnect) {
                startFreeConnect(paramMap)
            } else {
                startPayConnect(paramMap)
            }
        }
    }

    /**
     * 开始进行免费连接
     */
    override fun startFreeConnect(paramMap: MutableMap<String, String>) {
        // Values are read with defaults, so a map built by either entry point works here. A
        // missing noAllowUserCpt counts as "1".
        val isQueueStr = paramMap["isQueue"] ?: ""
        val goodCode = paramMap["goodsCode"] ?: ""
        val noAllowUserCpt = paramMap["noAllowUserCpt"] ?: "1"
        val isUsePayTime = paramMap["isUsePayTime"] ?: ""
        val userTime = paramMap["useLimit"] ?: ""
        //选择的id集合（区域/跨区）
        var zoneIds = ""
        // The zone is sent only after noAllowUserCpt has left "1". Status "10" below sets it to
        // "0", so a retry with the same map after selectZone includes paramMap's zoneId.
        if (noAllowUserCpt != "1") {
            zoneIds = paramMap["zoneId"] ?: ""
        }

        val params = addMac(
                "token" to LoginManager.getToken(),
                "isQueue" to isQueueStr,
                "screenHeight" to Consts.screenHeight.toString(),
                "screenWidth" to Consts.screenWidth.toString(),
                "goodsCode" to goodCode,
                "isUsePayTime" to isUsePayTime,
                "useLimit" to userTime,
                "zoneId" to zoneIds,
                "noAllowUserCpt" to noAllowUserCpt
        )
        // The body is taken as a raw string and parsed with org.json, because the fields of
        // "result" depend on the status.
        startRequest("freeConnectionUse", params, callBack = object : JsonCallback<String>() {
            override fun onStart(request: Request<String, out Request<Any?, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog("")
                // Records which kind of connection is in progress before any reply arrives.
                mView?.setCurrentConnectionType("free")
            }

            override fun onSuccess(response: Response<String>) {
                // This onSuccess does not call super. It hides the dialog before parsing, so the
                // dialog is closed even when parsing fails.
                mView?.hideProgressDialog()
                try {
                    val jsonObject = JSONObject(response.body())
                    // getString throws when "message" or "status" is missing. The outer catch then
                    // prints the stack trace and no status branch runs.
                    val message = jsonObject.getString("message")

                    var status = jsonObject.getString("status")
                    // The token-disable event here fires only for replies without "result". The
                    // "ECM0008" branch below covers the case with "result", so ECM0008 sends the
                    // event exactly once either way. ECM0009 has no branch of its own and also
                    // reaches the generic failure toast.
                    if (!jsonObject.has("result")) {
                        //账号在其他地方登陆
                        if (status == "ECM0008" || status == "ECM0009") {
                            //发送一个事件
                            EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                        }
                        if (message == "用户密钥校验失败" || message == "用户不存在") {
                            EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                        }
                    }

                    status = jsonObject.getString("status")
                    when (status) {
                        "1" -> {
                            try {
                                //连接成功
                                val result = jsonObject.getString("result")
                                val connectUseResult = JSON.parseObject(result, ConnectUseResult::class.java)
                                if (null != connectUseResult) {
                                    mView?.connectSuccess(connectUseResult, goodCode)
                                }
                                EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
                            } catch (e: Exception) {
                                LogUtil.e(TAG, e.message, e)
                            }

                        }
                        "ECM0008" -> if (jsonObject.has("result")) EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                        "2" -> mView?.showToast(message ?: return)
                        "3" -> {
                        }
                        "4" -> mView?.showToast(message ?: return)
                        "5" //余额不足
                        -> try {
                            // Insufficient balance: a null parse result returns from onSuccess
                            // without a view call. A parse exception is only logged.
                            val result = jsonObject.getString("result")
                            val connectUseResult = JSON.parseObject(result, ConnectUseResult::class.java)
                                    ?: return
                            //余额不足，出现充值界面，
                            mView?.noBalance(connectUseResult)
                        } catch (e: Exception) {
                            LogUtil.e(TAG, e.message, e)
                        }
                        "6" //到无免费使用时长，提示充值界面
                        -> try {

                            //当有广告的时候 展示广告
                            val des = jsonObject.getString("result")
                            // "result" is itself a JSON string here, so it is parsed a second
                            // time. A missing link or picture field becomes an empty string before
                            // NoFreetimeEntity is built.
                            val jo = JSONObject(des)
                            val isAdvertisting = jo.optString("isAdvertisting") ?: "0"
                            val advertistingLink = if (jo.has("advertistingLink")) jo.getString("advertistingLink") ?: "" else ""
                            val advertistingPicUrl = if (jo.has("advertistingPicUrl")) jo.getString("advertistingPicUrl") ?: "" else ""
                            val noFreeTime = NoFreetimeEntity(isAdvertisting, advertistingLink, advertistingPicUrl)
                            mView?.noFreeTime(noFreeTime)
                        } catch (e: Exception) {
                            LogUtil.e(TAG, e.message, e)
                        }

                        "7" //有异地登录连接时
                        -> {
                            // A blank "result" ends this branch with no view call. Without a
                            // userCptId the view shows the message and gets the argument-less
                            // connecting(). With an id it receives the id and the goods code.
                            val result = jsonObject.getString("result")
                            if (result != null && !result.isBlank()) {
                                val connectUsingEntity = JSON.parseObject(jsonObject.getString("result"), ConnectUsingEntity::class.java)
                                val userCptId = connectUsingEntity.userCptId
                                if (userCptId == null || userCptId.isBlank()) {
                                    mView?.showToast(message ?: return)
                                    mView?.connecting()
                                } else {
                                    userCptId ?: return
                                    mView?.connecting(userCptId, goodCode)
                                }
                            }
                        }
                        "8" //需要排队
                        -> try {
                            // Queue: the entity is broadcast with EVENT_RELOADQUEUEINFO before
                            // isTips and isFree are copied from the raw JSON. getIntValue turns a
                            // missing key into 0. Any value other than 1 shows the queue dialog
                            // and returns. For example, isTips 0 shows the dialog, while isTips 1
                            // with no queueMessage asks the default cancel question.
                            val connectUsingEntity = JSON.parseObject(jsonObject.getString("result"), QueueEntity::class.java)
                            if (connectUsingEntity != null) {
                                connectUsingEntity.let {
                                    EventManager.sendEvent(Event(EventType.EVENT_RELOADQUEUEINFO, it))
                                    val tips = JSON.parseObject(jsonObject.getString("result"))
                                    it.isTips = tips.getIntValue("isTips")
                                    it.isFree = tips.getIntValue("isFree")
                                    if (it.isTips?.toInt() != 1) {
                                        mView?.showQueueDialog(it, paramMap)
                                        return
                                    }

                                    mView?.changeLineupTypeConnect(it.queueMessage
                                            ?: "您当前正在排队中，是否确认取消？", paramMap)
                                }
                            }
                        } catch (e: Exception) {
                            LogUtil.e("SceneFragment", e.message, e)
                        }
                        "10" //选择区域
                        -> {
                            // waitTime stays 0 when "result" is missing, is not JSON, or lacks the
                            // key. A parse error is logged but still leads to selectZone.
                            var waitTime = 0
                            try {
                                val resultJson = jsonObject.getString("result")
                                val result = JSONObject(resultJson)
                                if (result.has("waitTime")) {
                                    waitTime = result.getInt("waitTime")
                                }
                            } catch (e: Exception) {
                                LogUtil.e("SceneFragment", e.message, e)
                            }
                            // Flipping this entry in the shared map makes the next
                            // startFreeConnect call with it send zoneId.
                            paramMap["noAllowUserCpt"] = "0"
                            mView?.selectZone(paramMap, waitTime)
                        }
                        else //未知错误
                        -> mView?.showToast("连接失败")
                    }
                } catch (e: Exception) {
                    //解析失败
                    e.printStackTrace()
                }

            }

            // A transport failure is only logged here. View cleanup is left to onFinish.
            override fun onError(response: Response<String>) {
                super.onError(response)
                LogUtil.i("connect", "连接失败")
            }

            override fun onFinish() {
                super.onFinish()
                // Runs after both success and error, so the view is always told that the attempt
                // ended.
                mView?.connectFinish()
            }
        })
    }

    /**
     * 支付时长连接
     */
    override fun payConnectionUse(timeType: String?, timeValue: String?, ticketnumber: String?, isQueue: Boolean?) {
        // Builds the map for the paid path. It has no goods code, and freeConnect "false" makes
        // startCheckUserGuide choose startPayConnect.
        val paramMap = HashMap<String, String>()
        paramMap["noAllowUserCpt"] = "1"
        paramMap["timeType"] = timeType ?: ""
        paramMap["timeValue"] = timeValue ?: ""
        // 值"1"表示排队
        paramMap["isQueue"] = if (isQueue == true) "1" else "0"
        paramMap["ticketnumber"] = ticketnumber ?: ""
        paramMap["freeConnect"] = "false"
        checkVerified(paramMap)
    }

    /**
     * 开始进行付费连接
     */
    override fun startPayConnect(paramMap: MutableMap<String, String>) {
        val noAllowUserCpt = paramMap["noAllowUserCpt"] ?: "1"
        // Unlike the free path, zoneId is read without checking noAllowUserCpt. payConnectionUse
        // never puts it, so it is "" unless another step adds it to the map.
        val zoneIds = paramMap["zoneId"] ?: ""
        val timeType = paramMap["timeType"] ?: ""
        val timeValue = paramMap["timeValue"] ?: ""
        val ticketnumber = paramMap["ticketnumber"] ?: ""
        val isQueue = paramMap["isQueue"] ?: ""
        val params = addMac(
                "token" to LoginManager.getToken(),
                "timeType" to timeType,
                "timeValue" to timeValue,
                "zoneId" to zoneIds,
                "isQueue" to isQueue,
                "ticketnumber" to ticketnumber,
                "screenHeight" to Consts.screenHeight.toString(),
                "screenWidth" to Consts.screenWidth.toString(),
                "noAllowUserCpt" to noAllowUserCpt
        )
        // Uses the same status protocol as the free path, with these differences. Status "1"
        // parses without an inner try, so a failure jumps to the outer catch and skips
        // EVENT_LINEUPDISABLED. Status "5" does nothing. Status "6" calls the argument-less
        // noFreeTime(). The unknown-status toast uses a string resource.
        startRequest("payConnectionUse", params, callBack = object : StringCallback() {
            override fun onStart(request: Request<String, out Request<Any?, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog("")
                mView?.setCurrentConnectionType("pay")
            }

            override fun onSuccess(response: Response<String>?) {
                super.onSuccess(response)
                // The dialog is hidden here and again in onFinish, so it closes even when parsing
                // below throws.
                mView?.hideProgressDialog()
                try {
                    val jsonObject = JSONObject(response?.body())
                    val message = jsonObject.getString("message")

                    var status = jsonObject.getString("status")
                    // Same token-disable rule as the free path: only replies without "result", for
                    // the two status codes or the two fixed messages.
                    if (!jsonObject.has("result")) {
                        //账号在其他地方登陆
                        if (status == "ECM0008" || status == "ECM0009") {
                            //发送一个事件
                            EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                        }
                        if (message == "用户密钥校验失败" || message == "用户不存在") {
                            EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                        }
                    }
                    status = jsonObject.getString("status")
                    when (status) {
                        "1" -> {
                            //连接成功
                            val result = jsonObject.getString("result")
                            val connectUseResult = JSON.parseObject(result, ConnectUseResult::class.java)
                            if (null != connectUseResult) {
                                mView?.connectSuccess(connectUseResult)
                            }
                            EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
                        }
                        "2" -> {
                            mView?.showToast(message)
                        }
                        "3" -> {
                        }
                        "4" -> {
                            mView?.showToast(message)
                        }
                        "5" -> {
                        }
                        "6" //到无免费使用时长，提示充值界面
                        -> mView?.noFreeTime()
                        "7" //有异地登录连接时
                        -> {
                            val result = jsonObject.getString("result")
                            if (result != null && !result.isBlank()) {
                                // The userCptId decides between the two connecting overloads. This
                                // path never forwards a goods code.
                                val connectUseResult = JSON.parseObject(jsonObject.getString("result"), ConnectUsingEntity::class.java)
                                val userCptId = connectUseResult.userCptId
                                if (userCptId == null || userCptId.isBlank()) {
                                    mView?.showToast(message ?: return)
                                    mView?.connecting()
                                } else {
                                    userCptId ?: return
                                    mView?.connecting(userCptId)
                                }
                            }
                        }
                        "8" //需要排队
                        -> try {
                            // Any exception in this queue branch, including one from a failed
                            // parse, is caught and logged, and the branch ends without a view
                            // call.
                            val connectUsingEntity = JSON.parseObject(jsonObject.getString("result"), QueueEntity::class.java)
                            connectUsingEntity.let {
                                EventManager.sendEvent(Event(EventType.EVENT_RELOADQUEUEINFO, it))
                                val tips = JSON.parseObject(jsonObject.getString("result"))
                                it.isTips = tips.getIntValue("isTips")
                                it.isFree = tips.getIntValue("isFree")
                                // Only isTips equal to 1 skips the queue dialog and asks about
                                // switching to real-time billing, with a default text different
                                // from the free path.
                                if (it.isTips?.toInt() != 1) {
                                    mView?.showQueueDialog(it, paramMap)
                                    return
                                }

                                mView?.changeLineupTypeConnect(it.queueMessage
                                        ?: "您正在免费队列中，是否切换至实时计费模式？", paramMap)
                            }
                        } catch (e: Exception) {
                            LogUtil.e("SceneFragment", e.message, e)
                        }

                        "ECM0008" -> if (jsonObject.has("result")) EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                        "10" //选择区域
                        -> {

                            // Parsed the same way as the free path: a missing or unreadable
                            // waitTime leaves 0.
                            var waitTime = 0
                            try {
                                //排队需要的时长
                                val result = jsonObject.getString("result")
                                val data = JSONObject(result)
                                if (data.has("waitTime")) {
                                    waitTime = data.getInt("waitTime")
                                }
                            } catch (e: Exception) {
                                LogUtil.e("SceneFragment", e.message, e)
                            }

                            // Lets a retry of startPayConnect with this map pass noAllowUserCpt
                            // "0" to the server.
                            paramMap["noAllowUserCpt"] = "0"
                            mView?.selectZone(paramMap, waitTime)

                        }
                        else //未知错误
                        -> mView?.showToast(R.string.connectfailed)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                LogUtil.i("connect", "连接失败")
            }

            override fun onFinish() {
                super.onFinish()
                // Both the dialog and the connection state are cleared after success or error.
                mView?.hideProgressDialog()
                mView?.connectFinish()
            }
        })
    }

    /**
     * Resumes an existing session by userCptId through the "reconnect" endpoint and sends the
     * current location. A null mLocation sends empty coordinates.
     */
    override fun connectUse(userCptId: String?, goodsCode: String?) {
        val params = addMac(
                "token" to LoginManager.getToken(),
                "userCptId" to (userCptId ?: ""),
                "longitude" to (mLocation?.longitude?.toString() ?: ""),
                "latitude" to (mLocation?.latitude?.toString() ?: ""),
                "screenHeight" to Consts.screenHeight.toString(),
                "screenWidth" to Consts.screenWidth.toString()
        )
        startRequest("reconnect", params, callBack = object : JsonCallback<ComResult<ConnectUseResult>>() {
            override fun onStart(request: Request<ComResult<ConnectUseResult>, out Request<Any?, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog("")
            }

            override fun onSuccess(response: Response<ComResult<ConnectUseResult>>?) {
                super.onSuccess(response)
                response?.body()?.result?.let {
                    // A null body or result calls nothing, so the view receives connectSuccess
                    // only with a parsed result.
                    mView?.connectSuccess(it, goodsCode)
                }
            }

            override fun onError(response: Response<ComResult<ConnectUseResult>>?) {
                super.onError(response)
                val exception = response?.exception

                // Only a MyException is dispatched. Status "6" hands the server message, id and
                // goods code to connectByOtherTerminal. "ECM0008" disables the token. Any other
                // status shows the server message, or the generic string when that message is
                // blank.
                if (exception is MyException) {
                    when (exception.errorBean.status) {
                        "6" -> mView?.connectByOtherTerminal(exception.errorBean.message, userCptId, goodsCode)
                        "ECM0008" -> EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                        else -> if (exception.errorBean.message.isNotBlank()) {
                            mView?.showToast(exception.errorBean.message)
                        } else {
                            mView?.showToast(R.string.connectfailed)
                        }
                    }
                }
            }

            override fun onFinish() {
                super.onFinish()
                // Closes the dialog opened in onStart whatever the outcome.
                mView?.hideProgressDialog()
            }
        })
    }

    override
    /**
     * With autoConnect true, connectUse runs after the repair reply arrives, on success and on
     * error alike. connectUse then manages its own dialog. A null or false autoConnect only hides
     * the dialog.
     */
    fun repairHost(userCptId: String, autoConnect: Boolean?, goodsCode: String?) {
        val map = addMac(
                "token" to LoginManager.getToken(),
                "userCptId" to userCptId
        )
        startRequest("repairHost", map, callBack = object : JsonCallback<ComResult<SimpleResult>>() {

            override fun onStart(request: Request<ComResult<SimpleResult>, out Request<Any?, Request<*, *>>>?) {
                super.onStart(request)
                // The dialog is shown only for auto-reconnect, so a plain repair runs without one.
                if (autoConnect == true) {
                    //当设置自动重连的时候 显示连接等待框
                    mView?.showProgressDialog()
                }
            }

            override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
                super.onSuccess(response)
                val status = response?.body()?.status
                // A successful reply with no status leaves everything as it is: no reconnect and
                // no dialog change.
                if (status != null) {
                    //当设置自动重连的时候 修复完成后  重复连接  否则隐藏连接等待框
                    if (autoConnect == true) {
                        connectUse(userCptId, goodsCode)
                    } else {
                        mView?.hideProgressDialog()
                    }
                }
            }

            override fun onError(response: Response<ComResult<SimpleResult>>?) {
                super.onError(response)
                // A failed repair still tries to reconnect when autoConnect is true.
                if (autoConnect == true) {
                    connectUse(userCptId, goodsCode)
                } else {
                    mView?.hideProgressDialog()
                    val error = response?.exception is MyException
                }
            }

        })
    }


    /**
     * Does the same as connectUse but carries no goods code, so the view gets the overloads
     * without one.
     */
    override fun reconnectUse(userCptId: String?) {
        val params = addMac(
                "token" to LoginManager.getToken(),
                "userCptId" to (userCptId ?: ""),
                "longitude" to (mLocation?.longitude?.toString() ?: ""),
                "latitude" to (mLocation?.latitude?.toString() ?: ""),
                "screenHeight" to Consts.screenHeight.toString(),
                "screenWidth" to Consts.screenWidth.toString()
        )
        startRequest("reconnect", params, callBack = object : JsonCallback<ComResult<ConnectUseResult>>() {
            override fun onStart(request: Request<ComResult<ConnectUseResult>, out Request<Any?, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog("")
            }

            override fun onSuccess(response: Response<ComResult<ConnectUseResult>>?) {
                super.onSuccess(response)
                response?.body()?.result?.let {
                    mView?.connectSuccess(it)
                }
            }

            override fun onError(response: Response<ComResult<ConnectUseResult>>?) {
                super.onError(response)
                val exception = response?.exception

                if (exception is MyException) {
                    // Same error dispatch as connectUse, without the goods code: "6" goes to
                    // connectByOtherTerminal, "ECM0008" disables the token, otherwise the message
                    // or the generic string is shown.
                    when (exception.errorBean.status) {
                        "6" -> mView?.connectByOtherTerminal(exception.errorBean.message, userCptId)
                        "ECM0008" -> EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                        else -> if (exception.errorBean.message.isNotBlank()) {
                            mView?.showToast(exception.errorBean.message)
                        } else {
                            mView?.showToast(R.string.connectfailed)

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
     * Requests the share images for a location with weight fixed at "1". The caller's share fields
     * are passed unchanged to the view together with the returned list.
     */
    override fun loadSharePic(location: String, fromType: ShareFromType, shareLink: String?, gameName: String?, shareTitle: String?, shareImage: String?, sharGoodsPrice: String?) {
        val params = addMac("token" to LoginManager.getToken(), "location" to location, "weight" to "1")
        startRequest("getSharePicUrl", params, callBack = object : JsonCallback<ComResult<MutableList<ShareImgEntity>>>() {
            override fun onSuccess(response: Response<ComResult<MutableList<ShareImgEntity>>>?) {
                super.onSuccess(response)
                // The progress dialog is hidden only when the share dialog is not shown, that is,
                // when the result or the view is null.
                var handled = false
                val shareList = response?.body()?.result
                if (shareList != null) {
                    val view = mView
                    if (view != null) {
                        view.showShareDialog(shareList, fromType, shareLink, gameName, shareTitle, shareImage, sharGoodsPrice)
                        handled = true
                    }
                }
                if (!handled) {
                    mView?.hideProgressDialog()
                }
            }

            override fun onError(response: Response<ComResult<MutableList<ShareImgEntity>>>?) {
                super.onError(response)
                // A failed image request only closes the progress dialog, and no share dialog
                // appears.
                mView?.hideProgressDialog()

            }

        })
    }

    /**
     * Sends the new community status and ignores the outcome: no view call on success, and the
     * default error handling on failure.
     */
    override fun changeUserCommunityStatus(status: String) {
        val params = addMac("token" to LoginManager.getToken(), "status" to status)
        startRequest("changeUserCommunityStatus", params, callBack = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
            }
        })
    }
}
