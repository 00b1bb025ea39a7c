package net.dalmefen.view.userguide

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.tencent.smtt.sdk.WebView

import kotlinx.android.synthetic.main.view_userguide.view.*

import net.dalmefen.R
import net.dalmefen.activity.usercourse.UserCourCtrlView
import net.dalmefen.activity.web.RobustWebView
import net.dalmefen.activity.web.WebViewCacheHolder
import net.dalmefen.activity.web.WebViewListener
import net.dalmefen.activity.webrtcconnect.PeerDataChannelHander
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
import net.dalmefen.interfaces.CtrlClientListener
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.utils.toBase64String

import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class CusUserGuideView : FrameLayout, WebViewListener, JsonChannel {

    /**
     * Calls the page's "receiveEvents" handler with the JSON string as its only argument. It does
     * nothing until initWebView has set webview. peerDataChannelHander reaches this method through
     * the jsonChannel that initView points at this view.
     */
    override fun sendJson(json: String) {
        LogUtil.i(TAG,"sendJson:${json}")
        webview?.callHandler("receiveEvents", arrayOf(json))
    }

    // The page the webview last started; links load in place, so it may be on another host.
    @Volatile private var pageUrl = ""

    /**
     * Records the URL each time a page starts loading, with null stored as an empty string, so
     * getToken can compare hosts against whichever page is currently open.
     */
    override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
        pageUrl = url ?: ""
    }

    // Only a page on the guide's own host gets the login token.
    @JavascriptInterface
    public fun getToken(msg:Any):String?{
        LogUtil.i(TAG,"获取token");
        // The hosts are compared again on every call. For example, after a link moves the webview
        // from guideUrl's host to another host, the same page script gets null instead of the
        // token.
        return if (Uri.parse(pageUrl).host == Uri.parse(guideUrl).host) LoginManager.token else null
    }

    @JavascriptInterface
    fun back(msg: Any) {
        LogUtil.i(TAG, "back")
        // Both steps are posted together to the UI thread, and the listener is told of the exit
        // after the load request.
        context.runOnUiThread{
            webview?.loadUrl("")
            userGuideViewListener.onUserGuideExit()
        }
    }

    @JavascriptInterface
    public fun getCanvasInfo(msg:Any):String{
        LogUtil.i(TAG,"getScreenInfo ${screenWidth} ${screenHeight}")
        // Returns the sizes computed in the first layout pass as "width,height". Both are 0 until
        // that pass has run.
        return "${screenWidth},${screenHeight}"
    }

    @JavascriptInterface
    public fun setCursorImg(msg:Any) {
        LogUtil.i(TAG, "setCursorImg:${msg}")
        try {
            // Keeps only the part after the first comma. For example, "data:image/png;base64,AAAA"
            // passes just "AAAA". A non-String message, or one with no comma, throws here and is
            // only logged.
            controller.setCursorImage((msg as String).split(",")[1])
        } catch (e: Exception) {
            LogUtil.e(TAG,e.message,e)
        }
    }

    @JavascriptInterface
    public fun setCursorStatus(msg:Any) {
        LogUtil.i(TAG, "setCursorStatus $msg")
        try {
            // Only an Int message passes the cast, and any other type is logged. The second and
            // third arguments are always 0.
            controller.setCursorStatus((msg as Int), 0, 0)
        } catch (e: Exception) {
            LogUtil.e(TAG,e.message,e)
        }
    }

    @JavascriptInterface
    public fun openKeyboard(msg:Any){
        LogUtil.i(TAG, "openKeyboard $msg")
        try {
            // The message is cast to String only when the posted block runs on the UI thread.
            context.runOnUiThread{
                controller.openKeyboard((msg as String))
            }
        } catch (e: Exception) {
            LogUtil.e(TAG,e.message,e)
        }
    }
    @JavascriptInterface
    public fun showMouseLayer(msg:Any){
        LogUtil.i(TAG, "showMouseLayer $msg")
        context.runOnUiThread{
            // Only the String "true" shows the layer. Any other value, including a Boolean true,
            // hides it.
            usercrtlcontainer.visibility = if(msg=="true") View.VISIBLE else View.GONE
        }

    }
    @JavascriptInterface
    public fun mouseMoveByScreen(msg:Any){
        LogUtil.i(TAG, "mouseMoveByScreen $msg")
        LogUtil.i("screenmoveenable","CusUserGuideview ${msg}")
        context.runOnUiThread {
            // Uses the same rule as showMouseLayer: only the String "true" enables the mode.
            controller.setMouseMoveByScreenEnable(msg=="true");
        }

    }
    @JavascriptInterface
    public fun openUserGuide(msg:Any){
        // Falls back to "1" when msg is not a String. For example, msg "3" requests the key
        // "guide3", and the default requests "guide1". If Apis returns null, nothing is loaded.
        var cur = "1"
        try {
            cur = (msg as String)
        } catch (e: Exception) {

        }
        val url = Apis.getUserGuideUrls("guide${cur}")
        url?.let {
            webview?.loadUrl("${url}&w=${screenWidth}&h=${screenHeight}")
        }
    }

    private val TAG = "CusUserGuideView"

    private var webview: RobustWebView? = null
    private var isRunning = false

    /**
     * Built lazily, so the controller is created on its first use inside the layout listener.
     */
    private val controller: UserCourCtrlView by lazy { UserCourCtrlView(context) }
    private var screenWidth = 0
    private var screenHeight = 0

    // 16:9 display ratio
    private val viewRatio = 1.7777778f

    /**
     * Only the three-argument constructor sets these two fields and calls initView. The
     * AttributeSet constructor leaves the view empty.
     */
    private lateinit var guideUrl: String
    private lateinit var userGuideViewListener: OnUserGuideViewListener

    private val peerDataChannelHander: PeerDataChannelHander by lazy { PeerDataChannelHander() }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, guideInde: String, listener: OnUserGuideViewListener) : super(context) {
        guideUrl = guideInde
        userGuideViewListener = listener
        initView(context)
    }

    /**
     * Hands URLs that do not start with "http" to an ACTION_VIEW intent. If starting the activity
     * throws, the error is logged and the URL falls through to load in the webview. Web links load
     * in place, which is why pageUrl can move off guideUrl's host.
     */
    override fun shouldOverrideUrlLoading(webView: WebView, url: String) {
        super.shouldOverrideUrlLoading(webView, url)
        LogUtil.i(TAG, "shouldOverrideUrlLoading  ${url}")
        if (!url.startsWith("http") && !url.startsWith("https")) {
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW;
                intent.data = Uri.parse(url);
                context.startActivity(intent)
                return
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
            }
        }
        webview?.loadUrl(url)

    }

    override fun retryLoad(): Boolean {

        // Reloads the current guideUrl with the same size parameters, and always reports true.
        webview?.loadUrl("${guideUrl}&w=${screenWidth}&h=${screenHeight}")
        return true
    }

    /**
     * 初始化view
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_userguide, this)
        peerDataChannelHander.jsonChannel = this

        findViewById<RelativeLayout>(R.id.courseviewroot).also {
            // The listener fires on every layout pass and is never removed. The isRunning flag
            // makes its body run only on the first pass.
            it.viewTreeObserver.addOnGlobalLayoutListener {
                if (!isRunning) {
                    isRunning = true;
                    val containerWidth = findViewById<RelativeLayout>(R.id.courseviewroot).width;
                    val containerHeight =
                        findViewById<RelativeLayout>(R.id.courseviewroot).height;
                    // Fits a 16:9 box inside the container. For example, 1920x1200 gives a ratio
                    // of 1.6, which is below the target, so the box is 1920 wide and
                    // 1920/1.7777778 = 1080 high. A 2400x1080 container gives 2.22, so the box is
                    // 1.7777778*1080 = 1920 wide and 1080 high, centred.
                    val ratio = containerWidth.toFloat() / containerHeight.toFloat()
                    if (ratio >= viewRatio) {
                        screenWidth = (viewRatio * containerHeight).toInt()
                        screenHeight = containerHeight
                        findViewById<RelativeLayout>(R.id.courseviewroot).layoutParams =
                            RelativeLayout.LayoutParams(screenWidth, screenHeight).also { param ->
                                param.addRule(RelativeLayout.CENTER_IN_PARENT)
                            }
                    } else if (ratio < viewRatio) {
                        screenWidth = containerWidth;
                        screenHeight = (containerWidth / viewRatio).toInt();
                        findViewById<RelativeLayout>(R.id.courseviewroot).layoutParams =
                            RelativeLayout.LayoutParams(screenWidth, screenHeight).also { param ->
                                param.addRule(RelativeLayout.CENTER_IN_PARENT)
                            }

                    } else {
                        screenWidth = containerWidth;
                        screenHeight = containerHeight;
                    }
                    LogUtil.i(TAG, "onCreate screenWidth:${screenWidth} screenHeight:${screenHeight}")
                    // The same screenWidth and screenHeight go to the controller here and into the
                    // page's w and h query parameters below. That way the page and the control
                    // layer agree on the canvas size.
                    controller.setRtspClient(peerDataChannelHander as CtrlClientListener)
                    controller.setVdiMode(false)
                    controller.setViewDimension(screenWidth, screenHeight);

                    controller.startTest("normal", false);
                    // Sets the bundled cursor drawable as the starting image. The page can later
                    // replace it through setCursorImg.
                    context.getDrawable(R.drawable.mouse32)?.
                        toBase64String()?.also {
                            controller.setCursorImage(it)
                        }
                    findViewById<FrameLayout>(R.id.usercrtlcontainer).addView(controller.baseView);
                    initWebView()
                    // Appends the size with "&", so guideUrl must already carry a query string.
                    webview?.loadUrl("${guideUrl}&w=${screenWidth}&h=${screenHeight}");
                    // The box is ticked before the listener is attached, so this initial change
                    // does not fire it.
                    ctrllayoutck.isChecked=true;
                    ctrllayoutck.onCheckedChange { _, isChecked ->
                        usercrtlcontainer.visibility = if(isChecked) View.VISIBLE else View.GONE
                    }
                }
            }

        }
    }

    /**
     * 初始化WebView
     */
    private fun initWebView() {
        try {
            // The acquire call can return null. In that case no bridge or view is set up, and
            // later loadUrl calls are skipped through the null check. Exceptions are logged, and
            // the exit button is still wired.
            webview = WebViewCacheHolder.acquireWebViewInternal(getContext())
            if (webview != null) {
                webview?.setWebViewListener(this);
                webview?.addJavascriptObject(this, "");
                findViewById<FrameLayout>(R.id.coursewebcontaier).addView(webview);
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
        findViewById<Button>(R.id.exituserguide).onClick {
            userGuideViewListener.onUserGuideExit();
        }


    }

    /**
     * Creates the webview here if it does not exist yet. The w and h values are whatever the first
     * layout pass computed, or 0 if that pass has not run.
     */
    fun showNewGuide(guideUrl:String){
        this.guideUrl = guideUrl
        if(webview==null){
            initWebView();
        }
        webview?.loadUrl("${guideUrl}&w=${screenWidth}&h=${screenHeight}")
    }

}
