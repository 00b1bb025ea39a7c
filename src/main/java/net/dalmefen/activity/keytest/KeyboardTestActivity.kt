/*
 * Runs an input test screen that shows a local HTML page in a web view and sends keyboard, mouse
 * or game controller input to it, so the page can show which inputs arrive. onCreate picks
 * controller mode or keyboard/mouse mode from the launching intent. The web view is created on the
 * first window focus change. In keyboard/mouse mode, pointer capture is requested after the page
 * loads. Key and motion events go to ExternalDeviceManager, which calls back through the listener
 * methods; these pass codes to page handlers through callHandler and move an on-screen cursor
 * image.
 */
package net.dalmefen.activity.keytest

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView

import java.util.Locale

import net.dalmefen.R
import net.dalmefen.activity.web.RobustWebView
import net.dalmefen.activity.web.WebViewCacheHolder
import net.dalmefen.activity.web.WebViewListener
import net.dalmefen.application.ExternalDeviceManager
import net.dalmefen.application.LoginManager
import net.dalmefen.application.OnExternalDeviceEventListener
import net.dalmefen.base.BaseActivityImpl
import net.dalmefen.utils.LogUtil

class KeyboardTestActivity : BaseActivityImpl(), WebViewListener, OnExternalDeviceEventListener {
    private val TAG = KeyboardTestActivity::class.java.simpleName
    private var webview: RobustWebView? = null
    /**
     * Set when a captured pointer reports a secondary or back button press; the next KEYCODE_BACK
     * in onKeyDown clears it instead of sending code 101 a second time.
     */
    private var isOTGrRightDown = false
    private var isControllerTest = false
    /**
     * Stays null in keyboard mode, so the index comparisons in the axis and button callbacks never
     * match and those events are dropped.
     */
    private var controllerId: Int? = null
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity; it is
     * used only to retry pointer capture.
     */
    private val pHandler:Handler = Handler()

    override var isNeedShowUsingFloat: Boolean = false

