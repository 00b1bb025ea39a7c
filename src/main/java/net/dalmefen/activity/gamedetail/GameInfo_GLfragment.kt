/*
 * Hosts a Hummer JavaScript page inside a fragment and gives that script a set of native
 * functions. onCreate copies the game arguments out of the bundle, and onViewCreated calls
 * initView. initView builds a HummerRender on the layout's HummerLayout, points it at the local
 * strategysub.js script with a query string, and registers the native functions on its context
 * before renderWithUrl loads the script. The fragment's resume, pause and destroy events are
 * passed on to the render. The native functions read shared login state from LoginManager, and
 * they open pages, links and login through helper functions.
 */
package net.dalmefen.activity.gamedetail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSONObject
import com.didi.hummer.HummerRender
import com.didi.hummer.adapter.navigator.NavPage
import com.didi.hummer.context.HummerContext
import com.didi.hummer.core.engine.JSCallback
import com.didi.hummer.core.engine.JSValue
import com.didi.hummer.render.style.HummerLayout

import kotlin.jvm.JvmStatic

import net.dalmefen.R
import net.dalmefen.activity.login.AuthManager
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragmentImpl
import net.dalmefen.http.Apis
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.copyToClipboard
import net.dalmefen.utils.openSchemeUrl
import net.dalmefen.utils.startActivity
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.LogUtil

/**
 * Registers itself as the render callback in initView, but both onFailed and onSucceed are empty,
 * so a failed or successful render causes no action here.
 */
class GameInfo_GLfragment : BaseFragmentImpl(), HummerRender.HummerRenderCallback {

    private val TAG = "GameInfo_GLfragment"
    /**
     * Replaced on each initView call and released in onDestroy.
     */
    private var hummerRender: HummerRender? = null
    /**
     * These four fields are only set in onCreate, from arguments. Each is null if its key was
     * never put.
     */
    private var gameId: String? = null
    private var gameName: String? = null
    private var steamId: String? = null
    private var isydnNew: String? = null

