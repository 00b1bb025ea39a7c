package net.dalmefen.activity.web

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.JavascriptInterface
import androidx.annotation.Keep

import com.alibaba.fastjson.JSON
import net.dalmefen.R
import net.dalmefen.ad.AdmobShowManager
import net.dalmefen.ad.GDAdShowManager
import net.dalmefen.ad.OnFreeAdCloseListener
import net.dalmefen.ad.OnGDAdCloseListener
import net.dalmefen.ad.TTAdShowManager
import net.dalmefen.ad.UnityAdShowManager
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.http.Apis
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.StatusBarUtil
import net.dalmefen.utils.handlerAdStartClick
import net.dalmefen.utils.startExternalLinkActivity
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.StatusBarHeightView

import org.jetbrains.anko.px2dip
import wendu.dsbridge.CompletionHandler

open class WebActivity : BaseActivity<WebContract.WebAView, WebContract.WebPresenter>(),
    WebContract.WebAView, WebViewListener {

    val TAG = "WebActivity"
    private var startAppTime: Long = 0
    private var appTaskId: String? = null
    private var appTaskType: String? = null
    private fun loadGDad(entity: FreeTaskEntity) {
        GDAdShowManager.getInstance()
            .showRewardVideoAD(
                this,
                "YOUR_GDT_REWARD_POSITION_ID",
                entity.dailytaskid ?: "1",
                entity.type ?: "1",
                object : OnGDAdCloseListener {
                    override fun onAdClose() {
                        LogUtil.i(TAG, "freeTask complete:true")
                        jsHandler?.complete("true")
                        jsHandler = null
                    }

                    override fun onAdError() {
                        LogUtil.i(TAG, "freeTask complete:false 6")
                        jsHandler?.complete("true")
                        jsHandler = null
                    }

                    override fun onAdAdvertiseFiled(type: String) {
                        changeLoadAd(type, entity)
                    }
                },
                entity?.position ?: ""
            )
    }

    internal fun changeLoadAd(type: String?, entity: FreeTaskEntity) {
        when (type) {
            "1" -> {
                loadTTad(entity)
            }
            "2" -> {
                loadGDad(entity)
            }
            "6" -> {
                loadUnityad(entity)
            }
            "7" -> {
                loadAdmobad(entity)
            }
            else -> {
                loadTTad(entity)
            }
        }
    }

    private fun loadUnityad(entity: FreeTaskEntity) {
        UnityAdShowManager.getInstance().showRewardVideoAd(
            this,
            "Rewarded_Android", entity.dailytaskid ?: "1",
            entity.type ?: "1",
            object : UnityAdShowManager.OnUnityAdCloseListener {
                override fun onAdClose() {
                    LogUtil.i(TAG, "freeTask complete:true")
                    jsHandler?.complete("true")
                    jsHandler = null
                }

                override fun onAdError() {
                    LogUtil.i(TAG, "freeTask complete:false 7")
                    jsHandler?.complete("true")
                    jsHandler = null
                }

                override fun onAdAdvertiseFiled(type: String) {
                    changeLoadAd(type, entity)
                }

            },
            entity?.position ?: ""
        )
    }

    private fun loadAdmobad(entity: FreeTaskEntity) {
        runOnUiThread {
            AdmobShowManager.getInstance().showRewardVideoAd(
                this,
                "YOUR_ADMOB_REWARDED_UNIT_ID",
                entity.dailytaskid ?: "1",
                entity.type ?: "1",
                object : AdmobShowManager.OnADmobAdCloseListener {
                    override fun onAdClose() {
                        LogUtil.i(TAG, "freeTask complete:true")
                        jsHandler?.complete("true")
                        jsHandler = null
                    }

                    override fun onAdError() {
                        LogUtil.i(TAG, "freeTask complete:false")
                        jsHandler?.complete("true")
                        jsHandler = null
                    }

                    override fun onAdAdvertiseFiled(type: String) {
                        changeLoadAd(type, entity)
                    }
                },
                entity?.position ?: ""
            )
        }
    }


    var completHandlerType: String? = null
    var jsHandler: CompletionHandler<String>? = null
    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun startPerformTask(taskInfo: Any, handler: CompletionHandler<String>) {
        completHandlerType = "performTask"
        jsHandler = handler
        try {
            if(LoginManager.token ==""){
                LogUtil.i(TAG, "performTask complete:false")
                jsHandler?.complete("true")
                jsHandler = null
                completHandlerType = ""
                showLoginDialog()
                return
            }
            LogUtil.i(TAG, "startPerformTask:$taskInfo")
            var entity = JSON.parseObject(taskInfo as String, FreeTaskEntity::class.java)
            if (handlerAdStartClick(
                    this,
                    entity.ouradverjumpareatype,
                    entity.ouradverjumpurl,
                    entity.ouradverjumpurlforerror,
                    null
                )
            ) {
                appTaskId = entity.dailytaskid
                appTaskType = entity.type
            } else {
                jsHandler?.complete("true")
                jsHandler = null
                completHandlerType = ""
            }
        } catch (e: Exception) {
            LogUtil.i(TAG, "performTask complete:false 6")
            jsHandler?.complete("true")
            completHandlerType = ""
            jsHandler = null
            LogUtil.e(TAG, e.message, e)
        }
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun appStore(msg: Any, handler: CompletionHandler<String>) {
        try {
            if(LoginManager.token ==""){
                handler.complete("false")
                showLoginDialog()
                return
            }
            val uri = Uri.parse("market://details?id=net.dalmefen")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            startAppTime = System.currentTimeMillis()
            JSON.parseObject(
                msg as String, FreeTaskEntity::class.java
            )?.apply {
                appTaskId = this.dailytaskid
                appTaskType = this.type
                completHandlerType = "appStore"
                jsHandler = handler
            } ?: handler.complete("false")
        } catch (e: Exception) {
            handler.complete("false")
            e.printStackTrace()
        }
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun deviceIsPad(msg: Any, handler: CompletionHandler<String>) {
        handler.complete(
            ScreenUtil.isPad(this).toString()
        )
    }

    private fun loadTTad(entity: FreeTaskEntity) {
        TTAdShowManager().loadFreeRewardVideoAd(
            this,
            "YOUR_TT_REWARD_CODE_ID",
            "",
            false,
            object : OnFreeAdCloseListener {
                override fun onAdClose() {
                    runOnUiThread {
                        LogUtil.i(TAG, "freeTask complete:true")
                        jsHandler?.complete("true")
                        jsHandler = null
                    }
                }

                override fun onAdError() {
                    runOnUiThread {
                        LogUtil.i(TAG, "freeTask complete:false 8")
                        jsHandler?.complete("true")
                        jsHandler = null
                    }
                }

                override fun onAdAdvertiseFiled(type: String) {
                    changeLoadAd(type, entity)
                }

            }, entity.dailytaskid ?: "1", entity.type ?: "1", entity?.position ?: ""
        )
    }

    private var hideTopbar = false
    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun hideTopBar(msg: Any) {
        LogUtil.i(TAG, "hideTopBar")
        hideTopbar = true
        findViewById<StatusBarHeightView>(R.id.web_topbar).visibility = View.GONE
    }

    private var showTopBar = false
    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun showTopBar(msg: Any) {
        LogUtil.i(TAG, "hideTopBar")
        hideTopbar = false
        if (canShowTopBar()) {
            findViewById<StatusBarHeightView>(R.id.web_topbar).visibility = View.VISIBLE
        }
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun showTopBarDark(msg: Any) {
        LogUtil.i(TAG, "showTopBarDark $msg")
        if (msg == "true") {
            LogUtil.i(TAG, "dark:true")
            StatusBarUtil.setStatusBarDarkTheme(this, true)
        } else {
            LogUtil.i(TAG, "dark:false")
            StatusBarUtil.setStatusBarDarkTheme(this, false)
        }
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun freeConnect(msg: Any) {
        EventManager.sendEvent(Event(71))
        if (!backAction()) {
            finish()
        }
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun toast(msg: Any) {
        CusToast.show(this, msg.toString())
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun getUUID(msg: Any): String {
        LogUtil.i(TAG, "getUUID")
        return LoginManager.sessionId
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun isEmulator(msg: Any): String {
        val isEmu = if (AppUtil.isEmulator(this)) "1" else "0"
        LogUtil.i(TAG, "isEmulator:$isEmu")
        return isEmu
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun getStatusBarHeight(msg: Any): Int {
        val statusBarHeight: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ScreenUtil.getStatusBarHeight(this) else 0
        LogUtil.d(TAG, "getStatusBarHeight:$statusBarHeight")
        return px2dip(statusBarHeight).toInt()
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun openUrlByBrowser(url: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "openUrlByBrowser $url")
        try {
            completHandlerType = "openUrl"
            jsHandler = handler
            startActivity(Intent("android.intent.action.VIEW", Uri.parse(url as String)))
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            handler.complete("true")
        }
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun openUrl(url: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "openUrl $url")
        completHandlerType = "openUrl"
        jsHandler = handler
        try {
            val jsonObj = JSON.parseObject(url.toString())
            if (jsonObj.containsKey("url")) {
                val url = jsonObj.getString("url")
                url.startWebActivity(this)
            } else {
                completHandlerType = ""
                jsHandler?.complete("true")
            }
        } catch (e: Exception) {
            completHandlerType = ""
            jsHandler?.complete("true")
        }
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun openExternalUrl(url: Any) {
        LogUtil.i(TAG, "openExternalUrl $url")
        runOnUiThread {
            try {
                val jsonObj = JSON.parseObject(url.toString())
                if (jsonObj.containsKey("url")) {
                    val url = jsonObj.getString("url")
                    if ((Apis.getApi("communityPath")?.value?.run { url.startsWith(this) }
                            ?: false) || (Apis.getApi("communityPath2")?.value?.run {
                            url.startsWith(this)
                        } ?: false)) {
                        url.startWebActivity(this)
                    } else {
                        url.startExternalLinkActivity(this)
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    @Keep
    @Suppress("UNUSED")
    @JavascriptInterface
    fun openApp(json: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "openApp $json")
        completHandlerType = "openApp"
        jsHandler = handler
        try {
            var jsonObj = JSON.parseObject(json as String)
            if (jsonObj.containsKey("url")) {
                try {
                    Intent().apply {
                        action = "android.intent.action.VIEW"
                        data = Uri.parse(jsonObj.getString("url"))
                    }.run {

                        startActivity(this)
                    }
                } catch (e: Exception) {
                    if (jsonObj.containsKey("urlforerror")) {
                        try {
                            Intent().apply {
                                action = "android.intent.action.VIEW"
                                data = Uri.parse(jsonObj.getString("urlforerror"))
                            }.run {

                                startActivity(this)
                            }
                        } catch (e: Exception) {
                            completHandlerType = ""
                            jsHandler?.complete("true")
                        }
                    }
                }
            } else if (jsonObj.containsKey("urlforerror")) {
                try {
                    Intent().apply {
                        action = "android.intent.action.VIEW"
                        data = Uri.parse(jsonObj.getString("urlforerror"))
                    }.run {

                        startActivity(this)
                    }
                } catch (e: Exception) {
                    completHandlerType = ""
                    jsHandler?.complete("true")
                }
            } else {
                completHandlerType = ""
                jsHandler?.complete("true")
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            completHandlerType = ""
            jsHandler?.complete("true")
        }

    }

}
