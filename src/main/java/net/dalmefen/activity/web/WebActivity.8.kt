package net.dalmefen.activity.web

import android.webkit.JavascriptInterface
import com.alibaba.fastjson.JSON
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.disk.DiskActivity
import net.dalmefen.activity.feedback.FeedBackInteractActivity
import net.dalmefen.activity.feedback.RecordEntity
import net.dalmefen.activity.gamedetail.NewComputerDetailActivity
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.activity.my.fillmoney.FillMoneyActivity
import net.dalmefen.activity.my.integralrecord.IntegralRecordActivity
import net.dalmefen.activity.mycomputers.MyComputersActivity
import net.dalmefen.activity.web.WebContract.WebAView
import net.dalmefen.activity.web.WebContract.WebPresenter
import net.dalmefen.activity.webrtcconnect.startWebRtcConnect
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.ShareFromType
import net.dalmefen.fragment.scenelink.NoFreetimeEntity
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.handlerWebStartActivity
import net.dalmefen.utils.mLocation
import net.dalmefen.utils.requestLocationPermission
import net.dalmefen.utils.showBalanceDialog
import net.dalmefen.utils.showCptRulesdialog
import net.dalmefen.utils.showQueueDialog
import net.dalmefen.utils.showaConnectedByotherTerminalDialog
import net.dalmefen.utils.startActivity
import net.dalmefen.utils.startWebActivity
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.json.JSONException
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

class WebActivity : BaseActivity<WebAView, WebPresenter>(), WebAView, WebViewListener {
    val TAG = ""
    var jsHandler: CompletionHandler<String>? = null //接受 Js 回调
    private val REQUEST_FEEDBACK = 0x001
    private var isShowUserCart = false //是否显示用户Cart.
    private var isCurConectionTypeFree = false //当前链接类型是否免费
    private var completHandlerType = "" //用于区分各种操作类型，目前回调的时候用
    private var isForbidBack = false
    private var webview: RobustWebView? = null

    var isConnecting = false

    @JavascriptInterface
    fun startDisk(msg: Any) {
        if (checkToken()) startActivity<DiskActivity>()
    }

    @JavascriptInterface
    fun downloadFile(url: Any) {
        LogUtil.i(TAG, "startDownload url:${url}")
        downloadFile(url as String)
    }

    @JavascriptInterface
    fun forbidBack(msg: Any) {
        isForbidBack = true
    }

    @JavascriptInterface
    fun connectClick(msg: Any) {
        LogUtil.i(TAG, "connect $msg")
        requestLocationPermission(this@WebActivity) { ConnectClickCallback(msg, this@WebActivity).invoke() }
    }

    @JavascriptInterface
    fun showUserCart(msg: Any) {
        isShowUserCart = true
        LogUtil.i(TAG, "showUserCart $msg")
        if (msg as String == "true") {
            runOnUiThread { floatingView?.attach(this@WebActivity) }
        } else {
            runOnUiThread { floatingView?.detach(this@WebActivity) }
        }
    }

    override fun connectSuccess(encry: ConnectUseResult, goodsCode: String?) {
        hideProgressDialog()
        LogUtil.i(TAG, "connectSuccess encry=${encry.encryptedHost}")
        startWebRtcConnect(
            this@WebActivity,
            1, 0,
            encry.cptId, encry.userCptId, encry.md5Token, encry.ice_stun,
            encry.ice_turnPassword, encry.ice_turnUrl, encry.ice_turnUsername,
            encry.codePattern, encry.gateway, goodsCode = goodsCode
        )
    }


    /**
     * 用户余额不足, 弹框，确定跳转充值
     */
    override fun noBalance(entity: ConnectUseResult?) {
        showBalanceDialog(this@WebActivity) {
            startActivity<FillMoneyActivity>()
        }
    }

    /**
     * 用户剩余时长不足,跳转相应的h5页面
     */
    override fun noFreeTime(noFreetimeEntity: NoFreetimeEntity?) {
        //免费链接，跳转免费时长页面；付费链接，跳转付费页面的时长套餐页面
        if (isCurConectionTypeFree) {
            startWebActivity(Apis.getHwUrlNew("strategyfrist"), this@WebActivity)
        } else {
            startWebActivity(Apis.getHwUrlNew("payareaTabindex3"), this@WebActivity)
        }
    }

