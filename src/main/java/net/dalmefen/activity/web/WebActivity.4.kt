package net.dalmefen.activity.web

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.TextView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import io.reactivex.disposables.Disposable
import java.util.Timer
import java.util.UUID
import net.dalmefen.R
import net.dalmefen.activity.my.fillmoney.FillMoneyActivity
import net.dalmefen.activity.my.invitecode.InviteCodeActivity
import net.dalmefen.activity.usercourse.UserCourseActivity
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.realNameVerify
import net.dalmefen.view.StatusBarHeightView
import org.jetbrains.anko.find
import org.jetbrains.anko.intentFor
import wendu.dsbridge.CompletionHandler

open class WebActivity : BaseActivity<WebContract.WebAView, WebContract.WebPresenter>(), WebContract.WebAView, WebViewListener {

    private var webview: RobustWebView? = null
    val TAG = WebActivity::class.java.simpleName
    private val REQUEST_NEWUSERGUIDE: Int = 0
    private var disposable: Disposable? = null
    private var presenter: WebContract.WebPresenter? = null
    private var permission: RxPermissions? = null
    private var mUploadMessage: ValueCallback<Uri>? = null
    private var startAppTime: Long = 0
    var completHandlerType = ""
    private var curPageUrl: String? = null
    private var startUrl: String? = null
    private var isError: Boolean = false
    private var isSuccess: Boolean = false
    private var resumeTime = 0L
    private var isForbidBack = false
    private var isGoBack = false
    private var mTimer: Timer? = null
    var mdisposable: Disposable?=null
    private var newUserGuideMap: Map<String, String>?=null
    private var webviewTime = 0L
    var jsHandler: CompletionHandler<String>? = null
    private var fromad: String? = null
    private var appTaskId: String? = null
    private var appTaskType: String? = null

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.i(TAG, "onDestroy")
        webview?.let {
            find<FrameLayout>(R.id.webviewcontainer).removeView(it)
        }
        jsHandler=null
        permission=null
        disposable?.dispose()
        mdisposable?.dispose()
        if(fromad=="1"){
            mTimer?.cancel()
        }

    }

    private fun handlerComplete() {
        when (completHandlerType) {
            "login" -> {
                LogUtil.i(TAG, "logincallback2 token=" + LoginManager.token)
                jsHandler?.complete(LoginManager.token)
                jsHandler = null
                completHandlerType = ""
            }
            "performTask" -> {
                completHandlerType = ""
                jsHandler?.complete("true")
                LogUtil.i(TAG, "performTask complete:true")
                jsHandler = null
                completHandlerType = ""

            }
            "openApp" -> {
                LogUtil.i(TAG, "openApp complete true")
                jsHandler?.complete("true")
                jsHandler = null
                completHandlerType = ""
            }
            "openUrl" -> {
                LogUtil.i(TAG, "openUrl complete true")
                jsHandler?.complete("true")
                jsHandler = null
                completHandlerType = ""
            }
            "appStore" -> {
                if (startAppTime != -1L) {//说明正在跳转中，评估是否到达停留时间
                    var time = System.currentTimeMillis() - startAppTime
                    if (time > LoginManager.appmarketCommetTimeout * 1000) {//说明评估等待超时
                        var gameid = appTaskId
                        var taskid =appTaskType
                        if (gameid != null && !gameid.isNullOrBlank() && taskid != null && !taskid.isNullOrBlank()){
                            //不为空则向服务器最终确认评估结果
                            presenter.storecredit(gameid!!,taskid!!)
                        } else {
                            completHandlerType = ""
                            jsHandler?.complete("true")
                        }
                        LogUtil.i(TAG, "appStore:${time} true")
                    } else {
                        jsHandler?.complete("true")
                        LogUtil.i(TAG, "appStore:${time} true")
                        //未按要求停留足够时间，提前退出
                    }
                }

            }
        }
    }

    override fun showNewUserGuide(paramMap: Map<String, String>) {
        newUserGuideMap=paramMap
        startActivityForResult(intentFor<UserCourseActivity>("courseUrl" to Apis.getUserGuideUrls("guide1")+"&source=1"), REQUEST_NEWUSERGUIDE)
    }


    override fun showVerifiedDialog(paramMap: Map<String, String>) {
        runOnUiThread {
            realNameVerify(this,"connect",{}, {}, {})
        }


    }


    override fun onProgressChanged(webView: RobustWebView, progress: Int) {
        super.onProgressChanged(webView, progress)
        LogUtil.i(TAG, "progress:${progress}")
    }


    override fun openFileChooser(p0: ValueCallback<Uri>?, p1: String?, p2: String?) {
        LogUtil.i(TAG, "p2:${p2}")
        mUploadMessage = p0
        pickFile()
    }


    private var mUploadMessageArray: ValueCallback<Array<Uri>>? = null
    override fun onShowFileChooser(p0: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, p2: WebChromeClient.FileChooserParams?): Boolean? {
        mUploadMessageArray = filePathCallback
        if (p2?.isCaptureEnabled == true) {
            //启动照相机
            startCamera()
        } else {
            pickFile()
        }
        return true
    }

    override fun onPageStarted(webView: WebView, url: String?, favicon: Bitmap?) {
        LogUtil.i(TAG, "url:$url")

        var time = System.currentTimeMillis()-webviewTime
        if (time > Consts.initWebviewMaxTime) {
            Consts.initWebviewMaxTime = time
        }
        Consts.initwebViewtimeList.add(time)
        LogUtil.i(TAG,"webviewTime initwebview:+$time")
        webviewTime = System.currentTimeMillis()

        isError = false
        isSuccess = false
        url?.let {
            if (url.contains("screen=land")) {
                landScreen("")
            }
            if (url.contains("navigation=0"))
                find<StatusBarHeightView>(R.id.web_topbar).visibility = View.GONE
            else {
                if (canShowTopBar())
                    find<StatusBarHeightView>(R.id.web_topbar).visibility = View.VISIBLE
            }

            if (url.contains("color=")) {
                val colorcode = url.substring(url.indexOf("color=") + 6, url.indexOf("color=") + 13)
                find<StatusBarHeightView>(R.id.web_topbar).setBackgroundColor(Color.parseColor(colorcode))
            }


        }
        isForbidBack=false

    }

    override fun onPageFinished(webView: RobustWebView, url: String) {
        var time = System.currentTimeMillis()-webviewTime
        if (time > Consts.loadsourceMaxTime) {
            Consts.loadsourceMaxTime = time
        }
        Consts.loadsourcetimeList.add(time)
        LogUtil.i(TAG,"webviewTime loadresource:+$time")
        LogUtil.i(TAG, "onPageFinished ${url}")
        if (url == "https://www.homepage.example/") {
            find<TextView>(R.id.web_title).text = getString(R.string.app_name)
        } else {
            find<TextView>(R.id.web_title).text = webView.title
        }
        if (!isError)
            isSuccess = true
        if (isSuccess) {
            webview?.visibility = View.VISIBLE
            curPageUrl?.let{
                ConnectServiceManger.getBinder()?.addPageInfo(it,"close",getOnlyCode())
            }
            curPageUrl = url
            var onlyCode=UUID.randomUUID().toString()
            setOnlyCode(onlyCode)
            curPageUrl?.let{
                ConnectServiceManger.getBinder()?.addPageInfo(it,"open",getOnlyCode())
            }

            if (url == "about:blank") {
                if (!backAction())
                    finish()
            } else {
                if (startUrl == null || startUrl!!.isBlank()) {
                    startUrl = url
                }
            }
            LogUtil.i(TAG, "startUrl:${startUrl}")

        }


    }


    override fun onReceivedError(p0: WebView?, p1: WebResourceRequest?, p2: WebResourceError?) {
        LogUtil.i(TAG, "onReceivedError:"+p2?.description)
        forH5 = false
        isError = true
        isSuccess = false

    }

    override fun onReceivedHttpError(p0: WebView?, request: WebResourceRequest?, p2: WebResourceResponse?) {
        LogUtil.d(TAG, "onReceivedHttpError:${request?.getUrl()}" + "  result:${p2?.statusCode}")
        if (request != null && !request.isForMainFrame()) {
            var uri = request.getUrl().getPath();
            if (uri != null && uri.endsWith("/favicon.ico")) {
                Log.e(TAG, "favicon.ico 请求错误");
            }
        }

    }

    override fun shouldOverrideUrlLoading(p0: WebView, url: String) {
        LogUtil.i(TAG, "shouldOverrideUrlLoading ${url}")
        if (startUrl != "" && startUrl != url) {
            if (isGoBack && System.currentTimeMillis() - resumeTime < 600) {
                isGoBack = false
                if (webview?.canGoBack() == true && webview?.url != startUrl) {
                    webViewGoBack()
                    return
                }
                if (!backAction())
                    finish()
                return
            }

        }

        if (!url.startsWith("http") && !url.startsWith("https")) {
            try {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(url)
                startActivity(intent)
            } catch (e: Exception) {
                LogUtil.e(TAG,e.message,e)
            }
            return
        }
        LogUtil.i(TAG, url)
        webview?.loadUrl(url)
    }

    override fun retryLoad(): Boolean {
        if (forH5) {
            webview?.callHandler("funReload", arrayOf(""))
        } else {
            handlerIntent(intent)
        }
        return true
    }

    override fun download(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        url?.let {
            showToast("开始下载")
            downloadFile(url)
        }
    }


    @JavascriptInterface
    fun testSyn(msg: Any): String? {
        LogUtil.i("test:"+msg)
        return "$msg [syn call]"
    }

    @JavascriptInterface
    fun back(msg: Any) {
        LogUtil.i(TAG, "back")
        if (!backAction())
            finish()
    }

    private var forH5: Boolean = false

    @JavascriptInterface
    fun webViewH5error(msg: Any) {
        forH5 = true
        webview?.showErrorPage()
    }

    @JavascriptInterface
    fun getToken(msg: Any): String? {
        LogUtil.i(TAG, "获取token t=" + LoginManager.token)
        return LoginManager.token
    }

    @JavascriptInterface
    fun getFlavor(msg: Any): String? {
        LogUtil.i(TAG, "getFlavor:xiaomi")
        return "xiaomi"
    }

    @JavascriptInterface
    fun androidBuildType(msg: Any): String? {
        LogUtil.i(TAG, "androidBuildType ：release")
        return "release"
    }

    @JavascriptInterface
    fun getVsesionCode(msg: Any): String? {
        LogUtil.i(TAG, "getVsesionCode t=" + LoginManager.appverioncode)
        return LoginManager.appverioncode.toString()
    }

    @JavascriptInterface
    fun recharge(msg: Any) {
        startActivity(intentFor<FillMoneyActivity>())
    }


    @JavascriptInterface
    fun share(msg: Any) {
        LogUtil.i(TAG, "share")
        startActivity(intentFor<InviteCodeActivity>())
    }

}
