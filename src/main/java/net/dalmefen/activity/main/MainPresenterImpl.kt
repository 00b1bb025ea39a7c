/*
 * Serves the main screen: each public method sends one backend request through startRequest, and
 * that request's callback object passes the parsed result to the attached view (mView) or writes
 * shared values into LoginManager and Consts. The city name is filled in later by loadLocation,
 * which preLoadData starts. It is kept both in cityName and in LoginManager.cityName, so
 * uploadAppInfoSer can report a region. startFreeConnect and startPayConnect read the raw JSON
 * body by hand. They branch on its status code to connect, queue, show a toast or raise a
 * token-disabled event. The OkGo calls in loadLocation and getIpAddress are tagged with this
 * presenter.
 */
package net.dalmefen.activity.main

import android.os.Build
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.R
import net.dalmefen.activity.codetype.CodeTypeEntity
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.CheckVersionEntity
import net.dalmefen.entity.CityEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.entity.UserInfo
import net.dalmefen.fragment.my.MyMenuSection
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.StringCallback
import net.dalmefen.http.XrAdUtil
import net.dalmefen.http.startRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.mLocation

class MainPresenterImpl : BasePresenterImpl<MainContract.MainView>(), MainContract.MainPresenter {
    private val TAG = "MainActivity"
    /**
     * Starts as an empty string, not null, so the isNullOrEmpty check in uploadAppInfoSer asks for
     * a lookup until loadLocation stores a city. It only becomes null if the geocoder returns a
     * null city.
     */
    private var cityName: String? = ""
    override fun preLoadData() {
        // Only starts the asynchronous city lookup; cityName is still unset when this returns.
        loadLocation()
    }

    override fun listAllAdvertise() {
        // The result is an untyped list; XrAdUtil parses it before showXrad is called, so the view
        // reads ads that are already parsed. A null result skips both steps.
        startRequest<ComResult<*>>(this, "listAllAdvertise", addMac(), callback = object : JsonCallback<ComResult<*>>() {
            override fun onSuccess(response: Response<ComResult<*>>?) {
                super.onSuccess(response)
                val ads = response?.body()?.result as List<*>?
                if (ads != null) {
                    LogUtil.i(TAG,"adsize:"+ads.size)
                    XrAdUtil.parseAdList(ads)
                    mView?.showXrad()
                }
            }
        })


    }

    override fun listCodePattern() {
        // The cache lasts 24*60*60*1000 = 86,400,000 ms, which is one day. With OkGo's
        // IF_NONE_CACHE_REQUEST, the network is used only when no cached copy exists.
        startRequest<ComResult<List<CodeTypeEntity>>>(this, "listCodePattern", addMac(("token" to LoginManager.token)), callback = object : JsonCallback<ComResult<List<CodeTypeEntity>>>() {
            override fun onSuccess(response: Response<ComResult<List<CodeTypeEntity>>>?) {
                super.onSuccess(response)
                val ads = response?.body()?.result
                if (ads != null) {
                    // Each entry with isUse() == 1 overwrites rtcCodeType, so if two entries are
                    // flagged, the later one wins. If none is flagged, rtcCodeType keeps its
                    // previous value.
                    for (code in ads) {
                        if (code.isUse() == 1) {
                            LoginManager.rtcCodeType = code.patternValue
                        }
                    }
                }
            }

            override fun onCacheSuccess(response: Response<ComResult<List<CodeTypeEntity>>>?) {
                super.onCacheSuccess(response)
                // This override adds only a log line after super; the rtcCodeType loop is in
                // onSuccess.
                LogUtil.i(TAG, "listCodePattern onCacheSuccess")
            }
        }, cacheTime = 24 * 60 * 60 * 1000L, cacheMode = CacheMode.IF_NONE_CACHE_REQUEST)
    }

    override fun checkLineUp() {
        startRequest<ComResult<QueueEntity>>(this, "listQueue", addMac(("token" to LoginManager.token)), callback = object : JsonCallback<ComResult<QueueEntity>>() {
            override fun onSuccess(response: Response<ComResult<QueueEntity>>?) {
                super.onSuccess(response)
                // A non-null result sets lineUping to true before the view shows it. A null result
                // shows an empty lineup but leaves lineUping unchanged; only onError sets it to
                // false.
                response?.body()?.result?.let {
                    LoginManager.lineUping = true
                    mView?.showLineup(it)
                } ?: mView?.showLineup(null)
            }

            override fun onError(response: Response<ComResult<QueueEntity>>?) {
                super.onError(response)
                LoginManager.lineUping = false
                mView?.showLineup(null)
            }
        })

    }

