/*
 * Hosts the store's web page in a pooled RobustWebView and exposes this fragment's
 * @JavascriptInterface methods to it as a dsbridge object. The view is built the first time
 * setUserVisibleHint runs. It loads the page named rentsrcBack0 into shoppingwebcontainer. If
 * setup throws, a browser-core progress panel with a restart button is shown instead. Page
 * callbacks grant or drop the bridge per host through bridgeFor, and report open and close pairs
 * to ConnectServiceManger's binder. Asynchronous bridge calls park their CompletionHandler in
 * jsHandler, tagged by completHandlerType. onResume, onEvent, clearHandler or the call's own
 * callback later complete it and reset both fields.
 */
package net.dalmefen.fragment.shopping

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface

import androidx.core.app.NotificationManagerCompat

import com.alibaba.fastjson.JSON
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.xuexiang.xupdate.XUpdate

import java.util.UUID

import kotlinx.android.synthetic.main.fragment_shopping.*

import net.dalmefen.R
import net.dalmefen.activity.my.fillmoney.FillMoneyActivity
import net.dalmefen.activity.my.invitecode.InviteCodeActivity
import net.dalmefen.activity.mycomputers.MyComputersActivity
import net.dalmefen.activity.web.Connectentity
import net.dalmefen.activity.web.RobustWebView
import net.dalmefen.activity.web.ShareCallBackEntity
import net.dalmefen.activity.web.WebJumpData
import net.dalmefen.activity.web.WebViewCacheHolder
import net.dalmefen.activity.web.WebViewListener
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.application.RestartAppTool
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.ShareDialogFragment
import net.dalmefen.fragment.ShareTheme
import net.dalmefen.http.Apis
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.goToSetNotification
import net.dalmefen.utils.isX5InitSuccess
import net.dalmefen.utils.x5InitProgress
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showPrivacyInfoDialog
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.startActivity
import net.dalmefen.utils.startExternalLinkActivity
import net.dalmefen.utils.handlerWebStartActivity
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.requestLocationPermission
import net.dalmefen.utils.mLocation
import net.dalmefen.utils.wxqqshare.JustShareUtil
import net.dalmefen.utils.wxqqshare.ShareOneChannelEntity
import net.dalmefen.view.CustomUpdatePrompter
import net.dalmefen.view.customupdate.DefaultUpdateChecker

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.px2dip

import wendu.dsbridge.CompletionHandler

/**
 * The fragment serves as its presenter's view, as the web view's listener and as the JavaScript
 * object itself. App-wide events arrive through the onEvent override.
 */
class ShoppingFragment : BaseFragment<ShoppingView, ShoppingPresenter>(), ShoppingView, WebViewListener {

    companion object {
        @JvmStatic
        fun newInstance() = ShoppingFragment()
    }

