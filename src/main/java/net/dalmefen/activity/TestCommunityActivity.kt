/*
 * Hosts a web page in the WebView from the layout, with JavaScript and DOM storage on and all
 * caching off, and loads the address Apis.getHwUrlNew returns for "payarea". A second path builds
 * a WebView in code, adds it to the communitywebcontaier frame, and switches between it and a
 * network-error or server-error panel. The two retry buttons call errorReload, which either builds
 * that view through initWebView or reloads it, then hides both panels. onDestroy detaches the
 * code-built view. getToken and back carry @JavascriptInterface, so page script can call them once
 * this object is added as a JavaScript interface.
 */
package net.dalmefen.activity

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.activity.web.RobustWebView
import net.dalmefen.activity.web.WebViewListener
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivityImpl
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick

class TestCommunityActivity : BaseActivityImpl(), WebViewListener {
    override var showTopBar: Boolean = false
    private val TAG = "UserCourseActivity"
    /**
     * Holds only the WebView built in initWebView; the layout's newwebview is never stored here,
     * so errorReload and onDestroy act on the code-built view alone.
     */
    private var webview: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_community)


        val newwebview = findViewById<WebView>(R.id.newwebview)
        // Clearing cache, history and form data, together with LOAD_NO_CACHE below, makes each
        // visit fetch the page from the network instead of reusing stored content.
        newwebview.clearCache(true)
        newwebview.clearHistory()
        newwebview.clearFormData()


        val setting = newwebview.settings
        setting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        setting.cacheMode = WebSettings.LOAD_NO_CACHE

        setting.javaScriptCanOpenWindowsAutomatically = true
        // With loadWithOverviewMode, the page's viewport meta tag is honoured and the page opens
        // zoomed out to fit the screen width.
        setting.useWideViewPort = true
        setting.loadWithOverviewMode = true
        //缩放
        setting.setSupportZoom(false)
        setting.builtInZoomControls = false
        setting.loadsImagesAutomatically = true
        setting.blockNetworkImage = false
        setting.defaultTextEncodingName = "utf-8"
        setting.savePassword = false

        // DOM storage is off by default in WebView; pages that keep state in localStorage or
        // sessionStorage need it on.
        setting.domStorageEnabled = true

        // Text zoom is fixed at 100 percent, so page text is drawn at the size the page sets.
        setting.textZoom = 100

        setting.allowFileAccess = true
        setting.javaScriptEnabled = true

        // findViewById below returns the same view as newwebview, so the settings above apply to
        // this load.
        val murl = Apis.getHwUrlNew("payarea")
        findViewById<WebView>(R.id.newwebview).loadUrl(murl)


    }

    private fun errorReload() {
        if (webview == null) {
            initWebView()
        } else {
            if (webview != null) {
                // Uses the "weburl" intent extra when present; otherwise it uses the same payarea
                // address that initWebView loads.
                val murl = intent?.getStringExtra("weburl") ?: Apis.getHwUrlNew("payarea")
                webview!!.loadUrl(murl)
            }
        }
        // The error panels are hidden as soon as loading starts, without waiting for the page to
        // succeed.
        findViewById<FrameLayout>(R.id.externlinkcontainer).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.communityweb_neterror_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.communityweb_servererror_layout).visibility =
                View.GONE
    }


    private fun initWebView() {
        // The handlers are registered again on each run of initWebView; the safe calls skip a
        // button the layout lacks.
        findViewById<TextView>(R.id.communityweb_servererror_again)?.onClick {
            errorReload()
        }

        findViewById<TextView>(R.id.communityweb_neterror_again)?.onClick {
            errorReload()
        }

        try {
            // The view is created with this activity as context; any exception during setup goes
            // to the catch, which shows the server-error panel.
            webview = WebView(this)
            webview?.apply {
                // Every page lifecycle callback here only logs; none of them triggers
                // webViewerror.
                webViewClient = object : WebViewClient() {
                    //页面加载完成之后执行
                    override fun onPageFinished(webView: WebView, url: String?) {
                        super.onPageFinished(webView, url)
                        LogUtil.i(TAG, "onPageFinished")
                    }

                    //页面开始加载时执行
                    override fun onPageStarted(
                        webView: WebView,
                        url: String?,
                        favicon: Bitmap?
                    ) {
                        super.onPageStarted(webView, url, favicon)
                        LogUtil.i(TAG, "onPageStarted")
                    }

                    override fun onReceivedError(
                        view: WebView?,
                        req: WebResourceRequest?,
                        rerr: WebResourceError?
                    ) {
                        super.onReceivedError(view, req, rerr)
                        LogUtil.i(TAG, "onReceivedError")
                    }

                    // Returning true reports each URL as handled by the host; because nothing is
                    // loaded here, links clicked in the page do not navigate.
                    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                        LogUtil.i(TAG, "shouldOverrideUrlLoading")
                        return true
                    }
                }
                webChromeClient = object : WebChromeClient() {
                    override fun onConsoleMessage(cm: ConsoleMessage?): Boolean {
                        return super.onConsoleMessage(cm)
                    }

                }
                // Logged before loadUrl, so it shows the new view's address before any page has
                // loaded.
                LogUtil.i(TAG, "url:${this.url}")
                loadUrl(Apis.getHwUrlNew("payarea"))
                // The labelled this is needed because inside apply, this is the WebView being
                // added to the container.
                this@TestCommunityActivity.findViewById<FrameLayout>(R.id.communitywebcontaier).addView(this)
            } ?: webViewerror()
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            webViewerror()
        }

    }

    /**
     * Receives load progress through WebViewListener and logs it after the default handling.
     */
    override fun onProgressChanged(webView: RobustWebView?, progress: Int) {
        super.onProgressChanged(webView, progress)
        LogUtil.i(TAG, "progress:$progress")
    }

    /**
     * isNetError defaults to false, so both calls in initWebView show the server-error panel; each
     * branch leaves exactly one of the two panels visible and hides webviewcontainer.
     */
    private fun webViewerror(isNetError: Boolean = false) {
        LogUtil.i(TAG, "webViewerror isnet:$isNetError")
        findViewById<FrameLayout>(R.id.webviewcontainer)?.visibility = View.GONE
        if (isNetError) {
            findViewById<RelativeLayout>(R.id.communityweb_neterror_layout).visibility =
                    View.VISIBLE
            findViewById<LinearLayout>(R.id.communityweb_servererror_layout).visibility =
                    View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.communityweb_neterror_layout).visibility =
                    View.GONE
            findViewById<LinearLayout>(R.id.communityweb_servererror_layout).visibility =
                    View.VISIBLE
        }
    }


    /**
     * window.requestFeature must run before content is set, or Android throws; this method must
     * therefore be called before setContentView.
     */
    private fun configWindow() {
        // From API 28, lets the window extend into the display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= 28) {//android 9.0
            val lp: WindowManager.LayoutParams = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            //                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES 表示允许短边在刘海区域。

            window.attributes = lp
        }

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)//设置屏幕常亮
        window.requestFeature(Window.FEATURE_NO_TITLE)
        val decorView = window.decorView
        // With IMMERSIVE_STICKY, a swipe shows the hidden status and navigation bars only briefly,
        // after which they hide again.
        val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        decorView.systemUiVisibility = uiOptions

        val lp = window.attributes
        // Asks for rotation without a cross-fade where the system can manage it.
        lp.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_SEAMLESS

        window.attributes = lp

        LogUtil.i(TAG, "刷新率：${windowManager.defaultDisplay.refreshRate}")
    }

    @JavascriptInterface
    fun getToken(msg: Any): String {
        LogUtil.i(TAG, "获取token")
        return LoginManager.token
    }

    @JavascriptInterface
    fun back(msg: Any) {
        LogUtil.i(TAG, "back")
        this.finish()
    }

    /**
     * apply on a null webview does nothing, so this is a no-op when initWebView never ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        webview?.apply {
            this@TestCommunityActivity.findViewById<FrameLayout>(R.id.communitywebcontaier).removeView(this)
        }
    }
}