    private fun loadLocation() {
        // Runs only when mLocation is non-null. Inside apply, latitude and longitude come from
        // mLocation, which is why the tag must name this@MainPresenterImpl explicitly.
        mLocation?.apply {
            OkGo.get<String>("http://api.map.baidu.com/geocoder?output=json&location=$latitude,$longitude&key=YOUR_BAIDU_MAP_KEY").tag(this@MainPresenterImpl).execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    response.body()?.let { json ->
                        try {
                            // fastjson pulls out the "result" field as a string, and Gson then
                            // maps that string onto CityEntity. Any parse exception is printed and
                            // the previous cityName is kept.
                            val jsonObject = JSON.parseObject(json)
                            if (jsonObject != null) {
                                val cityObj = Gson().fromJson<CityEntity>(jsonObject.getString("result"), CityEntity::class.java)
                                if (cityObj != null) {
                                    cityName = cityObj.addressComponent.city
                                    // A null city is stored here as an empty string, while
                                    // cityName itself holds null.
                                    LoginManager.cityName = cityName ?: ""
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                }
            })
        }
    }

    override fun checkToken() {
        val token = LoginManager.token
        // With no token, or an empty one, nothing is sent and the view is not touched.
        if (token != null && token.isNotEmpty()) {
            startRequest<ComResult<UserInfo>>(this, "getUserInfo", addMac("token" to token, "type" to "phone"), callback = object : JsonCallback<ComResult<UserInfo>>() {
                override fun onSuccess(response: Response<ComResult<UserInfo>>) {
                    super.onSuccess(response)
                    val userInfo = response.body()
                    // Only a missing body sends the user to login; a body that is present is not
                    // checked further.
                    if (userInfo == null) {
                        mView?.goLogin()
                    }
                }

                override fun onError(response: Response<ComResult<UserInfo>>) {
                    super.onError(response)
                    val e = response.exception
                    // Only a MyException leads to login; other failures, such as network errors,
                    // leave the user where they are.
                    if (e is MyException)
                        mView?.goLogin()
                }
            })
        }
    }


    override fun uploadAppInfoSer(versionName: String, deviceId: String, appStatus: String, netType: String, isEmulator: String) {
        // The lookup is started but not awaited, so this request goes out with the current value.
        // On a first run that value is an empty region.
        if (cityName.isNullOrEmpty())
            loadLocation()
        // regional falls back to LoginManager.cityName only when cityName is null, not when it is
        // empty. Without a location, longitude and latitude are sent as empty strings. The SDK
        // level is sent as its decimal string, for example "30".
        startRequest<SimpleResult>(this, "getAppUserInfo", addMac("token" to LoginManager.token, "appVersion" to versionName, "source" to "xiaomi", "phoneModels" to android.os.Build.MODEL, "handsetMakers" to android.os.Build.BRAND, "network" to netType, "regional" to (cityName ?: LoginManager.cityName), "phoneImel" to deviceId, "phoneSystemVersion" to Build.VERSION.SDK_INT.toString(), "isSimulator" to isEmulator, "appStatus" to appStatus, "appType" to "phone", "longitude" to (mLocation?.longitude ?: "").toString(), "latitude" to (mLocation?.latitude ?: "").toString()), callback = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>) {
                super.onSuccess(response)
                LogUtil.i(TAG, "上传信息成功 $appStatus")
            }
        })
    }

    override fun giveUpQueue() {
        startRequest<SimpleResult>(this, "giveUpQueue", addMac(("token" to LoginManager.token)), callback = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                // The view is told only when the body is non-null.
                if (response?.body() != null) {
                    mView?.giveLineUpSuccess()
                }
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                val e = response?.exception
                if (e is MyException) {
                    mView?.showToast(e.errorBean.message)
                }
                // Runs after every error, whatever the exception type, so the lineup display is
                // refreshed from the server.
                checkLineUp()
            }
        })

    }

    override fun queueConnectionUse(queueId: String) {
        // The screen size comes from Consts and is sent with the queue id. The body's result is
        // passed straight to goToWebrtc.
        startRequest<ComResult<MainContract.QueueConnectUseResult>>(this, "queueConnectionUse", addMac(("token" to LoginManager.token), ("queueId" to queueId), ("screenHeight" to Consts.screenHeight.toString()), ("screenWidth" to Consts.screenWidth.toString())), callback = object : JsonCallback<ComResult<MainContract.QueueConnectUseResult>>() {

            override fun onSuccess(response: Response<ComResult<MainContract.QueueConnectUseResult>>) {
                super.onSuccess(response)
                val result = response.body().result
                mView?.goToWebrtc(result)
            }

            override fun onFinish() {
                super.onFinish()
            }

            override fun onError(response: Response<ComResult<MainContract.QueueConnectUseResult>>) {
                super.onError(response)

                val e = response.exception
                if (e is MyException) {
                    mView?.showToast(e.errorBean.message)
                    // Server status "2" or "3" also clears the lineup display by showing null. The
                    // toast is shown for every MyException.
                    if (e.errorBean.status == "3" || e.errorBean.status == "2") {
                        mView?.showLineup(null)
                    }
                }
                LogUtil.i("connect", "连接失败")
            }
        })

    }

    override fun checkUpdate() {
        startRequest<ComResult<CheckVersionEntity>>(this, "renewal", addMac(("code" to LoginManager.appverioncode.toString()), ("model" to "android"), ("token" to LoginManager.token), ("firstRenewal" to LoginManager.appnewversionfist.toString()), ("isFistInstall" to LoginManager.isNewInstall.toString()), ("flavor" to "xiaomi")), callback = object : JsonCallback<ComResult<CheckVersionEntity>>() {
            override fun onSuccess(response: Response<ComResult<CheckVersionEntity>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                response?.body()?.result?.let {
                    // Any non-zero updateStatus counts as an update being available; for example,
                    // 2 gives true. A null result gives false.
                    mView?.checkUpdateResult(it.updateStatus != 0, it.registerShowInfo)
                } ?: mView?.checkUpdateResult(false)

            }

            override fun onError(response: Response<ComResult<CheckVersionEntity>>?) {
                super.onError(response)
                // The progress dialog is hidden on both paths, so the view never waits on it.
                mView?.hideProgressDialog()
                mView?.checkUpdateResult(false)
            }
        })
    }

    override fun loadUsingComputer() {
        startRequest<ComResult<*>>(this, "getUseCurrentCpt", addMac(("token" to LoginManager.token)), callback = object : JsonCallback<ComResult<*>>() {
            override fun onSuccess(response: Response<ComResult<*>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                val result = response?.body()?.result
                if (result != null) {
                    // The result is treated as a list, and only its length is kept. For example,
                    // three entries set computerCount to 3 and show 3.
                    Consts.computerCount = (result as List<*>).size
                    mView?.showUsingComputerList(result.size)
                } else {
                    Consts.computerCount = 0
                    mView?.showUsingComputerList(0)
                }
            }

            // On error the shared count is reset to 0 and the view is shown a count of 0.
            override fun onError(response: Response<ComResult<*>>?) {
                super.onError(response)
                mView?.hideProgressDialog()
                Consts.computerCount = 0
                mView?.showUsingComputerList(0)
            }
        })

    }

    override fun findUserCartCount() {
    }

    override fun savePushInfoHuWei(deviceId: String, platformNum: String, alias: String) {
        // Both callbacks only call super, so the server's reply does not reach the view.
        startRequest<String>(this, "savePushInfoHuWei", addMac(("token" to LoginManager.token), ("deviceId" to deviceId), ("platformNum" to platformNum), ("alias" to (alias
                ?: ""))), callback = object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                super.onSuccess(response)
                if (response != null) {
                    val s = response.body()
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
            }
        })
    }

    override fun getMyIcons() {
        // Icons for the "home" location are cached for 60000 ms, which is one minute. A null
        // result or an error leaves the current menu as it is.
        startRequest<ComResult<MutableList<MyMenuSection>>>(this, "getMyIcon", addMac(("token" to LoginManager.token), ("location" to "home")), cacheMode = CacheMode.IF_NONE_CACHE_REQUEST, cacheTime = 60000, callback = object : JsonCallback<ComResult<MutableList<MyMenuSection>>>() {
            override fun onSuccess(response: Response<ComResult<MutableList<MyMenuSection>>>?) {
                super.onSuccess(response)
                val icons = response?.body()?.result
                if (icons != null) {
                    mView?.showMenus(icons)
                }
            }

            override fun onError(response: Response<ComResult<MutableList<MyMenuSection>>>?) {
                super.onError(response)

            }
        })
    }

    override fun startFreeConnect(paramMap: Map<String, String>) {
        // Missing keys default to an empty string, except noAllowUserCpt, which defaults to "1".
        val noAllowUserCpt = paramMap["noAllowUserCpt"] ?: "1"
        val zoneId = paramMap["zoneId"] ?: ""
        val isUsePayTime = paramMap["isUsePayTime"] ?: ""
        val useLimit = paramMap["useLimit"] ?: ""
        val hwDetailGameId = paramMap["hwDetailGameId"] ?: ""
        val goodsCode = paramMap["goodsCode"] ?: ""
        val hwDetailUserName = paramMap["hwDetailUserName"] ?: ""
        val hwDetailPassword = paramMap["hwDetailPassword"] ?: ""
        val isQueue = paramMap["isQueue"] ?: ""

        // zoneId is sent only when noAllowUserCpt is not "1". For example, {zoneId=5} with no
        // noAllowUserCpt key sends zoneId as "". A JsonCallback<String> hands over the raw body
        // text.
        startRequest<String>(this, "freeConnectionUse", addMac(("token" to LoginManager.token), ("isQueue" to isQueue), ("screenHeight" to Consts.screenHeight.toString()), ("screenWidth" to Consts.screenWidth.toString()), ("goodsCode" to goodsCode), ("hwDetailGameId" to hwDetailGameId), ("hwDetailUserName" to hwDetailUserName), ("hwDetailPassword" to hwDetailPassword), ("noAllowUserCpt" to noAllowUserCpt), ("isUsePayTime" to isUsePayTime), ("useLimit" to useLimit), ("zoneId" to (if (noAllowUserCpt == "1") "" else zoneId)), ("noAllowUserCpt" to noAllowUserCpt)), callback = object : JsonCallback<String>() {

            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                // The dialog opened here is hidden in both onSuccess and onFinish.
                mView?.showProgressDialog("")
            }

            override fun onSuccess(response: Response<String>) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                try {
                    // If "message" or "status" is missing, getString throws. The outer catch
                    // prints the error, and the view gets no outcome.
                    val jobj = org.json.JSONObject(response.body())
                    val message = jobj.getString("message")
                    val status = jobj.getString("status")
                    // This pre-check only runs when the body has no "result" key. ECM0009 and the
                    // two message texts raise Event(18) only here. A status of ECM0008 also falls
                    // into the when below, which raises Event(18) only when a result is present.
                    if (!jobj.has("result")) {
                        when (status) {
                            "ECM0008", "ECM0009" ->
                            {
                                EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                            }
                        }
                        when (message) {
                            "用户密钥校验失败", "用户不存在" -> EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                        }
                    }
                    // "2" and "4" show the server message. "3", "7" and "10" do nothing, and "6"
                    // reports no free time. Any other code, including "5" and ECM0009, shows a
                    // fixed failure toast. So an ECM0009 body with no result raises the token
                    // event and also shows that toast.
                    when (jobj.getString("status")) {
                        "1" -> //连接成功
                            try {
                                // The caller's game id, goods code and user name from paramMap are
                                // passed along with the parsed result. A null parse leaves
                                // onSuccess without notifying the view.
                                val connectUseResult = JSON.parseObject(jobj.getString("result"), ConnectUseResult::class.java)
                                        ?: return
                                mView?.connectSuccess(connectUseResult, hwDetailGameId, goodsCode, hwDetailUserName)
                            } catch (e: Exception) {
                                LogUtil.e(net.dalmefen.utils.TAG, e.message, e)
                            }

                        "2" //连接失败
                        -> mView?.showToast(message)
                        "3"
                        -> {
                        }
                        "4"
                        -> mView?.showToast(message)
                        "6" //无免费时长
                        -> mView?.noFreeTime()
                        "7"
                        -> {
                        }
                        "8" //成为排队用户
                        -> try {
                            // The reload event is sent with this entity before isTips and isFree
                            // are copied onto it from the raw result.
                            val queueEntity = JSON.parseObject(jobj.getString("result"), QueueEntity::class.java)
                                    ?: return
                            EventManager.sendEvent(Event(EventType.EVENT_RELOADQUEUEINFO, queueEntity))
                            val tipObj = JSON.parseObject(jobj.getString("result"))
                            // fastjson's getIntValue returns 0 for a missing key, so a result
                            // without isTips shows the queue dialog.
                            queueEntity.isTips = tipObj.getIntValue("isTips")
                            queueEntity.isFree = tipObj.getIntValue("isFree")
                            if (queueEntity.isTips == 0)//提示显示的
                                // Only isTips == 0 shows the dialog here. In startPayConnect any
                                // value other than 1 does, so an isTips of 2 shows it there but
                                // not here.
                                mView?.showQueueDialog(queueEntity, paramMap)
                        } catch (e: Exception) {
                            LogUtil.e("SceneFragment", e.message, e)
                        }

                        "10" -> {
                        }
                        "ECM0008" -> if (jobj.has("result")) EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                        else -> mView?.showToast("连接失败")
                    }


                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onError(response: Response<String>) {
                super.onError(response)
                // Only logs; the progress dialog is closed by onFinish.
                LogUtil.i("connect", "连接失败")
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }

        })
    }

    override fun startPayConnect(paramMap: Map<String, String>) {
        // Unlike startFreeConnect, zoneId is sent whatever noAllowUserCpt is. isQueue is read
        // straight from the map and defaults to an empty string.
        val noAllowUserCpt = paramMap["noAllowUserCpt"] ?: "1"
        val zoneId = paramMap["zoneId"] ?: ""
        val timeType = paramMap["timeType"] ?: ""
        val timeValue = paramMap["timeValue"] ?: ""
        val ticketnumber = paramMap["ticketnumber"] ?: ""

        // This uses StringCallback rather than JsonCallback, so the body arrives as plain text for
        // the manual parse below.
        startRequest<String>(this, "payConnectionUse", addMac(("token" to LoginManager.token), ("timeType" to timeType), ("timeValue" to timeValue), ("zoneId" to zoneId), ("isQueue" to (paramMap["isQueue"]
                ?: "")), ("ticketnumber" to ticketnumber), ("screenHeight" to Consts.screenHeight.toString()), ("screenWidth" to Consts.screenWidth.toString()), ("noAllowUserCpt" to noAllowUserCpt)), callback = object : StringCallback() {
            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog("")

            }

            override fun onSuccess(response: Response<String>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()

                try {
                    val result = response?.body()
                    val jobj = org.json.JSONObject(result)
                    val message = jobj.getString("message")
                    val status = jobj.getString("status")
                    // ECM0008, ECM0009 and the two message texts raise the token event here only
                    // when the body has no "result" key.
                    if (!jobj.has("result")) {
                        when (status) {
                            "ECM0008", "ECM0009" ->
                            {
                                EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                            }
                        }
                        when (message) {
                            "用户密钥校验失败", "用户不存在" -> {
                                EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                            }
                        }
                    }



                    when (jobj.getString("status")) {
                        "1" -> //连接成功
                        {
                            // This parse is not wrapped in its own try, so a malformed result is
                            // caught by the outer catch and the view is not told.
                            val connectUseResult = JSON.parseObject(jobj.getString("result"), ConnectUseResult::class.java)
                                    ?: return
                            // Only the parsed result is passed; the extra parameters sent by
                            // startFreeConnect are not used here.
                            mView?.connectSuccess(connectUseResult)
                        }
                        "2" //连接失败
                        -> mView?.showToast(message)
                        "3"
                        -> {
                        }
                        "4"
                        -> mView?.showToast(message)
                        "5"
                        -> {
                        }
                        "6" //无免费时长
                        -> mView?.noFreeTime()
                        "7"
                        -> {
                        }
                        "8" //成为排队用户
                        -> try {
                            // The entity is built from the same result string that is parsed again
                            // below for isTips and isFree.
                            val queueEntity = JSON.parseObject(jobj.getString("result"), QueueEntity::class.java)

                            EventManager.sendEvent(Event(EventType.EVENT_RELOADQUEUEINFO, queueEntity))

                            val tipObj = JSON.parseObject(jobj.getString("result"))
                            queueEntity.isTips = tipObj.getIntValue("isTips") //0 弹出对话框
                            queueEntity.isFree = tipObj.getIntValue("isFree")
                            if (queueEntity.isTips != 1)//提示显示的
                                mView?.showQueueDialog(queueEntity, paramMap)
                        } catch (e: Exception) {
                            LogUtil.e("SceneFragment", e.message, e)
                        }

                        "10" -> {
                        }
                        "ECM0008" -> if (jobj.has("result")) EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                        else -> mView?.showToast(R.string.connectfailed)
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
                mView?.hideProgressDialog()
            }

        })


    }

    override fun getIpAddress(url: String) {
        // Fetches the given URL as plain text and passes the body to analysisIpInfo. A null body
        // stops before any report is sent.
        OkGo.get<String>(url).tag(this).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                super.onSuccess(response)
                val str = response?.body() ?: return
                analysisIpInfo(url, str)
            }

        })
    }

    fun analysisIpInfo(url: String, result: String) {
        // Reports the URL and its raw response text to the backend as interfaceName and
        // interfaceBackInfo. The reply only goes to super.
        startRequest<SimpleResult>(this, "analysisIpInfo", addMac(("token" to LoginManager.token), ("interfaceName" to url), ("interfaceBackInfo" to result)), callback = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
            }

        })


    }

}
