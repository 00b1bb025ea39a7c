/*
 * Wraps a CusWebView so that one WebViewListener receives its page, progress, title, file chooser,
 * SSL and download events, and so that a white full-size TextView can cover the page while it
 * loads or after it fails. The event clients are installed once in init and read the listener only
 * when an event arrives, so setWebViewListener may be called before or after loading starts, and
 * null silences them. The cover is a single child held in cover: showCover reuses or creates it
 * and hideCover removes it. After setPerManent(true), destroy() does nothing, so the same instance
 * can be attached again later.
 */
package net.dalmefen.activity.web

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * The app's web view (a CusWebView with the JavaScript bridge): it hands its page events to one
 * WebViewListener, shows a loading or error cover over the page (a tap on the error cover retries),
 * and a permanent one (the cached community page) outlives destroy().
 */
class RobustWebView(context: Context, attributeSet: AttributeSet? = null) : CusWebView(context, attributeSet) {

    private var webViewListener: WebViewListener? = null
    private var permanent = false
    /**
     * The one cover child now added to this view, or null when no cover is shown.
     */
    private var cover: TextView? = null

    init {
        // Set in init so that they already hold for the first page loaded.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The listener is only told of the url; whether loading is overridden is decided
                // by the base client's answer.
                webViewListener?.shouldOverrideUrlLoading(view, url)
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                webViewListener?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                // Finished, progress and title events pass this view rather than the callback's
                // view, and a null url or title reaches the listener as an empty string.
                webViewListener?.onPageFinished(this@RobustWebView, url ?: "")
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                webViewListener?.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, response)
                webViewListener?.onReceivedHttpError(view, request, response)
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?) {
                // When no listener is set, the base client's SSL handling runs instead.
                webViewListener?.onReceivedSslError(view, handler, error) ?: super.onReceivedSslError(view, handler, error)
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, progress: Int) {
                super.onProgressChanged(view, progress)
                webViewListener?.onProgressChanged(this@RobustWebView, progress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                webViewListener?.onReceivedTitle(this@RobustWebView, title ?: "")
            }

            // With no listener this returns false, so no chooser is handled here.
            override fun onShowFileChooser(view: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: FileChooserParams?): Boolean =
                webViewListener?.onShowFileChooser(view, filePathCallback, fileChooserParams) ?: false

            override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                webViewListener?.openFileChooser(uploadMsg, acceptType, capture)
            }
        }
        // Downloads are only handed to the listener; with none set, nothing is done with them.
        setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            webViewListener?.download(url, userAgent, contentDisposition, mimetype, contentLength)
        }
    }

    fun setWebViewListener(listener: WebViewListener?) {
        webViewListener = listener
    }

    /** A permanent web view is kept for reuse: destroy() leaves it alive. */
    fun setPerManent(permanent: Boolean) {
        this.permanent = permanent
    }

    override fun destroy() {
        // A permanent view keeps its native state; it is released only after setPerManent(false)
        // is followed by another destroy().
        if (!permanent) super.destroy()
    }

    /** Covers the page with a failure notice; a tap asks the listener to retry, else reloads. */
    fun showErrorPage() {
        // If the loading cover is up, showCover reuses that same view, so its text and click
        // handler are replaced rather than a second cover added.
        showCover("页面加载失败，点击重试").setOnClickListener {
            hideCover()
            // retryLoad returning true means the listener has started the retry itself; false, or
            // null when no listener is set, falls back to reload().
            if (webViewListener?.retryLoad() != true) reload()
        }
    }

    fun showLoadingPage(show: Boolean) {
        // The click handler is cleared because the reused cover may still carry the error page's
        // retry handler.
        if (show) showCover("加载中…").setOnClickListener(null) else hideCover()
    }

    private fun showCover(text: String): TextView {
        val view = cover ?: TextView(context).apply {
            gravity = Gravity.CENTER
            setBackgroundColor(Color.WHITE)
            setTextColor(Color.DKGRAY)
            // Stored before addView so that a later call reuses this view instead of adding a
            // second one.
            cover = this
            addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        view.text = text
        // Puts the cover above the page content that was added before it.
        view.bringToFront()
        return view
    }

    private fun hideCover() {
        // The X5 view's removeView(View) acts on the page inside it, not on the cover beside it.
        cover?.let { removeViewAt(indexOfChild(it)) }
        // Cleared so that the next showCover builds and adds a fresh view.
        cover = null
    }
}
