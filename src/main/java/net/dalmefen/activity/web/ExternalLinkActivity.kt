/*
 * Shows the URL from the "weburl" intent extra in a web view taken from a cache holder. A top-bar
 * menu offers sharing the page, publishing it to the community, or opening it in a browser. Page
 * events arrive through WebViewListener: a finished page sets the title, non-http links go to
 * other apps through ACTION_VIEW, and http links load in the same view.
 */
package net.dalmefen.activity.web

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout

import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

import net.dalmefen.R
import net.dalmefen.base.BaseActivityImpl
import net.dalmefen.fragment.ShareDialogFragment
import net.dalmefen.fragment.ShareType
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.startWebActivity

class ExternalLinkActivity : BaseActivityImpl() , OnExternaLinkMenuListener,WebViewListener{
    private val TAG = "ExternalLinkActivity"

    /**
     * Forwards to the listener's default, as do the other overrides down to openFileChooser.
     */
    override fun download(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long
    ) {
        super.download(url, userAgent, contentDisposition, mimeType, contentLength)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
    }

    override fun onProgressChanged(view: RobustWebView?, progress: Int) {
        super.onProgressChanged(view, progress)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
    }

    override fun onReceivedTitle(view: RobustWebView?, title: String?) {
        super.onReceivedTitle(view, title)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean? {
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }

    override fun openFileChooser(
        uploadMsg: ValueCallback<Uri>?,
        acceptType: String?,
        capture: String?
    ) {
        super.openFileChooser(uploadMsg, acceptType, capture)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_externallink)
        // The content view must be set first, because initWebView adds the web view into
        // externlinkcontainer from that layout.
        initWebView()
    }

    private var webview: RobustWebView? = null
    /**
     * The image menu type pairs with getTopMenuImg for the icon and topMenuImgAction for the
     * click.
     */
    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_IMAGE
    private fun initWebView(){
        try {
            // Any failure while acquiring, loading or attaching is only logged. If the acquire
            // itself fails, webview stays null, and the null-safe calls below then do nothing.
            webview = WebViewCacheHolder.acquireWebViewInternal(this)
            webview?.run {
                setWebViewListener(this@ExternalLinkActivity)
                loadUrl(intent?.getStringExtra("weburl"))
                this@ExternalLinkActivity.findViewById<FrameLayout>(R.id.externlinkcontainer).addView(this)
            }
        }catch (e:Exception){
            LogUtil.e(TAG,e.message,e)
        }
    }
    /**
     * Reloads the original "weburl" extra, not the page the user navigated to, and reports the
     * retry as handled.
     */
    override fun retryLoad(): Boolean {
        webview?.loadUrl(intent?.getStringExtra("weburl"))
        return true
    }

    override fun getTopMenuImg(): Int? {
        return R.mipmap.ic_menu_more
    }

    override fun topMenuImgAction() {
        super.topMenuImgAction()
        // The dialog gets this activity as its menu listener, so each choice calls back into
        // comshare, publishToCommunity or openByBrowser.
        val fragment = ExternalLinkMenuDialogFragment(this)
        fragment.show(supportFragmentManager)
    }


    private fun justShareUrl(){
        // Nothing is shown when the web view has no current URL.
        webview?.url?.let {
            // Uses the h5page share channels, or empty ones when the config or that field is null.
            // The current URL is passed both as the link and as the last argument, with the
            // top-bar text as the title.
            val shareDialog = ShareDialogFragment().withShareChannels(Apis.getShalleChannel()?.h5page.orEmpty())
                .widthShareType(ShareType.WEB).withUrl(it, topTitleTv?.text.toString(), it)
            shareDialog.show(supportFragmentManager,"")
        }
    }

    override fun comshare() {
        justShareUrl()
    }

    override fun publishToCommunity() {
        // Builds the publish address by appending the current page URL directly to the
        // "communityPublic" address, then opens it in a web activity.
        startWebActivity(Apis.getHwUrlNew("communityPublic")+webview?.url,this)
    }

    override fun openByBrowser() {
        webview?.url?.let {
            // Hands the current URL to whichever app handles ACTION_VIEW for it.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
            startActivity(intent)
        }
    }

    override fun onPageFinished(webView: RobustWebView, url: String) {
        LogUtil.i(TAG,"onPageFinished $url")
        // The top bar shows the title of the page that just finished loading.
        topTitleTv?.text = webView.title
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        LogUtil.i(TAG,"onReceivedError:"+error?.description)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        response: WebResourceResponse?
    ) {
        LogUtil.d(TAG,"onReceivedHttpError:"+request?.url+"  result:"+response?.statusCode)
        // HTTP errors are only logged. A failed favicon.ico request outside the main frame gets an
        // extra error log and returns early. Main-frame errors get no further handling either.
        if (request?.isForMainFrame != true && request?.url?.path?.endsWith("/favicon.ico") == true) {
            Log.e(TAG, "favicon.ico 请求错误")
            return
        }
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String) {
        // The listener's default runs first, and then this method decides where the URL goes.
        super.shouldOverrideUrlLoading(webView, url)
        LogUtil.i(TAG,"shouldOverrideUrlLoading  $url")
        // A URL such as "tel:123" does not start with "http", so it goes to an external app
        // through ACTION_VIEW. If no app accepts it, the exception is logged and the page stays
        // where it is.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            try {
                val intenturl = Intent()
                intenturl.setAction(Intent.ACTION_VIEW)
                intenturl.setData(Uri.parse(url))
                startActivity(intenturl)
            } catch (e: Exception) {
                LogUtil.e(TAG,e.message,e)
            }
            return
        }
        // http and https links load in this same web view rather than leaving the app.
        webview?.loadUrl(url)
    }
}
