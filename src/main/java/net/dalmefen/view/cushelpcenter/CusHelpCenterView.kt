/*
 * Shows the help center in a pooled DSBridge web view, switching between the page, a loading
 * indicator and network-error or server-error panels. Setup is deferred with post: it takes a web
 * view from WebViewPool, installs a client that drives those panels and serves a local empty icon
 * for favicon requests, registers ControlPanelWebBean as the script object, attaches the view and
 * loads the URL. Page calls come back through the OnControlPanelWebListener overrides here, which
 * move to the UI thread before calling OnHelpCenterViewListener. The retry buttons go through
 * doerrorReload.
 */
package net.dalmefen.view.cushelpcenter

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import java.io.BufferedInputStream
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.OnControlPanelWebListener
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.WebViewPool
import net.dalmefen.utils.onClick
import org.jetbrains.anko.runOnUiThread
import wendu.dsbridge.DWebView

/**
 * cptId is added to the help-center URL, and listener receives the guide and feedback choices made
 * from either the native buttons or the page.
 */
class CusHelpCenterView constructor(context: Context, val cptId: String, val listener: OnHelpCenterViewListener) : FrameLayout(context),
        OnControlPanelWebListener {
    internal val TAG: String = "CusHelpCenterView"

    private var helpwebview: DWebView? = null

    private var isError = false

    private var isSuccess = false

    /**
     * Created in init before the posted block runs, so that block can register it; it holds this
     * view as its listener.
     */
    private val webBean: ControlPanelWebBean

    init {
        LayoutInflater.from(context).inflate(R.layout.view_cus_helpcenter, this, true)

        this.webBean = ControlPanelWebBean(this)
        // This runs after the constructor returns, so helpwebview stays null until then, and any
        // earlier loadHelpUrl call has no effect.
        this.post {
            this.helpwebview = WebViewPool.getInstance().getWebView(context.applicationContext)
            // Color 0 is fully transparent, so the inflated layout shows behind the page.
            this.helpwebview?.setBackgroundColor(0)
            this.helpwebview?.setWebViewClient(object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Each page start shows the loading panel, and onPageFinished hides it again,
                    // including after a failed load.
                    this@CusHelpCenterView.findViewById<LinearLayout>(R.id.helpercenterloading).visibility = View.VISIBLE
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    this@CusHelpCenterView.findViewById<LinearLayout>(R.id.helpercenterloading).visibility = View.GONE
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    LogUtil.i(TAG, "onReceivedError:" + error?.toString())
                    // Only main-frame failures switch panels. A description of
                    // net::ERR_ACCESS_DENIED picks the network-error panel; any other description
                    // picks the server-error panel.
                    if (request != null && request.isForMainFrame) {
                        webViewerror(error?.description == "net::ERR_ACCESS_DENIED")
                    }
                }

                override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    LogUtil.i(TAG, "onReceivedHttpError")
                    // Only a 503 on the main frame shows the server-error panel. A null request
                    // passes this test but is stopped by the inner check. Example: a main-frame
                    // 404 changes nothing, while a main-frame 503 hides the page.
                    if (request == null || request.isForMainFrame) {
                        if (errorResponse != null && errorResponse.statusCode == 503) {
                            if (request != null && request.isForMainFrame) {
                                webViewerror()
                            }
                        }
                    } else {
                        // For sub-frame requests, the only thing done is logging a failed favicon.
                        val url = request.url.path
                        if (url != null && url.endsWith("/favicon.ico")) {
                            Log.e(TAG, "favicon.ico 请求错误")
                        }
                    }
                }

                /**
                 * 子框架请求 favicon.ico 时返回本地的空图标
                 */
                override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                    if (!request.isForMainFrame) {
                        // Returning null means the web view loads the request itself; that happens
                        // here when the URL has no path.
                        val path = request.url.path ?: return null
                        if (path.endsWith("/favicon.ico")) {
                            try {
                                val bis = BufferedInputStream(view.context.assets.open("empty_favicon.ico"))
                                return WebResourceResponse("image/png", null, bis)
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }

                        }
                    }
                    return null
                }

                override fun shouldInterceptRequest(paramWebView: WebView, paramString: String): WebResourceResponse? {
                    // This overload matches anywhere in the lower-cased full URL, including
                    // main-frame requests. For example, ".../FAVICON.ICO?v=2" also gets the empty
                    // icon.
                    val str = paramString.toLowerCase()
                    if (str.contains("/favicon.ico")) {
                        try {
                            val bis = BufferedInputStream(paramWebView.context.assets.open("empty_favicon.ico"))
                            return WebResourceResponse("image/png", null, bis)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }

                    }
                    return null
                }
            })

            // The null namespace lets page scripts call the bean's methods by their bare names.
            this.helpwebview?.addJavascriptObject(webBean, null)
            // The view is added to the container only if the pool returned one; otherwise the
            // native buttons are still wired below.
            this.helpwebview?.let {
                this@CusHelpCenterView.findViewById<FrameLayout>(R.id.helpwebviewcontainer).addView(it)
            }
            loadHelpUrl()
            this@CusHelpCenterView.findViewById<TextView>(R.id.helpcenter_neterror_again).onClick {
                doerrorReload()
            }
            this@CusHelpCenterView.findViewById<TextView>(R.id.helpcenter_servererror_again).onClick {
                doerrorReload()
            }
            this@CusHelpCenterView.findViewById<TextView>(R.id.newuserguide).onClick {
                listener.openNewUserGuide()
            }
            this@CusHelpCenterView.findViewById<TextView>(R.id.questionfeedback).onClick {
                listener.openQuestionFeedBack()
            }
        }
    }

    /**
     * Undoes what webViewerror changed, showing the web container and hiding both error panels
     * before loading again.
     */
    internal fun doerrorReload() {
        this@CusHelpCenterView.findViewById<FrameLayout>(R.id.helpwebviewcontainer)?.visibility = View.VISIBLE
        this@CusHelpCenterView.findViewById<LinearLayout>(R.id.helpcenter_neterror_layout)?.visibility = View.GONE
        this@CusHelpCenterView.findViewById<LinearLayout>(R.id.helpcenter_servererror_layout)?.visibility = View.GONE
        loadHelpUrl()
    }

    /**
     * Uses LoginManager.helpcenter when it is non-blank and appends token and cptId; otherwise it
     * loads the fixed address without them. Example: helpcenter "h", token "t" and cptId "7" give
     * "h?token=t&&cptId=7".
     */
    private fun loadHelpUrl() {
        helpwebview?.loadUrl(
            if (!LoginManager.helpcenter.isNullOrBlank()) {
                LoginManager.helpcenter + "?token=" + LoginManager.token + "&&cptId=" + cptId
            } else {
                "https://help.example/helpcenter/"
            }
        )
    }

    /**
     * isNetError 为 true 显示网络错误页，否则显示服务器错误页
     */
    fun webViewerror(isNetError: Boolean = false) {
        // Hides the web container and shows the chosen panel; the other error panel keeps whatever
        // visibility it already had.
        isError = true
        isSuccess = false
        if (true) {
            this@CusHelpCenterView.findViewById<FrameLayout>(R.id.helpwebviewcontainer)?.visibility = View.GONE
            if (isNetError) {
                this@CusHelpCenterView.findViewById<LinearLayout>(R.id.helpcenter_neterror_layout).visibility = View.VISIBLE
            } else {
                this@CusHelpCenterView.findViewById<LinearLayout>(R.id.helpcenter_servererror_layout).visibility = View.VISIBLE
            }
        }
    }

    override fun onBack() {

    }

    override fun closeHelpCenter() {

    }

    override fun openNewUserGuide() {
        // Bridge calls arrive off the main thread, so the listener, which opens UI, is called on
        // the UI thread.
        context.runOnUiThread {
            listener.openNewUserGuide()
        }
    }

    override fun questionfeedback() {
        // Moved to the UI thread for the same reason as openNewUserGuide.
        context.runOnUiThread {
            listener.openQuestionFeedBack()
        }
    }

}
