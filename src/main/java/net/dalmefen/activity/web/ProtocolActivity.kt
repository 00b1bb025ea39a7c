/*
 * Shows a policy or rules page picked by the "action" intent extra, under the title from the
 * "title" extra. onCreate sets up the status bar and the back button, then builds a WebView in
 * code and hands it to initWebView. initWebView configures the WebView, loads the remote page for
 * the action and adds the view to the webcontainer frame. If building or configuring the WebView
 * throws, the frame is hidden and the matching bundled HTML file is shown as styled text in a
 * scroll view.
 */
package net.dalmefen.activity.web

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.StatusBarUtil
import net.dalmefen.utils.getFromAssets
import net.dalmefen.utils.onClick

class ProtocolActivity : AppCompatActivity() {

    private var webView: WebView? = null
    private val TAG = "ProtocolActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol)
        // Because isImage is true, only the translucent and dark-theme calls run and the root view
        // is not set to fit system windows.
        setStatusBar(true, true)
        //返回上级
        findViewById<ImageView>(R.id.protocol_top_back).onClick {
            this.finish()
        }
        findViewById<TextView>(R.id.protocol_top_title).text = intent.getStringExtra("title")

        // The WebView is created inside try, so any exception from the constructor or from
        // initWebView switches to the asset text fallback below.
        try {
            webView = WebView(this)
            initWebView()
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            findViewById<FrameLayout>(R.id.webcontainer).visibility = View.GONE
            findViewById<ScrollView>(R.id.contentlayout).visibility = View.VISIBLE
            // Only "Privacypolicy" selects the privacy file; every other action, including a
            // missing extra, shows servicerule.html.
            findViewById<TextView>(R.id.content).text = Html.fromHtml(when (intent.getStringExtra("action")) {
                "Privacypolicy" -> this.getFromAssets("privatePolicy.html")
                else -> this.getFromAssets("servicerule.html")
            })
        }
    }

    private fun initWebView() {
        webView?.apply {
            // Together with LOAD_NO_CACHE below, clearing the cache, history and form data makes
            // each opening fetch the page fresh.
            clearCache(true)
            clearHistory()
            clearFormData()
            settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            settings?.javaScriptEnabled = true
            settings?.cacheMode = WebSettings.LOAD_NO_CACHE
            settings?.javaScriptCanOpenWindowsAutomatically = true
            settings?.useWideViewPort = true
            settings?.loadWithOverviewMode = true
            settings?.setSupportZoom(false)
            settings?.builtInZoomControls = false
            settings?.loadsImagesAutomatically = true
            settings?.blockNetworkImage = false
            settings?.defaultTextEncodingName = "utf-8"
            settings?.savePassword = false
            settings?.domStorageEnabled = true
            settings?.textZoom = 100
            settings?.allowFileAccess = true
            settings?.textZoom = 100

            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    LogUtil.i(TAG, "onPageStarted $url")
                }
            }
            webChromeClient = object : WebChromeClient() {}

            // With any action other than these two, nothing is loaded, but the empty WebView is
            // still added to the container.
            when (intent.getStringExtra("action")) {
                "ServiceRule" -> {
                    loadUrl("https://api.vendor.example/yrcpt/ServiceRule")
                }

                "Privacypolicy" -> {
                    loadUrl("https://api.vendor.example/yrcpt/Privacypolicy")
                }
            }
            // Inside apply, this is the WebView, so the qualified receiver is needed to call the
            // activity's findViewById.
            this@ProtocolActivity.findViewById<FrameLayout>(R.id.webcontainer).addView(this)
        }
    }

    /**
     * 设置透明状态栏及其深浅主题
     */
    fun setStatusBar(isDark: Boolean, isImage: Boolean) {
        StatusBarUtil.setTranslucentStatus(this)
        // When isImage is false, the root view also fits system windows, so content stays below
        // the translucent bar.
        if (!isImage) {
            StatusBarUtil.setRootViewFitsSystemWindows(this, true)
        }
        StatusBarUtil.setStatusBarDarkTheme(this, isDark)
    }
}