    override var isNeedShowQueueFloat: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keyboardtest)
        initIntent()
        // Registers this activity for ExternalDeviceManager callbacks; dispatchKeyEvent and
        // dispatchGenericMotionEvent below feed events to that manager.
        ExternalDeviceManager.setExternalEventListener(this)
    }

    private fun initIntent(){
        // The mere presence of the extra selects controller mode; getIntExtra falls back to 0 only
        // if the stored value is not an int.
        if (intent.hasExtra("controllerId")) {
            topTitleTv?.setText("试试随意按您的手柄")
            isControllerTest = true
            controllerId = intent.getIntExtra("controllerId",0)
        }else{
            topTitleTv?.setText("试随意敲打您的键盘，鼠标")
            findViewById<ImageView>(R.id.cursor).visibility = View.VISIBLE
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LogUtil.i(TAG,"onWindowFocusChanged $hasFocus currentFocus:$currentFocus")
        // Focus changes repeat, and the null check keeps creation to one web view; if acquiring
        // throws, webview stays null and the next focus change tries again.
        if (webview == null) {
            initWebView()
        }
    }

    private fun initWebView(){
        try {
            webview = WebViewCacheHolder.acquireWebViewInternal(applicationContext)
            webview?.apply {
                setWebViewListener(this@KeyboardTestActivity)
                // Exposes the @JavascriptInterface log method below to page scripts.
                addJavascriptObject(this@KeyboardTestActivity,null)
                if (isControllerTest) {
                    loadUrl("file:///android_asset/vController.html")
                }else{
                    loadUrl("file:///android_asset/vkeyboard.html")
                }
                this@KeyboardTestActivity.findViewById<FrameLayout>(R.id.keyboardtestcontainer).addView(this)
            }
        }catch (e:Exception){
            LogUtil.e(TAG,e.message,e)
        }
    }

    override fun retryLoad(): Boolean {
        webview?.apply {
            // Reloads the URL from the "weburl" extra, not the asset page chosen in initWebView.
            loadUrl(intent?.getStringExtra("weburl"))
        }
        return true
    }

    override fun onPageFinished(webView: RobustWebView, url: String) {
        LogUtil.i(TAG,"onPageFinished $url")
        if (!isControllerTest) {
            // Captured pointer APIs (setOnCapturedPointerListener, requestPointerCapture) exist
            // only from API 26, so older devices get no raw mouse tracking here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                initPointerCapture()
            }
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        LogUtil.i(TAG,"onReceivedError:${error?.description}")
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        response: WebResourceResponse?
    ) {
        LogUtil.d(TAG, "onReceivedHttpError:" + request?.url + "  result:" + response?.statusCode)
        // Only sub-resource failures are examined further; a failed favicon request gets its own
        // error log line.
        if (request != null && !request.isForMainFrame) {
            val path = request.url.path
            if (path != null && path.endsWith("/favicon.ico")) {
                Log.e(TAG, "favicon.ico 请求错误")
            }
        }
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String) {
        super.shouldOverrideUrlLoading(webView, url)
        LogUtil.i(TAG,"shouldOverrideUrlLoading  $url")
        // Every navigation is loaded in the same web view after the base handling runs.
        webview?.loadUrl(url)
    }


    @JavascriptInterface
    fun log(msg:Any){
        // Page scripts log through this; the argument is cast to String before logging.
        LogUtil.i(TAG,msg as String)
    }


    override fun getTopTitle(): String {
        return "按键测试"
    }

    private fun initPointerCapture(){
        LogUtil.i(TAG, "initPointerCapture")
        // TV mode skips capture entirely. Otherwise capture attaches to whichever view holds
        // focus, and if none does, the method reschedules itself every second until one appears or
        // the activity is destroyed.
        if (!LoginManager.isTVMode){
            val mainView = currentFocus
            if (mainView != null) {
                mainView.setOnCapturedPointerListener(View.OnCapturedPointerListener { view, event ->
                    when (event.action) {
                        MotionEvent.ACTION_MOVE -> {
                            LogUtil.i(TAG, "cpi mousemove ")
                            // For a captured mouse, x and y are relative movement, so they are
                            // added to the cursor position as deltas.
                            moveMouseView(event.x,event.y)
                        }
                        MotionEvent.ACTION_SCROLL -> {
                            val wheel = event.getAxisValue(MotionEvent.AXIS_VSCROLL, 0)
                            val hwheel = event.getAxisValue(MotionEvent.AXIS_HSCROLL, 0)
                            LogUtil.i(TAG, "onCapturedPointer:wheel:$wheel")
                            // Positive vertical scroll sends 105, negative sends 106, and zero
                            // sends nothing; the horizontal value is read but not used.
                            if (wheel > 0) {
                                webview?.callHandler("vKeyDown", arrayOf(105));
                            } else if (wheel < 0) {
                                webview?.callHandler("vKeyDown", arrayOf(106));
                            }
                        }
                        MotionEvent.ACTION_BUTTON_PRESS -> {
                            val actionButton = event.actionButton
                            when (actionButton) {
                                MotionEvent.BUTTON_PRIMARY -> {
                                    LogUtil.i(TAG, "onCapturedPointer:leftdown")
                                    // Button codes sent to the page: 100 for primary, 101 for
                                    // secondary or back, 102 for tertiary; other buttons are
                                    // ignored.
                                    webview?.callHandler("vKeyDown", arrayOf(100))
                                }
                                MotionEvent.BUTTON_SECONDARY, MotionEvent.BUTTON_BACK ->{
                                    isOTGrRightDown = true
                                    LogUtil.i(TAG, "onCapturedPointer:rightdown")
                                    webview?.callHandler("vKeyDown", arrayOf(101))
                                }

                                MotionEvent.BUTTON_TERTIARY -> {
                                    LogUtil.i(TAG, "onCapturedPointer:scrolldown")
                                    webview?.callHandler("vKeyDown", arrayOf(102))
                                }
                                else->{

                                }
                            }
                        }
                        else -> {
                        }
                    }
                    // Every captured event is reported as handled, including actions that were
                    // ignored.
                    true
                })
                // The listener is installed first so the first captured events reach it.
                mainView.requestPointerCapture()
            } else if (!isDestroyed) {
                // No focused view yet; retry later
                pHandler.postDelayed({ initPointerCapture() }, 1000)
            }
        }

    }

    /**
     * Adds the delta to the cursor's current translation and clamps each axis to 0..root size;
     * e.g. translationX 950 plus x 80 with root width 1000 gives 1030, clamped to 1000.
     */
    private fun moveMouseView(x:Float,y:Float){
        var resultX = findViewById<ImageView>(R.id.cursor).translationX + x
        var resultY = findViewById<ImageView>(R.id.cursor).translationY + y

        if (resultX < 0) {
            resultX = 0f
        } else if (resultX > findViewById<RelativeLayout>(R.id.keyboardtestroot).width) {
            resultX = findViewById<RelativeLayout>(R.id.keyboardtestroot).width.toFloat()
        }

        if (resultY < 0) {
            resultY = 0f
        } else if (resultY > findViewById<RelativeLayout>(R.id.keyboardtestroot).height) {
            resultY = findViewById<RelativeLayout>(R.id.keyboardtestroot).height.toFloat()
        }

        findViewById<ImageView>(R.id.cursor).translationX = resultX
        findViewById<ImageView>(R.id.cursor).translationY = resultY
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        LogUtil.i(TAG, "onKeyDown $keyCode")
        // Back is always consumed, so it never finishes the activity here; it reports 101 unless a
        // captured right or back button press already did.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isOTGrRightDown) {
                webview?.callHandler("vKeyDown", arrayOf(101))
            } else {
                isOTGrRightDown = false
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * （部分）键盘兼容测试
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.apply {
            LogUtil.i(TAG, "dispatchKeyEvent:$keyCode source:$source event:$this")
            // deviceId -1 is the virtual keyboard device; its D-pad keys (UP through CENTER) are
            // not sent to the manager, while all its other keys are.
            if (deviceId == -1) {
                // D-pad keys from the virtual device are not forwarded
                if (keyCode !in KeyEvent.KEYCODE_DPAD_UP..KeyEvent.KEYCODE_DPAD_CENTER) {
                    ExternalDeviceManager.dispatchKeyEvent(this)
                }
            } else {
                ExternalDeviceManager.dispatchKeyEvent(this)
            }
        }
        // The event always continues to the normal dispatch as well, so onKeyDown still runs after
        // the manager has seen it.
        return super.dispatchKeyEvent(event)
    }

    /**
     * （部分）鼠标兼容测试
     * 目前只实现GenericMotion
     */
    override fun dispatchGenericMotionEvent(ev: MotionEvent?): Boolean {
        // A true result from the manager consumes the motion event; otherwise default dispatch
        // handles it.
        return if (ExternalDeviceManager.dispatchGenericMotionEvent(ev)) {
            true
        } else super.dispatchGenericMotionEvent(ev)
    }

    override fun onExternalMouseKeyEvent(keycode: Int, down: Boolean) {
        LogUtil.i(TAG,"onExternalMouseKeyEvent keycode:$keycode down:$down")
        // Only presses are sent; releases are logged and dropped.
        if (down) {
            webview?.callHandler("vKeyDown", arrayOf(keycode))
        }
    }

    override fun onExternalKeyboardEvent(
        keyCode: Int,
        down: Boolean,
        shift: Boolean,
        ctrl: Boolean,
        meta: Boolean,
        alt: Boolean
    ) {
        if(down) {
            // Formats the code as uppercase hex with at least two digits and a 0x prefix: 10
            // becomes "a", then "A", then "0A", then "0x0A"; 300 becomes "0x12C".
            var strKeyCode = Integer.toHexString(keyCode)
            strKeyCode = strKeyCode.uppercase(Locale.ROOT)
            if (strKeyCode.length == 1) {
                strKeyCode = "0$strKeyCode"
            }
            strKeyCode = "0x$strKeyCode"
            LogUtil.i(TAG, "onExternalKeyboardEvent keycode:$strKeyCode")
            webview?.callHandler("vKeyDown", arrayOf(strKeyCode))
        }
    }

    override fun onExternalAxisEvent(index: Int, axis: Array<Float>) {
        LogUtil.i(TAG, "onExternalButtonEvent axis:$axis ")
        // Only the controller chosen by the intent reaches the page; its axis array is passed as
        // is.
        if (controllerId == index) {
            webview?.callHandler("AxisEvent", axis)
        }
    }

    override fun onExternalButtonEvent(index: Int, down: Boolean, keyCode: Int) {
        LogUtil.i(TAG, "onExternalButtonEvent down:$down keycode:$keyCode")
        if (controllerId == index) {
            // Both presses and releases are sent as a [keyCode, down] pair.
            webview?.callHandler("ButtonEvent", arrayOf<Any>(keyCode, down))
        }
    }

    override fun onExternalMouseMoveEvent(dx: Float, dy: Float) {
        super.onExternalMouseMoveEvent(dx, dy)
        // External mouse movement drives the same cursor clamping as captured pointer movement.
        moveMouseView(dx,dy)
    }

    override fun onExternalMouseWheel(dx: Float, dy: Float) {
        super.onExternalMouseWheel(dx, dy)
        LogUtil.i(TAG, "onExternalMouseWheel dx:$dx dy:$dy ")
        // Uses the same mapping as the captured wheel: dy above 0 sends 105, dy below 0 sends 106.
        if (dy > 0) {
            webview?.callHandler("vKeyDown", arrayOf(105))
        } else if (dy < 0) {
            webview?.callHandler("vKeyDown", arrayOf(106))
        }
    }
}
