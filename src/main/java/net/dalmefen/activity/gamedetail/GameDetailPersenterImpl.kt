package net.dalmefen.activity.gamedetail

import com.alibaba.fastjson.JSON
import com.lzy.okgo.request.base.Request
import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.PerSonVerifiedResult
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.scenelink.ConnectUsingEntity
import net.dalmefen.fragment.scenelink.NoFreetimeEntity
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.StringCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.addMac
import net.dalmefen.utils.mLocation
import org.json.JSONObject

/**
 * Presenter for the game detail screen. Each method sends one named request through startRequest
 * with addMac parameters and reports to mView; mView is nullable, so every view call is skipped
 * when it is null.
 */
class GameDetailPersenterImpl : BasePresenterImpl<GameDetailContract.GameDetailView>(), GameDetailContract.GameDetailPresenter {
    override fun gameFindUpdateGameDescribe(video_id: String, gameid: String, type: String) {
        val mParams = addMac("video_id" to video_id, "game_id" to gameid, "type" to type)
        mView?.showProgressDialog()
        startRequest(
            "findUpdateGameDescribe",
            mParams,
            callBack = object : JsonCallback<ComResult<GameDatailBean>>() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<GameDatailBean>>?) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    val url = response?.body()?.result
                    if (url != null) {
                        mView?.showerror(false)
                        mView?.initViewData(url)
                    }
                }