    override fun connectFinish() {
        isConnecting = false
    }

    override fun connecting(userCptId: String, goodsCode: String?) {
        //connect端请求连接。
        presenter.connectUse(userCptId, goodsCode)
    }

    override fun connecting() {
        if (!backAction()) finish()
        EventManager.sendEvent(Event(60, "7"))
    }


    override fun connectByOtherTerminal(message: String?, userCptId: String?, goodsCode: String?) {
        if (message != null && userCptId != null) {
            showaConnectedByotherTerminalDialog(this, message) {
                presenter.repairHost(userCptId, true, goodsCode)
            }
        }
    }


    /**
     * 用于网页内部的回退操作
     * -- 有的网页返回上一页不是真正的退出WebActivity
     */
    @JavascriptInterface
    override fun goback() {
        LogUtil.d(TAG, "goback")
        if (!backAction()) finish()
    }


    override fun changeLineupTypeConnect(msg: String, paramMap: MutableMap<String, String>) {
        showQueueDialog(this, msg) {
            LoginManager.lineUping = false
            EventManager.sendEvent(Event(24))
            isConnecting = true
            paramMap["isQueue"] = "1"
            if (paramMap["freeConnect"] == "true") {
                presenter.startFreeConnect(paramMap)
            } else {
                presenter.startPayConnect(paramMap)
            }
        }
    }

    override fun setCurrentConnectionType(type: String) {
        isCurConectionTypeFree = type == "free"
    }


    @JavascriptInterface
    fun printLog(msg: Any) {
        try {
            LogUtil.i(TAG, "printLog:${msg}")
        } catch (ex: Exception) {

        }
    }

    @JavascriptInterface
    fun startIntegralRecord(msg: Any) {
        startActivity<IntegralRecordActivity>()
    }

    @JavascriptInterface
    fun startGameDetail(gameid: Any) {
        LogUtil.i(TAG, "gameid:${gameid}")
        startActivity<NewGameDetailActivity>("videoid" to "", "gameid" to gameid.toString(), "fromType" to "2")
    }

    @JavascriptInterface
    fun androidStartGameDetail(json: Any) {
        LogUtil.i(TAG, "gameid:${json}")
        val jsonObject = JSON.parseObject(json as String)
        val gameid = jsonObject.getString("gameid")
        val type = jsonObject.getString("type")
        if ("1" == type) {
            startActivity<NewComputerDetailActivity>("videoid" to "", "gameid" to gameid.toString(), "fromType" to "2")
        } else {
            startActivity<NewGameDetailActivity>("videoid" to "", "gameid" to gameid.toString(), "fromType" to "2")
        }
    }


