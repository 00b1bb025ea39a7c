/*
 * Shows a dialog that hosts a reused web view, loads the "advantage" page with a query that marks
 * the free state, and exposes three JavaScript bridge methods to that page. currentUrl is updated
 * on every intercepted navigation, and getToken checks it so the login token is returned only
 * while the page shares scheme, host and port with the base page. back and toBePayUser close the
 * dialog on the UI thread, and toBePayUser then runs the constructor's callback.
 */
package net.dalmefen.view.menulabby

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import com.tencent.smtt.sdk.WebView
import net.dalmefen.R
import net.dalmefen.activity.web.RobustWebView
import net.dalmefen.activity.web.WebViewCacheHolder
import net.dalmefen.activity.web.WebViewListener
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addEvent
import org.jetbrains.anko.runOnUiThread

class VipDesDialog : Dialog, WebViewListener {
    private var webView: RobustWebView? = null
    @Volatile
    private var currentUrl: String? = null
    private val TAG="VipDesDialog"
    val callback: () -> Unit
    val isFree: Boolean
    constructor(context: Context, isFree: Boolean = true, callback: () -> Unit) : super(context, R.style.MyCommonDialog) {
        this.callback = callback
        this.isFree = isFree

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vipdes)
        window?.setWindowAnimations(R.style.Dialog_anim)
        var webC = findViewById<FrameLayout>(R.id.vipwebcontainer)

        // Reuse a cached WebView instance instead of creating a new one
        webView = WebViewCacheHolder.acquireWebViewInternal(context.applicationContext)
        webView?.run {
            requestFocus()
            addJavascriptObject(this@VipDesDialog, null)
            setWebViewListener(this@VipDesDialog)
            // The cached view may still sit in an earlier container, and a view that has a parent
            // cannot be added to webC.
            if(parent!=null&&parent is ViewGroup){
                try {
                    (parent as ViewGroup).removeView(this)
                } catch (e: Exception) {
                }
            }
            webC.addView(this)
            // With isFree true the query is ?activation=1, otherwise ?activation=0.
            val startUrl = Apis.getHwUrlNew("advantage") + "?activation=${if (isFree) 1 else 0}"
            currentUrl = startUrl
            loadUrl(startUrl)
        }

        setCanceledOnTouchOutside(true)
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String) {
        super.shouldOverrideUrlLoading(webView, url)
        // Recorded before loading so that getToken judges the page about to be shown.
        currentUrl = url
        webView.loadUrl(url)
    }

    private fun isAppOrigin(url: String?): Boolean {
        // A null URL or one without a host yields false. Host matching ignores case, but scheme
        // and port must match exactly, so an explicit port never equals an omitted one (-1).
        val page = url?.let { Uri.parse(it) } ?: return false
        val base = Uri.parse(Apis.getHwUrlNew("advantage"))
        return page.host != null && page.scheme == base.scheme &&
                page.host.equals(base.host, ignoreCase = true) && page.port == base.port
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    fun getToken(msg: Any): String? {
        LogUtil.i(TAG,"获取token")
        if (!isAppOrigin(currentUrl)) {
            return null
        }
        return LoginManager.token
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    fun back(msg: Any) {
        LogUtil.i(TAG,"back")
        context.runOnUiThread {
            dismiss()
        }
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    fun toBePayUser(msg: Any) {
        addEvent("Cloud desktop_PaidInfoPopup_Unlock")
        context.runOnUiThread {
            dismiss()
            // The dialog is dismissed before the callback runs.
            callback.invoke()
        }
    }

}
