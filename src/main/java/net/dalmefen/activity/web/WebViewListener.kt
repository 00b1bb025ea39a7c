/*
 * Callbacks for a web screen covering page start and finish, load, HTTP and SSL errors, progress,
 * titles, file choosing, retries and downloads. Every method has a default body, so an implementer
 * overrides only the events it cares about. Most parameters are nullable X5 WebView types, while
 * page finish, progress and title receive RobustWebView.
 */
package net.dalmefen.activity.web

import android.graphics.Bitmap
import android.net.Uri
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

interface WebViewListener {

    fun shouldOverrideUrlLoading(webView: WebView, url: String) {

    }

    fun onPageStarted(webView: com.tencent.smtt.sdk.WebView?, url: String?, favicon: Bitmap?) {

    }

    fun onPageFinished(webView: RobustWebView, url: String) {

    }

    fun onReceivedError(
        webView: com.tencent.smtt.sdk.WebView?,
        request: com.tencent.smtt.export.external.interfaces.WebResourceRequest?,
        error: com.tencent.smtt.export.external.interfaces.WebResourceError?
    ) {

    }

    fun onReceivedHttpError(
        webView: com.tencent.smtt.sdk.WebView?,
        request: com.tencent.smtt.export.external.interfaces.WebResourceRequest?,
        response: com.tencent.smtt.export.external.interfaces.WebResourceResponse?
    ) {

    }

    fun onReceivedSslError(
        webView: com.tencent.smtt.sdk.WebView?,
        handler: com.tencent.smtt.export.external.interfaces.SslErrorHandler?,
        error: com.tencent.smtt.export.external.interfaces.SslError?
    ) {

    }

    fun onProgressChanged(webView: RobustWebView?, progress: Int) {

    }

    fun onReceivedTitle(webView: RobustWebView?, title: String?) {

    }

    fun onShowFileChooser(
        webView: com.tencent.smtt.sdk.WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean? {
        // By default it reports true without touching filePathCallback; the return type also
        // allows null.
        return true
    }

    fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {

    }

    fun retryLoad(): Boolean {
        // By default it reports that no retry was handled.
        return false
    }

    /**
     * The parameters describe one download request, ending with its content length in bytes.
     */
    fun download(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
    }
}