    override var presenter: ShoppingPresenter = ShoppingPresenterImpl()
    /**
     * Stays null until initWebView has acquired a view. setUserVisibleHint uses null to choose
     * between building the view and notifying the page.
     */
    private var shoppingwebview: RobustWebView? = null
    private val TAG = "ShoppingFragment"
    /**
     * False until the first onResume, so the resume that comes with creation neither sends
     * androidWillAppear nor completes a parked handler.
     */
    private var isRuning = false
    var connectentity: Connectentity? = null
    /**
     * Holds the single parked JavaScript callback. Each asynchronous bridge call that parks one
     * overwrites whatever was there.
     */
    internal var jsHandler: CompletionHandler<String>? = null
    private var resumeTime = 0L
    /**
     * Tag for jsHandler: "openUrl", "login", "share" or "openApp", or "" when nothing waits.
     * handlerComplete acts only on openUrl and login. Share is answered by its own share callback,
     * and openApp by its failure paths or clearHandler.
     */
    internal var completHandlerType = ""
    /**
     * Last finished page. It is kept so its close event can be sent when the next page finishes,
     * and its open event resent on resume.
     */
    private var curPageUrl: String? = ""
    private var startUrl = ""
    private var isGoBack = true
    /**
     * Set at each page start and cleared by onReceivedError. A page that reported an error
     * therefore neither shows the container nor counts as a new page in onPageFinished.
     */
    private var isSuccess = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_shopping, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The reboot button is made visible only by handlerInitWebviewError or
        // EVENT_X5INITSUCCCESS, once the browser core reports it has loaded.
        shoppingxtinitreboot.onClick {
            context?.let { it1 -> RestartAppTool.restartApp(it1) }
        }
    }
    /**
     * Drives the lazy setup. The first call builds the web view even when the fragment is not
     * visible. Later calls only tell a visible page that it is appearing. If acquiring the view
     * threw, the field stays null and the next call tries again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (shoppingwebview == null) {
            initWebView()
        } else {
            if (isVisibleToUser) {
                shoppingwebview?.callHandler("androidWillAppear",
                    arrayOf("true"))
            }
        }
    }
    /**
     * Shows the browser-core panel. While the core is not ready, it shows the current
     * x5InitProgress: right away when agreePrivacyInfo is 1, otherwise from the privacy dialog's
     * trailing callback, with a toast from the other one. Later EVENT_X5INITPROGRESS events keep
     * the bar moving.
     */
    private fun handlerInitWebviewError() {
        context?.let { ctx ->
            if (!isX5InitSuccess) {
                if (LoginManager.agreePrivacyInfo == 1) {
                    shoppingx5initlayout.visibility = View.VISIBLE
                    shoppingxtinitprogressbar.progress = x5InitProgress
                    shoppingx5initprogress.text = "$x5InitProgress%"
                } else {
                    showPrivacyInfoDialog(ctx, { showToast("浏览器内核加载失败") }
                    ) {
                        shoppingx5initlayout.visibility = View.VISIBLE
                        shoppingxtinitprogressbar.progress = x5InitProgress
                        shoppingx5initprogress.text = "$x5InitProgress%"
                    }
                }
            } else {
                // The core reports success yet setup still threw, so the panel shows 100% and
                // offers the restart.
                shoppingx5initlayout.visibility = View.VISIBLE
                shoppingxtinitprogressbar.progress = 100
                shoppingx5initprogress.text = "100%"
                shoppingxtinitcontent.text = "浏览器内核加载完成后，需要重启应用"
                shoppingxtinitreboot.visibility = View.VISIBLE
            }
        }
    }
    private fun initWebView() {
        context?.apply {
            try {
                // The view comes from WebViewCacheHolder rather than being created here, so it may
                // still be attached to an earlier parent. That is why the old parent is cleared
                // before addView.
                shoppingwebview = WebViewCacheHolder.acquireWebViewInternal(this)
                shoppingwebview?.apply {
                    this.setWebViewListener(this@ShoppingFragment)
                    // Registered in the default namespace with a null name. bridgeFor later
                    // removes and re-adds this same object as pages change host.
                    addJavascriptObject(this@ShoppingFragment, null)
                    if(x5WebViewExtension==null) LogUtil.i(TAG, "不是x5") else LogUtil.i(TAG, "是x5")
                    // bridgeFor compares every page's host with the host of this same rentsrcBack0
                    // address.
                    loadUrl(Apis.getHwUrlNew("rentsrcBack0"))

                    //添加之前一定要先removeAllViews()
                    if (parent != null && this.parent is ViewGroup) {
                        (this.parent as ViewGroup).removeAllViews()
                    }
                    // addView throws if the view still has a parent. Any exception in this block
                    // lands in the catch, which logs it and shows the browser-core panel.
                    shoppingwebcontainer.addView(this)
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
                handlerInitWebviewError()
            }
        }
    }
    override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
        super.openFileChooser(uploadMsg, acceptType, capture)
        LogUtil.i(TAG, "p2:"+capture)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        return true
    }

    /**
     * The bridge is granted or dropped for the new page's host at every start. This also covers
     * loads that do not pass through shouldOverrideUrlLoading, such as the loadUrl in initWebView.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        LogUtil.i(TAG,"url:"+url)
        isSuccess = true
        bridgeFor(url)
    }
    /**
     * For a page without an error, it shows the container and sends close for the previous page
     * with the old onlyCode. It then gives the new page a fresh random UUID and sends open.
     * Example: after A has finished, B finishing sends close(A, u1) and then open(B, u2). With a
     * null binder, nothing is sent.
     */
    override fun onPageFinished(view: RobustWebView, url: String) {
        super.onPageFinished(view, url)
        LogUtil.i(TAG,"onPageFinished "+url)
        if (isSuccess) {
            shoppingwebcontainer.visibility = View.VISIBLE
            curPageUrl?.let { ConnectServiceManger.binder?.addPageInfo(it,"close", onlyCode) }
            curPageUrl = url
            val onlycode = UUID.randomUUID().toString()
            onlyCode = onlycode
            curPageUrl?.let { ConnectServiceManger.binder?.addPageInfo(it,"open", onlyCode) }
            LogUtil.i(TAG,"startUrl:"+startUrl)
        }
    }
    override fun onReceivedError(webView: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(webView, request, error)
        isSuccess = false
    }

    /**
     * This listener method returns nothing, so the fragment performs the load itself. http and
     * https links load in this same view, and any other scheme is handed to the system.
     */
    override fun shouldOverrideUrlLoading(webView: WebView, url: String) {
        LogUtil.i(TAG, "shouldOverrideUrlLoading " + url)
        if (startUrl!="" && startUrl!=url && isGoBack && System.currentTimeMillis() - resumeTime <600) {
            isGoBack = false
            return
        }
        if (url.startsWith("http") || url.startsWith("https")) {
            LogUtil.i(TAG, url)
            bridgeFor(url)
            // bridgeFor runs before the load, so the object is already granted or removed for the
            // target host when the request starts.
            shoppingwebview?.loadUrl(url)
        } else {
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                // An ACTION_VIEW with no app able to handle the scheme throws
                // ActivityNotFoundException. The catch below only logs it.
                startActivity(intent)
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
            }
        }
    }

    /**
     * Only a page on the store's own host (its start page's) keeps the bridge: the login token, the
     * session and device ids, and the screens and apps it starts. Set before a link loads and again
     * as each page starts.
     */
    private fun bridgeFor(url: String?) {
        // Hosts are compared ignoring case, without scheme, port or path. On the start page's
        // host, a link with another scheme, port, path or letter case keeps the bridge, and any
        // other host loses it. A null url parses to a null host, which matches only if the start
        // address has no host either.
        if (Uri.parse(url ?: "").host.equals(Uri.parse(Apis.getHwUrlNew("rentsrcBack0")).host, ignoreCase = true)) {
            shoppingwebview?.addJavascriptObject(this, null)
        } else {
            shoppingwebview?.removeJavascriptObject(null)
        }
    }

    /**
     * Skips the first resume. On each later one, it tells the page it is appearing and resends
     * open for the current page with the unchanged onlyCode. It then completes an openUrl or login
     * handler left waiting while another screen was in front.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.i(TAG, "onResume")
        if (!isRuning) {
            isRuning = true
        } else {
            shoppingwebview?.callHandler("androidWillAppear",
                arrayOf("true"))
            curPageUrl?.let { ConnectServiceManger.binder?.addPageInfo(it,"open",onlyCode) }
            handlerComplete()

        }
    }

    /**
     * openUrl answers "true" whatever happened in the opened screen. login answers with whatever
     * LoginManager.token holds at this point. If EVENT_LOGINED already answered, the tag is "" and
     * nothing is sent twice.
     */
    private fun handlerComplete() {
        if (completHandlerType == "openUrl") {
            LogUtil.i(TAG, "openUrl complete true")
            jsHandler?.complete("true")
            jsHandler = null
            completHandlerType = ""
        } else if (completHandlerType == "login") {
            LogUtil.i(TAG, "logincallback2")
            jsHandler?.complete(LoginManager.token)
            jsHandler = null
            completHandlerType = ""
        }
    }

    /**
     * On login, the fresh token is pushed to the page and a parked login callback is answered
     * right then, not at the next resume. Logout and token invalidation tell the page to drop its
     * token.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            EventType.EVENT_LOGINED -> {
                LogUtil.i(TAG, "saveToken")
                shoppingwebview?.callHandler("saveToken",
                    arrayOf(LoginManager.token))
                if (completHandlerType == "login") {
                    LogUtil.i(TAG, "logincallback1 "+jsHandler)
                    jsHandler?.complete(LoginManager.token)
                    jsHandler = null
                    completHandlerType = ""
                }
            }
            EventType.EVENT_LOGINOUT, EventType.EVENT_TOKENDISABLE -> {
                LogUtil.i(TAG, "removeToken ")
                shoppingwebview?.callHandler("removeToken",
                    arrayOf(""))
            }
            EventType.EVENT_X5INITPROGRESS -> {
                event.data?.let {
                    // event.data must be an Int, since any other type throws ClassCastException
                    // here. It updates the same bar and text that handlerInitWebviewError shows.
                    val progress = it as Int
                    shoppingxtinitprogressbar.progress = progress
                    shoppingx5initprogress.text = "$progress%"
                }
            }
            EventType.EVENT_X5INITSUCCCESS -> {
                // Acts only when the panel is showing, that is after a failed setup. Otherwise the
                // event changes nothing.
                if (shoppingx5initlayout.visibility == View.VISIBLE) {
                    shoppingxtinitcontent.text = "浏览器内核加载完成后，需要重启应用"
                    shoppingxtinitreboot.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Synchronous bridge methods hand their return value straight back to the script. This one
     * reads nothing from msg.
     */
    @JavascriptInterface
    fun getToken(msg: Any): String {
        LogUtil.i(TAG, "获取token")
        return LoginManager.token
    }

    @JavascriptInterface
    fun getVsesionCode(msg: Any): String {
        LogUtil.i(TAG, "getVsesionCode t=" + LoginManager.appverioncode)
        return "${LoginManager.appverioncode}"
    }
    @JavascriptInterface
    fun getAppCheckingState(msg: Any): String {
        LogUtil.i(TAG, "getAppCheckingState" + LoginManager.isAppCheckingState)
        return "${LoginManager.isAppCheckingState}"
    }

    /**
     * Parks the handler as openUrl before opening the in-app web screen, so onResume answers
     * "true" once the user returns. Without a url key, or on unparsable JSON, it clears the tag
     * and answers "true" at once.
     */
    @JavascriptInterface
    fun openUrl(url: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "openUrl " + url)
        completHandlerType = "openUrl"
        jsHandler = handler
        try {
            val jsonObject = JSON.parseObject(url.toString())
            if (jsonObject.containsKey("url")) {
                context?.let { activity -> startWebActivity(jsonObject.getString("url"), activity) }
            } else {
                completHandlerType = ""
                jsHandler?.complete("true")
            }
        } catch (e: Exception) {
            completHandlerType = ""
            jsHandler?.complete("true")
        }
    }

    @JavascriptInterface
    fun getStatusBarHeight(msg: Any): Int {
        // Falls back to 0 when the fragment has no context, so the result is then 0 dp.
        val barHeight: Int = context?.let { context -> ScreenUtil.getStatusBarHeight(context) } ?: 0
        LogUtil.d(TAG, "getStatusBarHeight:$barHeight")
        // Pixels are divided by the screen density and truncated by toInt. For example, 72 px at
        // density 3 gives 24.
        return requireActivity().px2dip(barHeight).toInt()
    }

    /**
     * Works on the UI thread. When checkToken passes, it answers at once with the token. Otherwise
     * it parks the handler as login, to be answered by EVENT_LOGINED or by the next onResume.
     */
    @JavascriptInterface
    fun logincallback(msg: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "logincallback")
        requireActivity().runOnUiThread {
            if (checkToken()) {
                LogUtil.i(TAG, "logincallback complete")
                handler.complete(LoginManager.token)
            } else {
                LogUtil.i(TAG, "跳转登录")
                completHandlerType = "login"
                jsHandler = handler;
            }
        }
    }

    @JavascriptInterface
    fun realNameAuth(msg: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "realNameAuth " + msg)
        requireActivity().runOnUiThread {
            // Answers "2" without any check when needCheckVerified is 0 or isAuth is "0".
            // Otherwise msg must be a String, and realNameVerify's three outcomes map to "0", "1",
            // and "2" or "3" by the flag the last one gives.
            if (LoginManager.needCheckVerified == 0 || LoginManager.isAuth == "0") {
                handler.complete("2")
            } else {
                requireContext().realNameVerify(msg as String, {
                    handler.complete("0")
                }, {
                    handler.complete("1")
                }) {
                    handler.complete(if (it) "2" else "3")
                }
            }
        }
    }

    /**
     * Parses the JSON into ShareOneChannelEntity and starts the share on the UI thread. The
     * handler gets "false" from startShare's callback or from a parse error. A null parse result
     * leaves it parked as share.
     */
    @JavascriptInterface
    fun shareOneChannelCallback(shareJson: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "shareOneChannelCallback " + shareJson)
        jsHandler = handler
        completHandlerType = "share"
        try {
            val shareChannelEntity = JSON.parseObject(shareJson.toString(), ShareOneChannelEntity::class.java)
            if (shareChannelEntity != null) {
                requireActivity().runOnUiThread {
                    JustShareUtil.startShare(requireActivity(), shareChannelEntity) {
                        jsHandler?.complete("false")
                        jsHandler = null
                        completHandlerType = ""
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType = ""
        }
    }

    /**
     * Returns a fixed string, not one read from the build.
     */
    @JavascriptInterface
    fun getFlavor(msg: Any): String {
        LogUtil.i(TAG, "getFlavor:xiaomi")
        return "xiaomi"
    }

    @JavascriptInterface
    fun androidBuildType(msg: Any): String {
        LogUtil.i(TAG, "androidBuildType ：release")
        return "release"
    }

    @JavascriptInterface
    fun recharge(msg: Any) {
        startActivity(requireContext().intentFor<FillMoneyActivity>())
    }

    @JavascriptInterface
    fun share(msg: Any) {
        LogUtil.i(TAG, "share")
        startActivity(requireContext().intentFor<InviteCodeActivity>())
    }

    /**
     * Shows the share dialog with the page's URL, title, text and picture, with nulls turned into
     * empty strings. Channels come from getShalleChannel's h5page, or the list "1,2,3,4,5" when
     * missing. Nothing here answers the handler on success, so it stays parked as share until
     * clearHandler or a later call.
     */
    @JavascriptInterface
    fun sharecallback(shareJson: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "sharecallback " + shareJson)
        jsHandler = handler
        completHandlerType = "share"
        try {
            val shareChannelEntity = JSON.parseObject(shareJson.toString(), ShareCallBackEntity::class.java)
            if (shareChannelEntity != null) {
                Consts.shareApp = false
                ShareDialogFragment()
                    .withShareChannels(Apis.getShalleChannel()?.h5page ?: "1,2,3,4,5")
                    .withTitle(getString(R.string.invite_title))
                    .withUrl(
                        shareChannelEntity.shareUrl ?: "",
                        shareChannelEntity.title ?: "",
                        shareChannelEntity.content ?: "",
                        shareChannelEntity.picUrl ?: ""
                    )
                    .withTheme(ShareTheme.BLACK)
                    .show(childFragmentManager, "");
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
            jsHandler?.complete("false")
            jsHandler = null
            completHandlerType = ""
        }
    }

    @JavascriptInterface
    fun deviceIsPad(msg: Any, handler: CompletionHandler<String>) {
        // Answers "true" or "false" through the handler rather than as a return value.
        handler.complete("${ScreenUtil.isPad(requireContext())}")
    }

    @JavascriptInterface
    fun toast(msg: Any) {
        CusToast.show(requireContext(), msg.toString())
    }

    /**
     * Returns the login session id, not a newly generated UUID.
     */
    @JavascriptInterface
    fun getUUID(msg: Any): String {
        LogUtil.i(TAG, "getUUID")
        return LoginManager.sessionId
    }

    /**
     * Parks the handler as openUrl, so returning from the browser answers "true" through onResume.
     * If url is not a String or no app opens it, it answers "true" at once.
     */
    @JavascriptInterface
    fun openUrlByBrowser(url: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "openUrlByBrowser " + url)
        try {
            completHandlerType = "openUrl"
            jsHandler = handler
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url as String)))
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            handler.complete("true")
        }
    }

    @JavascriptInterface
    fun openExternalUrl(url: Any) {
        LogUtil.i(TAG, "openExternalUrl " + url)
        requireActivity().runOnUiThread{
            try {
                val jsonObject = JSON.parseObject(url.toString())
                if (jsonObject.containsKey("url")) {
                    val targetUrl = jsonObject.getString("url")
                    val communityPath = Apis.getApi("communityPath")?.value
                    val communityPath2 = Apis.getApi("communityPath2")?.value
                    // && binds tighter than ||, so each prefix is tested only when it is non-null.
                    // Matching targets stay in the in-app web screen, and all others go to the
                    // external-link screen.
                    if (communityPath!=null&&targetUrl.startsWith(communityPath) || communityPath2!=null&& targetUrl.startsWith(communityPath2)) {
                        startWebActivity(targetUrl, requireContext())
                    } else {
                        startExternalLinkActivity(targetUrl, requireContext())
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
            }
        }
    }

    /**
     * Tries url, and falls back to urlforerror when starting url throws. It answers "true" at once
     * for a non-String or unparsable argument, when neither key exists, or when urlforerror fails.
     * In every other case the handler stays parked as openApp, which handlerComplete does not
     * answer.
     */
    @JavascriptInterface
    fun openApp(json: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "openApp " + json)
        completHandlerType = "openApp"
        jsHandler = handler
        try {
            val jsonObject = JSON.parseObject(json as String)
            if (jsonObject.containsKey("url")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(jsonObject.getString("url")) as Uri
                    startActivity(intent)
                } catch (e: Exception) {
                    if (jsonObject.containsKey("urlforerror")) {
                        try {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(jsonObject.getString("urlforerror")) as Uri
                            startActivity(intent)
                        } catch (e: Exception) {
                            completHandlerType = ""
                            jsHandler?.complete("true")
                        }
                    }
                }
            } else {
                if (jsonObject.containsKey("urlforerror")) {
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(jsonObject.getString("urlforerror")) as Uri
                        startActivity(intent)
                    } catch (e: Exception) {
                        completHandlerType = ""
                        jsHandler?.complete("true")
                    }
                } else {
                    completHandlerType = ""
                    jsHandler?.complete("true")
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            completHandlerType = ""
            jsHandler?.complete("true")
        }
    }

    @JavascriptInterface
    fun downloadFile(url: Any) {
        LogUtil.i(TAG, "startDownload url:" + url)
        downloadFile(url as String)
    }

    @JavascriptInterface
    fun printLog(msg: Any) {
        try {
            LogUtil.i(TAG, "printLog:" + msg)
        } catch (e: Exception) {
        }
    }

    @JavascriptInterface
    fun startAndroidPage(pageName: Any) {
        // The name must be a String, which String.startActivity then opens. A failed cast or a
        // failed start is only logged.
        try {
            (pageName as String).startActivity(requireContext())
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }

    @JavascriptInterface
    fun startAndroidMySourcesPage(pageName: Any) {
        // Ignores pageName and opens MyComputersActivity with currentItem 1.
        startActivity(requireContext().intentFor<MyComputersActivity>("currentItem" to 1))
    }

    @JavascriptInterface
    fun getLocation(msg: Any) = run {
        // Asks for location permission without waiting for the answer. The value returned is
        // whatever mLocation already holds.
        requestLocationPermission(requireActivity(), false) {
        }
        // Latitude and longitude are put in as strings. With no known location, the result is an
        // empty string rather than JSON.
        val locationJson = mLocation?.run {
            org.json.JSONObject().apply {
                put("latitude", latitude.toString())
                put("longitude", longitude.toString())
            }.toString()
        } ?: ""
        LogUtil.i(TAG, "getLocation "+locationJson)
        locationJson
    }

    @JavascriptInterface
    fun getCompanyid(msg: Any): String {
        return LoginManager.companyid
    }

    @JavascriptInterface
    fun startAndroidallPage(pagedata: Any) {
        LogUtil.i(TAG, "pagedata " + pagedata)
        try {
            // Passes the parsed jump way, jump url and button url on to handlerWebStartActivity.
            // Parse and jump failures are only logged.
            val webJumpData = JSON.parseObject(pagedata.toString(), WebJumpData::class.java)
            handlerWebStartActivity(requireContext(), webJumpData.jumpClientButtonWay, webJumpData.jumpurl,
            webJumpData.jumpClientButtonUrl, requireContext())
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }

    @JavascriptInterface
    fun authSuccess(msg: Any) {
        // Broadcasts EVENT_AUTHED through EventManager to every subscriber.
        EventManager.sendEvent(Event(EventType.EVENT_AUTHED))
    }

    /**
     * Lets the page cancel any parked callback, of any type, by answering "false" and clearing
     * both fields.
     */
    @JavascriptInterface
    fun clearHandler(msg: Any) {
        if (jsHandler != null) {
            LogUtil.i(TAG, "clearHandler " + completHandlerType + " complete false")
            completHandlerType = ""
            jsHandler?.complete("false")
            jsHandler = null
        } else {
            LogUtil.i(TAG, "clearHandler jsHandler=null")
        }
    }

    @JavascriptInterface
    fun getDeviceInfo(msg: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "getDeviceInfo")
        // org.json put with a null value removes the key, so a null city or device id leaves that
        // key out of the answer.
        val info = org.json.JSONObject().apply {
            put("phoneModels", Build.MODEL)
            put("handsetMakers", Build.BRAND)
            put("appVersion", AppUtil.getVersionName(requireContext()))
            put("area", LoginManager.cityName)
            put("model", "android")
            put("deviceId",  AppUtil.getDeviceIdForGeneral(requireContext()))
        }.toString()
        LogUtil.i(TAG, "getDeviceInfo complete:$info")
        handler.complete( info)
    }

    @JavascriptInterface
    fun getDeviceId(msg: Any): String {
        LogUtil.i(TAG, "getDeviceId")
        // A null device id becomes an empty string.
        return AppUtil.getDeviceIdForGeneral(requireContext()) ?: ""
    }

    @JavascriptInterface
    fun androidGetScreenScale(msg: Any): String {
        val screenWidth = ScreenUtil.getScreenWidth(requireActivity())
        val screenHeight = ScreenUtil.getScreenHeightRealMax(requireActivity())
        // The height over the width, compared below with exact double equality, so a ratio only
        // slightly off takes the other branch. On a phone, 1920 wide by 1080 high gives 0.5625 and
        // "1", while 1080 by 2340 gives about 2.17 and "2". On a pad, 2048 by 1536 gives 0.75 and
        // "3".
        val maxScreen = 1.0 * screenHeight / screenWidth
        LogUtil.d(TAG, "maxScreen:$maxScreen")
        LogUtil.d(TAG, "screenWidth:" + screenWidth)
        LogUtil.d(TAG, "screenHeight:" + screenHeight)
        val screenScale = if (ScreenUtil.isPad(requireContext())) {
            if (maxScreen == 0.75) "3" else "1"
        } else {
            if (maxScreen == 0.5625) "1" else "2"
        }
        LogUtil.d(TAG, "screenScale:$screenScale")
        return screenScale
    }

    @JavascriptInterface
    fun androidPayList(msg: Any): String? = run {
        LogUtil.d(TAG, "androidPayList:${LoginManager.rechargeConf}")
        LoginManager.rechargeConf
    }
    @JavascriptInterface
    fun checkNotifyPermissions(msg: Any): String = run {
        // Any exception while querying counts as disabled, so the page receives "false".
        val enabled: Boolean = try {
            NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            false
        }
        LogUtil.i(TAG, "checkNotifyPermissions $enabled")
        enabled.toString()
    }
    @JavascriptInterface
    fun setNotification(msg: Any) {
        LogUtil.i(TAG, "setNotification")
        goToSetNotification(requireContext())
    }

    @JavascriptInterface
    fun checkUpdate(msg: Any) {
        LogUtil.i(TAG, "checkUpdate")
        // The update URL is the renewal interface from Apis, or an empty string when it is
        // missing. The prompter's dialog is shown in this fragment's childFragmentManager.
        XUpdate.newBuild(requireContext())
            .updateUrl(Apis.getInterface("renewal") ?: "")
            .updateChecker(DefaultUpdateChecker())
            .updatePrompter(CustomUpdatePrompter(childFragmentManager))//自定义弹窗
            .update()
    }
    @JavascriptInterface
    fun androidGetBottomBarHeight(msg: Any): Int {
        // A fixed value, not measured from the device.
        return 56
    }

}