    @JavascriptInterface
    fun startAndroidPage(pageName: Any) {
        try {
            startActivity(pageName as String, this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }

    @JavascriptInterface
    fun startAndroidPageAndCallback(pageName: Any, handler: CompletionHandler<String>) {
        try {
            completHandlerType = "openUrl"
            jsHandler = handler

            startActivity(pageName as String, this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }

    @JavascriptInterface
    fun startAndroidMySourcesPage(pageName: Any) {
        startActivity<MyComputersActivity>("currentItem" to 1)
    }


    @JavascriptInterface
    fun startfeedbackPage(feedbackcontent: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "feedbackcontent ${feedbackcontent}")
        jsHandler = handler
        completHandlerType = "feedback"
        try {
            val recordEntity = JSON.parseObject(feedbackcontent.toString(), RecordEntity::class.java)
            startActivityForResult(intentFor<FeedBackInteractActivity>("feedbackcontent" to recordEntity as RecordEntity), REQUEST_FEEDBACK)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            //异常，直接回传到法式
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType = ""
        }
    }


    /**
     * 获取由当前app保存的位置信息
     * return:{"latitude":"35.23", "longitude":"45.90"}
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun getLocation(msg: Any): String {
        //尝试获取定位信息
        requestLocationPermission(this@WebActivity, false, GetLocationCallback)
        var result = ""
        val location = mLocation
        if (location != null) {
            val jsonObject = JSONObject()
            jsonObject.put("latitude", location.latitude.toString())
            jsonObject.put("longitude", location.longitude.toString())
            result = jsonObject.toString()
        }
        LogUtil.i(TAG, "getLocation $result")
        return result
    }

    @JavascriptInterface
    fun getCompanyid(msg: Any): String {
        return LoginManager.companyid
    }


    @JavascriptInterface
    fun freeConnectionUse(json: Any) {
        LogUtil.i(TAG, "freeConnectionUse $json")
        requestLocationPermission(this@WebActivity) { FreeConnectionUseCallback(json, this@WebActivity).invoke() }
    }

    @JavascriptInterface
    fun payConnectionUse(json: Any) {
        LogUtil.i(TAG, "payConnectionUse $json")
        requestLocationPermission(this@WebActivity) { PayConnectionUseCallback(json, this@WebActivity).invoke() }
    }

    @JavascriptInterface
    fun paySourceConnection(json: Any) {
        val jsonQueue = JSON.parseObject(json as String)
        val userCptId = jsonQueue.getString("userCptId")
        presenter.reconnectUse(userCptId)
    }


    @JavascriptInterface
    fun startAndroidallPage(pagedata: Any) {
        LogUtil.i(TAG, "pagedata $pagedata")
        try {
            val data = JSON.parseObject(pagedata.toString(), WebJumpData::class.java)
            val jumpClientButtonUrl = data.jumpClientButtonUrl
            val jumpClientButtonWay = data.jumpClientButtonWay
            val jumpurl = data.jumpurl
            handlerWebStartActivity(this, jumpClientButtonWay, jumpurl, jumpClientButtonUrl, this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }

    @JavascriptInterface
    fun startAndroidaPageIntegral(pagedata: Any) {
        LogUtil.i(TAG, "pagedata $pagedata")
        try {
            val data = JSON.parseObject(pagedata.toString(), WebJumpIntegralData::class.java)
            val buttonurlandroid = data.buttonurlandroid
            val buttonwayandroid = data.buttonwayandroid
            val url = data.url
            handlerWebStartActivity(this, buttonwayandroid, url, buttonurlandroid, this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }


    /**
     * 查询改网页玩法规则
     */
    @JavascriptInterface
    fun showRule(msg: Any) {
        XrEvent.addEvent("home_Raiders_rule")
        presenter.getCptRules()
    }

    @JavascriptInterface
    fun authSuccess(msg: Any) {
        EventManager.sendEvent(Event(91))
    }

    override fun showRules(it: List<RulesResult>) {
        super<WebAView>.showRules(it)
        showCptRulesdialog(this, it)
    }

    @JavascriptInterface
    fun clearHandler(msg: Any) {
        jsHandler?.let {
            LogUtil.i(TAG, "clearHandler $completHandlerType complete false")
            completHandlerType = ""
            it.complete("false")
            jsHandler = null
        } ?: LogUtil.i(TAG, "clearHandler jsHandler=null")

    }


    //资源刷新完成，进度条尽快消失
    @JavascriptInterface
    fun progressBarVisibility(msg: Any) {
        webview?.showLoadingPage(false)
    }

    @JavascriptInterface
    fun refreshUserCartCount(msg: Any) {
        LogUtil.i(TAG, "refreshUserCartCount")
        EventManager.sendEvent(Event(86))
    }

    //分享
    @JavascriptInterface
    fun setWebDetailShare(msg: Any, handler: CompletionHandler<String>) {
        jsHandler = handler
        completHandlerType = "share"
        LogUtil.i(TAG, "setWebDetailShare："+msg.toString())
        try {
            val jsonData = JSON.parseObject(msg.toString(), ShareDetailEntity::class.java)
            jsonData?.let {
                Consts.shareApp = false
                presenter.loadSharePic("shop", ShareFromType.WEBDETAIL, it.shareLink, "", it.shareTitle, it.shareImage, it.goodsPrice)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            //异常，直接回传到法式
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType = ""
        }
    }

}