                override fun onError(response: com.lzy.okgo.model.Response<ComResult<GameDatailBean>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    val e = response.exception
                    // showerror(true) is shown on any failure. A success with a null result calls
                    // neither showerror nor initViewData. The progress dialog is hidden on both
                    // paths.
                    mView?.showerror(true)
                    if (e is MyException) {
                    }
                }
            })
    }

    override fun videoStamp(videoId: String, type: String) {
        val mParams = addMac("token" to LoginManager.token, "videoId" to videoId, "type" to type)
        startRequest(
            "videoStamp",
            mParams,
            callBack = object : JsonCallback<ComResult<GameDatailBean>>() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<GameDatailBean>>?) {
                    super.onSuccess(response)
                    val url = response?.body()?.result
                    if (url != null) {
                    }
                }

                override fun onError(response: com.lzy.okgo.model.Response<ComResult<GameDatailBean>>) {
                    super.onError(response)
                    val e = response.exception
                    if (e is MyException) {
                    }
                }
            })
    }

    /**
     * 获取游戏详情页的网盘账号
     */
    override fun findGameDescribeDickAndAccount(page: String, pageSize: String, gameId: String, type: String) {
        val mParams = addMac(
            "page" to page, "pageSize" to pageSize, "gameId" to gameId, "type" to type, "token" to
                    LoginManager.token)
        startRequest(
            "findGameDescribeDickAndAccount",
            mParams,
            callBack = object : JsonCallback<ComResult<DiskAccountBean>>() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<DiskAccountBean>>?) {
                    super.onSuccess(response)
                    val result = response?.body()?.result
                    mView?.connectData(result, type)
                }

                override fun onError(response: com.lzy.okgo.model.Response<ComResult<DiskAccountBean>>?) {
                    super.onError(response)
                    val e = response?.exception
                    if (e is MyException) {
                        mView?.showToast(e.errorBean.message)
                    }
                    // connectData is also called with null on error, so the view gets one answer
                    // per request, with type passed back as given.
                    mView?.connectData(null, type)
                }
            })
    }

    /**
     * Entry point of the connect flow: the real-name check, then the new-user guide check, then
     * startFreeConnect, all sharing one paramMap.
     */
    override fun freeConnectionUse(isQueue: Boolean?, gameid: String?, userName: String?, userPassword: String?, goodsCode: String?) {
        val paramMap = hashMapOf<String, String>()
        // noAllowUserCpt "1" makes startFreeConnect send an empty zoneId. isQueue is "1" only for
        // true; false and null both send "0".
        paramMap["noAllowUserCpt"] = "1"
        paramMap["isUsePayTime"] = "0"
        if (isQueue == true) {
            paramMap["isQueue"] = "1"
        } else {
            paramMap["isQueue"] = "0"
        }
        // Null values become "", so every key read later by startFreeConnect is present.
        paramMap["goodsCode"] = goodsCode ?: ""
        paramMap["hwDetailGameId"] = gameid ?: ""
        paramMap["hwDetailUserName"] = userName ?: ""
        paramMap["hwDetailPassword"] = userPassword ?: ""
        //验证实名
        if (LoginManager.needCheckVerified != 0 && LoginManager.isAuth != "0") {
            mView?.showVerifiedDialog(paramMap)
        } else {
            startCheckUserGuide(paramMap)
        }
    }


    override fun startCheckUserGuide(paramMap: MutableMap<String, String>) {
        // A null view or context counts as not a pad, so the guide check can still run.
        val isPadView = mView?.context?.let {
            ScreenUtil.isPad(it)
        } ?: false
        // The guide is considered only when it is enabled, no connection is recorded and the
        // screen is not a pad. Otherwise the connect request starts at once.
        if (LoginManager.showGuide4NewUser == 1 && LoginManager.haveConnect == 0 && !isPadView) {
            startRequest("checkHaveConnect", mParams = addMac("token" to LoginManager.token)
                    , callBack = object : JsonCallback<ComResult<CheckConnectEntity>>() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<CheckConnectEntity>>?) {
                    super.onSuccess(response)
                    // haveConnect is set to 1 on any successful reply, before the result is read.
                    // Later calls therefore skip this server check and go straight to
                    // startFreeConnect, even after the guide was shown, unless haveConnect is set
                    // back to 0.
                    LoginManager.haveConnect = 1
                    val result = response?.body()?.result
                    result?.let {
                        if (it.haveConnect) {
                            startFreeConnect(paramMap)
                        } else {
                            mView?.showNewUserGuide(paramMap)
                        }
                    } ?: startFreeConnect(paramMap)
                }

                override fun onError(response: com.lzy.okgo.model.Response<ComResult<CheckConnectEntity>>?) {
                    super.onError(response)
                    startFreeConnect(paramMap)
                }
            })
        } else {
            startFreeConnect(paramMap)
        }
    }

    /**
     * Submits the name and card number. Only a verified reply resumes the connect that was waiting
     * on paramMap.
     */
    override fun startVerified(name: String, cardid: String, paramMap: MutableMap<String, String>) {
        startRequest("personalAttestVTwo", mParams = addMac(
            "name" to name,
            "cardID" to cardid,
            "token" to LoginManager.token
        ), callBack = object : StringCallback() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<String>?) {
                super.onSuccess(response)
                response?.body()?.let { responseStr ->
                    try {
                        val entity = JSON.parseObject(responseStr, PerSonVerifiedResult::class.java)
                        entity?.let {
                            // Only status 1 together with authStatus 0 counts as verified. Any
                            // other reply shows the server message and stops the connect flow.
                            if (it.status == 1 && it.authStatus == 0) {
                                // With isAuth set to "0", freeConnectionUse no longer opens the
                                // verification dialog. The same paramMap then continues through
                                // the guide check into the connect request.
                                LoginManager.isAuth = "0"
                                mView?.showToast("${it.message}")
                                startCheckUserGuide(paramMap)
                                // These returns leave onSuccess itself. The fallback toasts below
                                // run only when the body parses to null or the body itself is
                                // null.
                                return
                            } else {
                                mView?.showToast("${it.message}")
                                return
                            }
                        }
                        mView?.showToast("实名认证失败")
                        return
                    } catch (e: Exception) {
                        mView?.showToast("实名认证失败")
                        return
                    }
                }
                mView?.showToast("实名认证失败")
            }

            override fun onError(response: com.lzy.okgo.model.Response<String>?) {
                super.onError(response)
                mView?.showToast("实名认证失败")
            }
        })
    }

    /**
     * Sends freeConnectionUse built from the shared map and turns each reply status into one view
     * action.
     */
    override fun startFreeConnect(paramMap: MutableMap<String, String>) {
        var goodsCode = paramMap["goodsCode"]
        var hwDetailGameId = paramMap["hwDetailGameId"]
        var hwDetailUserName = paramMap["hwDetailUserName"]
        var hwDetailPassword = paramMap["hwDetailPassword"]
        val noAllowUserCpt = paramMap["noAllowUserCpt"]
        val useLimit = paramMap["useLimit"]
        val isQueue = paramMap["isQueue"]
        var zoneId: String? = ""
        // zoneId is sent only when noAllowUserCpt is not "1". freeConnectionUse always starts with
        // "1", so the first request carries an empty zoneId. The status "10" branch sets the same
        // map to "0", so a zoneId added to it is sent on the next call.
        if (noAllowUserCpt == "1") {
            zoneId = ""
        } else {
            zoneId = paramMap["zoneId"]
        }
        // Every field goes out as a string. Absent entries become "" rather than being left out of
        // the request.
        hwDetailGameId = hwDetailGameId ?: ""
        hwDetailPassword = hwDetailPassword ?: ""
        hwDetailUserName = hwDetailUserName ?: ""
        goodsCode = goodsCode ?: ""
        val mParams = addMac(
            "token" to LoginManager.token,
            "useLimit" to (useLimit ?: ""),
            "isQueue" to (isQueue ?: ""),
            "screenHeight" to Consts.screenHeight.toString(),
            "screenWidth" to Consts.screenWidth.toString(),
            "goodsCode" to goodsCode,
            "hwDetailGameId" to hwDetailGameId,
            "hwDetailUserName" to hwDetailUserName,
            "hwDetailPassword" to hwDetailPassword,
            "noAllowUserCpt" to (noAllowUserCpt ?: ""),
            "zoneId" to (zoneId ?: "")
        )

        startRequest("freeConnectionUse", mParams, callBack = object : JsonCallback<String>() {
            // The dialog shown here is hidden again in onSuccess, onError and onFinish.
            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>) {
                super.onStart(request)
                mView?.showProgressDialog("")
            }

            override fun onSuccess(response: com.lzy.okgo.model.Response<String>) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                try {
                    val result = response.body()
                    val jsonObject = JSONObject(result)
                    val message = jsonObject.getString("message")
                    // getString turns a numeric status into text, so 1 and "1" both match the
                    // cases below. A body missing message or status throws here and lands in the
                    // outer catch, so only onFinish updates the view.
                    val status = jsonObject.getString("status")
                    val hasResult = jsonObject.has("result")
                    if (!hasResult) {
                        if (status == "ECM0008" || status == "ECM0009") {
                            EventManager.sendEvent(Event(18))
                        }
                        if (message == "用户密钥校验失败" || message == "用户不存在") {
                            EventManager.sendEvent(Event(18))
                        }
                    }
                    when (status) {
                        "1" -> {//可以使用
                            try {
                                val entity = JSON.parseObject(jsonObject.getString("result"), ConnectUseResult::class.java)
                                entity?.let {
                                    mView?.connectSuccess(it, hwDetailGameId, goodsCode, hwDetailUserName)
                                }
                                // Event(24) is sent whenever parsing does not throw, even when the
                                // result parses to null and connectSuccess is skipped.
                                EventManager.sendEvent(Event(24))
                            } catch (e: Exception) {
                                LogUtil.e(
                                    TAG, e.message, e)
                            }
                        }
                        "2" -> {
                            // When mView is null, the rest of this handler is skipped.
                            var dialogBean = mView ?: return
                            dialogBean.showToast(message)
                        }
                        "3" -> {

                        }
                        "4" -> {
                            var dialogBean = mView ?: return
                            dialogBean.showToast(message)
                        }
                        "5" -> {
                            try {
                                val entity = JSON.parseObject(jsonObject.getString("result"), ConnectUseResult::class.java)
                                            ?: return
                                val dialogBean = mView ?: return
                                dialogBean.noBalance(entity)
                            } catch (e: Exception) {
                                LogUtil.e(TAG, e.message, e)
                            }
                        }
                        "6" -> {//没空余免费时长了
                            try {
                                var advertistingStatus = "0"
                                var advertistingLink = ""
                                var advertistingPicUrl = ""
                                val dataStr = jsonObject.getString("result")
                                val data = JSONObject(dataStr)
                                // A missing link or picture URL stays "", so the entity is always
                                // built from three non-null strings.
                                advertistingStatus = data.optString("isAdvertisting") ?: "0"
                                advertistingLink = if (data.has("advertistingLink")) {
                                    data.getString("advertistingLink") ?: ""
                                } else {
                                    ""
                                }
                                if (data.has("advertistingPicUrl")) {
                                    advertistingPicUrl = data.getString("advertistingPicUrl") ?: ""
                                }
                                val entity = NoFreetimeEntity(advertistingStatus, advertistingLink,
                                    advertistingPicUrl)
                                val dialogBean = mView ?: return
                                dialogBean.noFreeTime(entity)
                            } catch (e: Exception) {
                                try {
                                    LogUtil.e(TAG, e?.message, e)
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                    }
                    "7" -> {
                        val entityStr = jsonObject.getString("result")
                        // A blank result shows nothing. getString throws when result is missing,
                        // and a parse failure here has no local catch, so both cases end in the
                        // outer catch.
                        if (entityStr == null || entityStr.isBlank()) {
                        } else {
                            val entity = JSON.parseObject(jsonObject.getString("result"), ConnectUsingEntity::class.java) as ConnectUsingEntity
                            // A blank userCptId still calls connecting with "" after the toast.
                            // Otherwise the id is passed on with the normalised game, goods and
                            // user values.
                            if (entity.userCptId.isNullOrBlank()) {
                                mView?.showToast(message)
                                mView?.connecting("")
                            } else {
                                val dialogBean = mView ?: return
                                dialogBean.connecting(entity.userCptId ?: return, hwDetailGameId, goodsCode, hwDetailUserName)
                            }
                        }
                    }
                    "8" -> {//弹出排队对话框
                        try {
                            val entity = JSON.parseObject(jsonObject.getString("result"), QueueEntity::class.java)
                                        ?: return
                            val ttt = paramMap

                            // The event is sent before isTips and isFree are filled from the raw
                            // JSON below. getIntValue yields 0 for a missing key, so a reply
                            // without isTips opens the regular queue dialog.
                            EventManager.sendEvent(Event(101, entity))
                            val json = JSON.parseObject(jsonObject.getString("result"))
                            entity.isTips = json.getIntValue("isTips")
                            entity.isFree = json.getIntValue("isFree")
                            // isTips 1 asks to change the queue type, using the server's
                            // queueMessage or the default text when it is null.
                            if (entity.isTips != null && entity.isTips == 1) {
                                val dialogBean = mView ?: return
                                dialogBean.changeLineupTypeConnect(entity.queueMessage
                                        ?: "您当前正在排队中，是否确认取消？", ttt)
                            } else {
                                val dialogBean = mView ?: return
                                dialogBean.showQueueDialog(entity, ttt)
                            }
                        } catch (e: Exception) {
                            LogUtil.e("SceneFragment", e.message, e)
                        }
                    }
                    "ECM0008" -> {
                        EventManager.sendEvent(Event(18))
                    }
                    "10" -> {//选择机房

                        // waitTime stays 0 when result has no waitTime or cannot be parsed. The
                        // zone selection opens either way.
                        var waitTime = 0
                        try {
                            val s = jsonObject.getString("result")
                            val reObj = JSONObject(s)
                            if (reObj.has("waitTime")) {
                                waitTime = reObj.getInt("waitTime")
                            }
                        } catch (e: Exception) {
                            LogUtil.e("SceneFragment", e.message, e)
                        }
                        val ttt = paramMap
                        // ttt is the caller's map itself, not a copy, so this change stays in
                        // paramMap for anything else holding it.
                        ttt["noAllowUserCpt"] = "0"
                        mView?.selectZone(ttt, waitTime)
                    }
                    else -> {
                        val dialogBean = mView ?: return
                        dialogBean.showToast("连接失败")
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Runs after both success and error, so the dialog is hidden and connectFinish is called
        // whatever the status was.
        override fun onFinish() {
            super.onFinish()
            mView?.hideProgressDialog()
            mView?.connectFinish()
        }

        override fun onError(response: com.lzy.okgo.model.Response<String>) {
            super.onError(response)
            mView?.hideProgressDialog()
            LogUtil.i("connect", "连接失败")
        }
    })
}

override fun connectUse(userCptId: String?, gameid: String?, goodsCode: String?, accountName: String?) {
    val params = addMac(
        "token" to LoginManager.token, "userCptId" to (userCptId
            ?: ""), "longitude" to (mLocation?.longitude?.toString() ?: ""),
        "latitude" to (mLocation?.latitude?.toString() ?: ""),
        "screenHeight" to Consts.screenHeight.toString(),
        "screenWidth" to Consts.screenWidth.toString()
    )
    startRequest("reconnect", params
        , callBack = object : JsonCallback<ComResult<ConnectUseResult>>() {
        override fun onStart(request: Request<ComResult<ConnectUseResult>, out Request<Any, Request<*, *>>>) {
            super.onStart(request)
            mView?.showProgressDialog("")
        }

        override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<ConnectUseResult>>?) {
            super.onSuccess(response)
            val result = response?.body()?.result
            // connectSuccess is called only with a non-null result. An empty body leaves the view
            // unchanged apart from the hidden dialog.
            result?.let { s ->
                result.let {
                    mView?.connectSuccess(result, gameid, goodsCode, accountName)
                }
            }
        }

        override fun onError(response: com.lzy.okgo.model.Response<ComResult<ConnectUseResult>>?) {
            super.onError(response)
            val e = response?.exception
            if (e is MyException) {
                val errorMsg = e.errorBean
                if (errorMsg.status == "6") {//游戏连接，用户已存在，在其他终端使用
                    // The view receives the server message together with userCptId and the game,
                    // goods and account values.
                    mView?.connectByOtherTerminal(e.errorBean.message, userCptId, gameid, goodsCode, accountName)
                } else if (errorMsg.status == "ECM0008") {
                    EventManager.sendEvent(Event(18))
                } else {
                    // A blank server message falls back to R.string.connectfailed. Errors that are
                    // not MyException show nothing, and onFinish only hides the dialog.
                    if (e.errorBean.message.isBlank()) {
                        mView?.showToast(R.string.connectfailed)
                    } else {
                        mView?.showToast(e.errorBean.message)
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

override fun repairHost(userCptId: String, autoConnect: Boolean?, gameid: String?, goodsCode: String?, accountName: String?) {
    val mParams = addMac(
        "token" to LoginManager.token,
        "userCptId" to userCptId
    )
    startRequest("repairHost", mParams, callBack = object : JsonCallback<ComResult<SimpleResult>>() {
        override fun onStart(request: Request<ComResult<SimpleResult>, out Request<Any, Request<*, *>>>?) {
            super.onStart(request)
            if (autoConnect == true) {
                mView?.showProgressDialog()
            }
        }

        override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<SimpleResult>>?) {
            super.onSuccess(response)
            val result = response?.body()
            if (result != null && result.status != null) {
                // With autoConnect, a reconnect follows both a successful repair and a failed one.
                // The dialog opened in onStart is left for connectUse to close.
                if (autoConnect == true) {
                    connectUse(userCptId, gameid, goodsCode, accountName)
                } else {
                    mView?.hideProgressDialog()
                }
            }
        }

        override fun onError(response: com.lzy.okgo.model.Response<ComResult<SimpleResult>>?) {
            super.onError(response)
            if (autoConnect == true) {
                connectUse(userCptId, gameid, goodsCode, accountName)
            } else {
                mView?.hideProgressDialog()
                val e = response?.exception
                if (e is MyException) {
                }
            }
        }
    })
}

override fun addUserCart(code: String?, type: String, value: String?) {
    val params = addMac(
        "token" to LoginManager.token,
        "goodsCode" to (code ?: ""),
        "dayHourType" to type,
        "dayHourValue" to (value ?: "")
    )
    startRequest("addUserCart", params, callBack = object : StringCallback() {
        override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>) {
            super.onStart(request)
            mView?.showProgressDialog()
        }

        override fun onSuccess(response: com.lzy.okgo.model.Response<String>?) {
            response?.body()?.let {
                val jsonObject = JSONObject(it)
                // getInt accepts 1 or "1". Status 1 is read together with an id, which opens the
                // order detail; other statuses show the server message.
                val status = jsonObject.getInt("status")
                val message = jsonObject.getString("message")
                if (status == 1) {
                    val id = jsonObject.getString("id")
                    mView?.showOrderDetail(id)
                } else {
                    mView?.showToast(message)
                }
            }
        }

        override fun onFinish() {
            super.onFinish()
            mView?.hideProgressDialog()
        }
    })
}

override fun addSubscribeGame(id: String) {
    val params = addMac("token" to LoginManager.token, "id" to id)
    startRequest("addSubscribeGame", mParams = params, callBack = object : StringCallback() {

        override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>) {
            super.onStart(request)
            mView?.showProgressDialog()
        }

        override fun onSuccess(response: com.lzy.okgo.model.Response<String>?) {
            response?.body()?.let {
            }
        }

        override fun onFinish() {
            super.onFinish()
            mView?.hideProgressDialog()
        }
    })
}

override fun deleteSubscribeGame(id: String) {
    val params = addMac("token" to LoginManager.token, "id" to id)
    startRequest("deleteSubscribeGame", mParams = params, callBack = object : StringCallback() {
        override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>) {
            super.onStart(request)
            mView?.showProgressDialog()
        }

        override fun onSuccess(response: com.lzy.okgo.model.Response<String>?) {
            response?.body()?.let {
            }
        }

        override fun onFinish() {
            super.onFinish()
            mView?.hideProgressDialog()
        }
    })
}


override fun loadSharePic() {
    val params = addMac("token" to LoginManager.token, "location" to ("inviteShare"), "weight" to ("1"))
    startRequest("gameShare", mParams = params, callBack = object : JsonCallback<Any>() {
        override fun onSuccess(response: com.lzy.okgo.model.Response<Any>?) {
            super.onSuccess(response)

            // Only a ComResult whose result is a List reaches the share dialog. Anything else, and
            // any error, just hides the progress dialog.
            val result = (response?.body() as? ComResult<*>)?.result as? List<*>
            result?.let {
                mView?.showShareDialog(it)
            } ?: let {
                mView?.hideProgressDialog()
            }
        }

        override fun onError(response: com.lzy.okgo.model.Response<Any>?) {
            super.onError(response)
            mView?.hideProgressDialog()
        }
    })
}

override fun listOwnAccount() {
    val params = addMac("token" to LoginManager.token)
    startRequest("listOwnAccount", mParams = params, callBack = object : JsonCallback<Any>() {
        override fun onSuccess(response: com.lzy.okgo.model.Response<Any>?) {
            super.onSuccess(response)

            // Any reply that is not a ComResult with a List result, and any error, gives
            // showSelfAccounts(null).
            val result = (response?.body() as? ComResult<*>)?.result as? List<*>
            result?.let {
                mView?.showSelfAccounts(result)
            } ?: let {
                mView?.showSelfAccounts(null)
            }
        }

        override fun onError(response: com.lzy.okgo.model.Response<Any>?) {
            super.onError(response)
            mView?.showSelfAccounts(null)
        }
    })
}

override fun addOwnAccount(number: String, password: String) {
    val entityList = mutableListOf<LocalAccountEntity>()
    val entity = LocalAccountEntity(number, password)
    entityList.add(entity)
    // accountInfoArr is a JSON array holding one LocalAccountEntity built from number and
    // password.
    val params = addMac("token" to LoginManager.token, "accountInfoArr" to JSON.toJSONString(entityList))
    startRequest("addOwnAccount", mParams = params, callBack = object : JsonCallback<SimpleResult>() {
        override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>) {
            super.onStart(request)
            mView?.showProgressDialog()
        }

        override fun onSuccess(response: com.lzy.okgo.model.Response<SimpleResult>?) {
            super.onSuccess(response)
            mView?.addOwnAccountSuccess()

        }

        override fun onError(response: com.lzy.okgo.model.Response<SimpleResult>?) {
            super.onError(response)
            val e = response?.exception
            if (e is MyException) {
                mView?.showToast(e.errorBean.message)
            }
        }

        override fun onFinish() {
            super.onFinish()
            mView?.hideProgressDialog()
        }
    })
}

override fun deleteOwnAccount(id: Int, position: Int) {
    val params = addMac("token" to LoginManager.token, "id" to id.toString())
    startRequest("deleteOwnAccount", mParams = params, callBack = object : JsonCallback<SimpleResult>() {
        override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>) {
            super.onStart(request)
            mView?.showProgressDialog()
        }

        override fun onSuccess(response: com.lzy.okgo.model.Response<SimpleResult>?) {
            super.onSuccess(response)
            // position is handed back unchanged with the success callback. A failed delete only
            // hides the dialog.
            mView?.onDeleteOwnAccountSuccess(position)

        }


        override fun onFinish() {
            super.onFinish()
            mView?.hideProgressDialog()
        }
    })
}

override fun updateOwnAccount(id: Int, accountName: String, newpassword: String) {
    val params = addMac("token" to LoginManager.token, "id" to id.toString(), "account" to accountName,
        "password" to newpassword)
    startRequest("updateOwnAccount", mParams = params, callBack = object : JsonCallback<SimpleResult>() {
        override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>) {
            super.onStart(request)
            mView?.showProgressDialog()
        }

        override fun onSuccess(response: com.lzy.okgo.model.Response<SimpleResult>?) {
            super.onSuccess(response)
            // An update reports success through the same callback as addOwnAccount.
            mView?.addOwnAccountSuccess()
        }

        override fun onError(response: com.lzy.okgo.model.Response<SimpleResult>?) {
            super.onError(response)
            val e = response?.exception
            if (e is MyException) {
                mView?.showToast(e.errorBean.message)
            }
        }

        override fun onFinish() {
            super.onFinish()
            mView?.hideProgressDialog()
        }
    })
}

override fun gameShare(gameId: String) {
    val mParams = addMac("gameId" to gameId)
    // This request carries no token. A null result or an error hides the progress dialog.
    startRequest("gameGameShare", mParams, isShowDialog = true, callBack = object : JsonCallback<ComResult<ShareGameData>>() {
        override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<ShareGameData>>?) {
            super.onSuccess(response)
            val result = response?.body()?.result
            result?.let {
                mView?.showShareGameDialog(it.shareLink, it.title, it.shareimage, it.gameAbstract)
            } ?: let {
                mView?.hideProgressDialog()
            }
        }

        override fun onError(response: com.lzy.okgo.model.Response<ComResult<ShareGameData>>?) {
            super.onError(response)
            mView?.hideProgressDialog()
        }
    })
}


}