    // Keeps answering the JS callback with the current token for three seconds
    private fun startGetTokenSync(jsCallBack: JSCallback) {
        // Runs for 3000 ms with a 1000 ms interval, so the callback is called on the ticks and
        // once more in onFinish. Each call reads LoginManager.getToken() again, so a token that
        // becomes available during the window reaches the script.
        val countDownTimer = object : CountDownTimer(3 * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                jsCallBack.call(LoginManager.getToken())
            }

            override fun onFinish() {
                jsCallBack.call(LoginManager.getToken())
            }
        }
        // Starts the timer and returns at once, so the script gets its replies later rather than
        // as a return value.
        countDownTimer.start()
    }

    companion object {
        @JvmStatic
        fun newInstance(gameId: String? = "", steamId: String? = "", gameName: String? = "", isydnNew: String? = "0") =
            GameInfo_GLfragment().apply {
                arguments = Bundle().apply {
                    gameId?.let {
                        this.putString("gameId", it)
                    }
                    gameName?.let {
                        this.putString("gameName", it)
                    }
                    steamId?.let {
                        this.putString("steamId", it)
                    }
                    isydnNew?.let {
                        this.putString("isydnNew", it)
                    }
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments, all four fields stay null.
        arguments?.let {
            gameId = it.getString("gameId")
            gameName = it.getString("gameName")
            steamId = it.getString("steamId")
            isydnNew = it.getString("isydnNew")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false, and initView expects this layout to contain gamegl_hummerlayout.
        return inflater.inflate(R.layout.fragment_game_info_gl, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Destroys any earlier render before replacing it, so a recreated view does not leave an
        // old instance running.
        hummerRender?.onDestroy()
        // The view!! call holds because initView is only called from onViewCreated.
        hummerRender = HummerRender(view!!.findViewById<HummerLayout>(R.id.gamegl_hummerlayout), "Honpc").apply {
            setRenderCallback(this@GameInfo_GLfragment)
        }
        // Uses the same URL that renderWithUrl uses below. For example, with gameId "12" and
        // isydnNew "0" the path ends in strategysub.js?gameId=12&isydnNew=0&t= followed by the
        // version. A null field is concatenated as the text "null".
        hummerRender?.setJsPageInfo(NavPage("Honpc", LoginManager.getAppDiskPath() + "/strategysub.js?gameId=" + gameId + "&isydnNew=" + isydnNew + "&t=" + LoginManager.hummerJsVersion))
        hummerRender?.hummerContext?.apply {
            // Inside apply, `this` is the HummerContext, not the fragment, and the calls below use
            // it as their receiver.
            registerJSFunction("native_getBuildType") { params ->
                LogUtil.i(TAG, "getBuildType, params = ${params.contentToString()}")
                "release"
            }
            registerJSFunction("native_getBaseUrl") { params ->
                LogUtil.i(TAG, "getBaseUrl, params = ${params.contentToString()}")
                "https://pan.cloudapp.example/"
            }
            registerJSFunction("native_getToken") { params ->
                LogUtil.i(TAG, "getToken, params = ${params.contentToString()}")
                LoginManager.getToken()
            }

            // Returns without a value. The token is delivered later through the callback.
            registerJSFunction("native_getTokenAsync") { params ->
                LogUtil.i(TAG, "getTokenAsync, params = ${params.contentToString()}")


                // The script must pass a JSCallback as its last argument. An empty argument list
                // or any other type throws here.
                val callback = params.last() as JSCallback
                startGetTokenSync(callback)
            }
            registerJSFunction("native_getStatusBarHeight") { params ->
                LogUtil.i(TAG, "getStatusBarHeight, params = ${params.contentToString()}")
                LoginManager.getAppBarHeight()
            }
            registerJSFunction("native_getDeviceInfo") { params ->
                LogUtil.i(TAG, "getDeviceInfo, params = ${params.contentToString()}")
                val deviceInfo = JSONObject()
                deviceInfo["version"] = LoginManager.getCurAppVersion()
                deviceInfo["platform"] = "android"
                deviceInfo
            }
            registerJSFunction("native_getNetType") { params ->
                LogUtil.i(TAG, "getNetType, params = ${params.contentToString()}")
                // Passes the HummerContext as the context argument.
                AppUtil.getNetWorkType(this)
            }
            registerJSFunction("native_copyToClipboard") { params ->
                LogUtil.i(TAG, "copyToClipboard, params = ${params.contentToString()}")
                // There is no try here, so a missing or non-string first argument throws out of
                // the function.
                this.copyToClipboard(params[0] as String)
            }
            registerJSFunction("native_getHwUrlNew") { params ->
                LogUtil.i(TAG, "getHwUrlNew, params = ${params.contentToString()}")
                Apis.getHwUrlNew(params[0] as String)
            }
            registerJSFunction("native_openUrl") { params ->
                LogUtil.i(TAG, "native_openUrl, params = ${params.contentToString()}")
                // Any exception is swallowed, and the function always returns an empty string.
                try {
                    (params[0] as String).startWebActivity(this)
                } catch (_: Exception) {

                }
                ""
            }
            registerJSFunction("native_openUrlByBrower") { params ->
                LogUtil.i(TAG, "native_openUrl, params = ${params.contentToString()}")
                try {
                    val uri = Uri.parse(params[0] as String)
                    // Errors such as a bad cast or no app to handle the link are logged, not
                    // thrown.
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
                ""
            }
            registerJSFunction("native_startLogin") { params ->
                LogUtil.i(TAG, "native_startLogin, params = ${params.contentToString()}")

                // requireActivity throws if the fragment is no longer attached to an activity.
                AuthManager.startLoginCheck(requireActivity())
                ""
            }
            // Trims the scheme string before opening it, and any failure is silently ignored.
            registerJSFunction("native_openPageByShceme") { params ->
                try {
                    (params[0] as String).trim().openSchemeUrl(this)
                } catch (e: Exception) {
                }
                ""
            }
            registerJSFunction("native_openPage") { params ->
                try {
                    (params[0] as String).trim().startActivity(this)
                } catch (e: Exception) {
                }
                ""
            }
            registerJSFunction("native_addEvents") { params ->
                LogUtil.i(TAG, "native_addEvents, params = ${params.contentToString()}")
                // Passes the first argument unchanged to the addEvent helper.
                addEvent(params[0] as String)
                ""
            }

        }
        // Loads and runs the script only after all the native functions are registered.
        hummerRender?.renderWithUrl(LoginManager.getAppDiskPath() + "/strategysub.js?gameId=" + gameId + "&isydnNew=" + isydnNew + "&t=" + LoginManager.hummerJsVersion)

    }

    override fun onResume() {
        super.onResume()
        // The render follows the fragment's visibility, resuming here and pausing in onPause.
        hummerRender?.onResume()
    }

    override fun onPause() {
        super.onPause()
        hummerRender?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the render when the fragment is destroyed, not when its view is.
        hummerRender?.onDestroy()
    }

    override fun onFailed(e: Exception?) {

    }

    override fun onSucceed(hmContext: HummerContext?, jsPage: JSValue?) {

    }

}
