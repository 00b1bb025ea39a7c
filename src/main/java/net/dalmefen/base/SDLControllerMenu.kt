/*
 * Runs the overlay of a streaming game session. onDimensionChange inflates the session_menu
 * layout, points each child view's listener back at this object and reloads the key-click sounds.
 * Touch panels, the two on-screen keyboards and physical gamepads all feed this class, which turns
 * their input into key, mouse, controller-button and axis events on the inherited eventThread and
 * mRtspClient. Surface moves and scaling go to playView, and most menu callbacks go to menulabby
 * or cusCtrlMenuView. The keyboard panel and the controller panel are built on first use, survive
 * re-inflation, and are attached to vkeyboard_frame on demand; isAttachedToWindow and the panels'
 * companion flags decide which one is active. sdlconnectSuccess marks the stream live, which
 * changes later reconnect and ad-error handling, and destoryControlMenu releases the ads, speed
 * sampling, pending messages and sounds.
 */
package net.dalmefen.base

import android.app.Activity
import android.content.Context
import android.media.SoundPool
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.flydigi.sdk.android.FDGamepadElement
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import java.net.URLDecoder
import java.util.HashMap
import net.dalmefen.R
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.activity.webrtcconnect.PeerDataChannelHander
import net.dalmefen.activity.webrtcconnect.PlayControl
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.RemainTimeEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.entity.iosKeyboardAttrToAndroid
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.XrAdEntity
import net.dalmefen.http.XrAdUtil
import net.dalmefen.http.XrWebSocketEntity
import net.dalmefen.http.startRequest
import net.dalmefen.interfaces.MouseMode
import net.dalmefen.utils.AnimationListener
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.SDL2
import net.dalmefen.utils.TrafficInfo
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.fadeout
import net.dalmefen.utils.handlerAdClick
import net.dalmefen.utils.hideByScale
import net.dalmefen.utils.hideFromLeft
import net.dalmefen.utils.onClick
import net.dalmefen.utils.operatAdver
import net.dalmefen.utils.sendUmengEvent
import net.dalmefen.utils.showByScale
import net.dalmefen.utils.showFromLeft
import net.dalmefen.utils.showFromRight
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showNetSpeed
import net.dalmefen.utils.showOpenGameKeyboardDialog
import net.dalmefen.utils.toast
import net.dalmefen.view.CusADFrame
import net.dalmefen.view.CusAdFrameListener
import net.dalmefen.view.CusCtrlMenuView
import net.dalmefen.view.KeyboardFloatButon
import net.dalmefen.view.KeyboardManager
import net.dalmefen.view.MenuFloatClickListener
import net.dalmefen.view.MenuTopButon
import net.dalmefen.view.MyKeyboardOptionListener
import net.dalmefen.view.OnCusCtrlMenuListener
import net.dalmefen.view.OnFloatKeyboardListener
import net.dalmefen.view.OnKeyboardListener
import net.dalmefen.view.OnMenuSetDeviceListener
import net.dalmefen.view.OnMenuSettingListener
import net.dalmefen.view.OnScaleSelectListener
import net.dalmefen.view.OnSurfaceMoveFloatListener
import net.dalmefen.view.SurfaceMoveFloatBigButon
import net.dalmefen.view.SurfaceMoveFloatButon
import net.dalmefen.view.applabby.GameDetailView
import net.dalmefen.view.applabby.OnAppLabbyListener
import net.dalmefen.view.blackfullkeyboard.BlackFullKeyboard
import net.dalmefen.view.blackkeyboard.BlackKeyboardView
import net.dalmefen.view.cuskeyboard.CONTROLLERROCKERTYPE_LEFT
import net.dalmefen.view.cuskeyboard.CONTROLLERROCKERTYPE_RIGHT
import net.dalmefen.view.cuskeyboard.CusControllerPanel
import net.dalmefen.view.cuskeyboard.CusKeyboardPanel
import net.dalmefen.view.cuskeyboard.GamKeyboardTypeCode
import net.dalmefen.view.cuskeyboard.OnCusKeyboardPanelListener
import net.dalmefen.view.customloading.WinLoading
import net.dalmefen.view.gamekeyboard.GameKeyboardListener
import net.dalmefen.view.gamekeyboard.base.ControlListener
import net.dalmefen.view.keyboardlabby.OnLobbyPanelListener
import net.dalmefen.view.menulabby.CusKeyboardCommentView
import net.dalmefen.view.menulabby.CusMenuLabby
import net.dalmefen.view.menulabby.OnMenuLabbyListener
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.startActivity
import pl.droidsonroids.gif.GifImageView

/**
 * Session overlay controller: builds the in-game menu view and routes virtual keyboard, mouse,
 * gamepad, ad and menu callbacks to the stream (eventThread, mRtspClient) and to playView. Only
 * one of the keyboard panel and the controller panel is meant to sit in vkeyboard_frame at a time.
 */
class SDLControllerMenu(
    context: Context,
    val userCptId: String,
    val cptId: String,
    val playView: PlayControl,
    val menulabby: CusMenuLabby,
    val commentview: CusKeyboardCommentView,
    val floatmenu_keyboard: KeyboardFloatButon
) : BaseSDLController(context),
    OnKeyboardListener,
    GameKeyboardListener,
    OnCusCtrlMenuListener,
    CusAdFrameListener,
    ControlListener,
    OnCusKeyboardPanelListener,
    OnLobbyPanelListener,
    MyKeyboardOptionListener,
    OnSurfaceMoveFloatListener,
    OnScaleSelectListener,
    OnAppLabbyListener,
    OnMenuSetDeviceListener,
    OnMenuSettingListener,
    MenuFloatClickListener,
    OnMenuLabbyListener,
    OnFloatKeyboardListener {
    /**
     * Rebuilt by each initView around the two black keyboard views and null before the first
     * inflation, so onKeyDown and onKeyUp report false until the overlay exists.
     */
    var keyboardManager: KeyboardManager? = null
    private val TAG = SDLControllerMenu::class.java.simpleName

    /**
     * Host for whichever panel is active; it is a fresh view after every inflation, while the
     * panels themselves are reused.
     */
    private lateinit var vkeyboard_frame: FrameLayout//键盘选择弹出层
    private lateinit var topmenu: MenuTopButon
    private lateinit var connectingicon: GifImageView
    private lateinit var adframe: CusADFrame
    private lateinit var moveFloatBtn:SurfaceMoveFloatButon
    private lateinit var moveFloatBigBtn:SurfaceMoveFloatBigButon
    private lateinit var loadingview: WinLoading
    private lateinit var ickeyboard: LinearLayout
    private lateinit var iccontroller: LinearLayout
    private lateinit var guidimglayout: RelativeLayout//操作指引
    private lateinit var cusCtrlMenuView: CusCtrlMenuView
    private lateinit var menubuttonguidimglayout: RelativeLayout//菜单按钮操作指引
    private lateinit var menubtnguidimg: ImageView
    private var extended_keyboard: BlackKeyboardView? = null
    private var blackfullkeyboard: BlackFullKeyboard? = null

    private lateinit var delaylayout:LinearLayout
    private lateinit var fpstv:TextView
    private lateinit var delayimg: ImageView
    private lateinit var delaytv: TextView
    private lateinit var updownspeed: TextView//上行下行网速

    private lateinit var guidimg: ImageView//操作指引

    /**
     * Created once, on the first successful connection; its speed results arrive through handler
     * as what == 1 messages.
     */
    private var speedTraffic: TrafficInfo? = null

    /**
     * Holds 150dp converted to pixels for the current screen density, recomputed on every
     * inflation.
     */
    private var transWidth = 0f

    private var keyboardPanel: CusKeyboardPanel?=null//虚拟鼠标 虚拟键盘面板

    private var controllerPanel: CusControllerPanel?=null//虚拟手柄面板

    /**
     * Rebuilt on every dimension change and set to null on destroy, so playSound does nothing
     * before the first layout and after teardown.
     */
    private var soundPool: SoundPool?=null//键盘按下音效
    /**
     * Sample ids are only valid for the pool that loaded them, which is why both are reassigned
     * whenever soundPool is replaced.
     */
    private var controllerSoundId:Int?=null
    private var soundId:Int?=null

    /**
     * Only ever set to true, by sdlconnectSuccess. After that, showConnectingDialog shows the
     * reconnect loader instead of the connecting gif, and onConnectAdError no longer restores the
     * gif.
     */
    private var isConnectedSuccess=false

    /**
     * Called when the surface size changes. It rebuilds the whole overlay at the new size and then
     * swaps in a fresh sound pool.
     */
    override fun onDimensionChange(width: Int, height: Int) {
        super.onDimensionChange(width, height)
        // The panels outlive the overlay, so they leave the old frame before a new one is inflated.
        (keyboardPanel?.parent as? ViewGroup)?.removeView(keyboardPanel)
        (controllerPanel?.parent as? ViewGroup)?.removeView(controllerPanel)
        // initView rebinds every lateinit view field to the new hierarchy, so any reference held
        // from the old layout goes stale here.
        placeView(initView(), 0, 0, width, height)
        // The old pool is released before it is replaced, so its loaded samples are freed rather
        // than leaked across size changes.
        soundPool?.release()
        soundPool= SoundPool.Builder().build()
        controllerSoundId=soundPool?.load(context, R.raw.xboxclick2,1)
        soundId=soundPool?.load(context, R.raw.keyclick,1)
    }

    /**
     * Remembers the mouse mode to restore after a custom keyboard stops being used. It starts as
     * NormalMode rather than null, so the first keyboardUse(true) keeps NormalMode instead of
     * copying mouseMode. Once keyboardUse(false) has set it to null, the next keyboardUse(true)
     * records the current mouseMode.
     */
    private var lastMouseMode: MouseMode? = MouseMode.NormalMode
    /**
     * Inflates session_menu and binds every view field. Views that come from the constructor
     * (menulabby, floatmenu_keyboard) are only reconfigured, and keyboardPanel is not created
     * here.
     */
    private fun initView(): View {
        val view = View.inflate(context, R.layout.session_menu, null)
        extended_keyboard = view.findViewById(R.id.extended_keyboard)
        extended_keyboard?.setScaleChangeListener(this)
        blackfullkeyboard=view.findViewById(R.id.blackfullkeyboard)
        blackfullkeyboard?.setScaleChangeListener(this)
        vkeyboard_frame = view.findViewById(R.id.vkeyboard_frame)
        delaylayout=view.findViewById(R.id.delaylayout)
        fpstv=view.findViewById(R.id.fpstv)
        delayimg = view.findViewById(R.id.delayimg)
        delaytv = view.findViewById(R.id.delaytv)
        updownspeed = view.findViewById(R.id.updownspeed)
        topmenu = view.findViewById(R.id.topmenu)
        floatmenu_keyboard.setFloatKeyboardListener(this)
        loadingview=view.findViewById(R.id.loadingview)
        ickeyboard=view.findViewById(R.id.ickeyboard)
        iccontroller=view.findViewById(R.id.iccontroller)
        topmenu.menuFloatClickListener = this
        // Recomputed on every inflation in case the new configuration changes the density.
        transWidth = ScreenUtil.dip2px(context, 150f).toFloat()

        cusCtrlMenuView = view.findViewById(R.id.cusctrlmenuview)
        cusCtrlMenuView.setSDLClient(playView)
        cusCtrlMenuView.menuListener = this
        cusCtrlMenuView.setCptId(userCptId, cptId)
        // The control menu starts open on every inflation.
        cusCtrlMenuView.toggleMenu(true)

        // menulabby lives outside this layout, so it is only given the current playView, ids and
        // listener again.
        menulabby.setConfig(playView, userCptId, cptId, this)
        connectingicon = view.findViewById(R.id.connectingicongif)
        adframe = view.findViewById(R.id.adframe)
        adframe.listener = this
        moveFloatBigBtn= view.findViewById(R.id.surfacemovefloatbigbtn)
        moveFloatBigBtn.setListener(this)
        moveFloatBtn = view.findViewById(R.id.surfacemovefloatbtn)
        // The small move button gets a reference to the big one, so it can act on it when it is
        // toggled.
        moveFloatBtn.floatBigButon = moveFloatBigBtn
        moveFloatBtn.setListener(this)
        guidimg = view.findViewById(R.id.guidimg)
        guidimglayout = view.findViewById(R.id.guidimglayout)
        menubuttonguidimglayout = view.findViewById(R.id.menubuttonguidimglayout)
        menubtnguidimg = view.findViewById(R.id.menubtnguidimg)
        // The !! means session_menu must contain both extended_keyboard and blackfullkeyboard;
        // without either, inflation fails here.
        keyboardManager = KeyboardManager(context, extended_keyboard!!, blackfullkeyboard!!,this)

        // Created only once and kept across re-inflations. It sends controller input through
        // eventThread and reports to playView.
        if(controllerPanel==null){
            controllerPanel = CusControllerPanel(context, this)
            controllerPanel?.controlListener = this
            controllerPanel?.ctrlProxy = eventThread
            controllerPanel?.playerControl = playView
        }
        return view
    }

    /**显示菜单浮球**/
    fun showFloatMenu() {
        // Also shows the floating keyboard button, while hideFloatMenu hides only topmenu, so that
        // button stays visible while the menu ball is hidden.
        topmenu.visibility = View.VISIBLE
        floatmenu_keyboard.visibility = View.VISIBLE//虚拟键盘鼠标按钮
    }
    private fun hideFloatMenu(){
        topmenu.visibility = View.GONE
    }
    /**
     * Called when the stream connects. It shows the menu ball, starts speed sampling, applies the
     * stored screen-adapt setting and marks the connection live before telling both menus.
     */
    fun sdlconnectSuccess() {
        LogUtil.i(TAG,"sdlconnectSuccess")
        showFloatMenu()
        initNetSpeedTraffic()
        adaptScreenChanged(LoginManager.adaptScreen)
        isConnectedSuccess = true
        cusCtrlMenuView.connectSuccess()
        menulabby.connectSuccess()
        // The previous flag is read before it is set to true, so the menu-button guide can appear
        // at most once per stored flag, even if connection success repeats.
        val menuGuidShowed=LoginManager.menuGuidShowed
        LoginManager.menuGuidShowed=true
        //第一次进游戏且开启了菜单按钮指引
        if (!menuGuidShowed&&LoginManager.menuGuideImg.isNotBlank()) {
            hideFloatMenu()
            menubuttonguidimglayout.visibility = View.VISIBLE
            menubtnguidimg.showImage(context, LoginManager.menuGuideImg)
            menubuttonguidimglayout.onClick {
                LoginManager.menuGuidShowed=true
                menubuttonguidimglayout.fadeout {
                    showFloatMenu()
                }
            }
        }
    }


    private fun initNetSpeedTraffic() {
        // The null check keeps reconnects from starting a second sampler that posts to the same
        // handler.
        if (speedTraffic == null) speedTraffic = TrafficInfo(context, handler,10035)
    }

    /**
     * Shows a server-pushed image ad. Missing fields fall back to weight 1, zero position and
     * size, and no close delay. Video and link are left empty, so this path only shows images.
     */
    fun showAd(ad: XrWebSocketEntity) {
        LogUtil.i(TAG,"showAd")
        adframe.showCustomAdB(
            index = ad.weight ?: 1,
            id = "${ad.id}",
            imgUrl = ad.adverlocationpictureurl ?: "",
            videoUrl = "",
            translationX = ad.xaxis?.toFloat() ?: 0f,
            translationY = ad.yaxis?.toFloat() ?: 0f,
            wrate = ad.width?.toFloat() ?: 0f,
            rate = ad.rate?.toFloat() ?: 0f,
            isVideo = false,
            link = "",
            time = ad.allowCloseSecond ?: "",
            type = "${ad.advertype}",
            ad = ad
        )
    }

    /**连接是显示动画**/
    fun showConnectingDialog() {
        // Chooses by connection state. Before the first success, the connecting gif scales in, and
        // only if it is currently GONE, so repeated calls do not restart the animation. After a
        // success, the loader and a reconnect toast are shown instead.
        if(isConnectedSuccess){
            loadingview.show()
            context.toast("连接断开，正在重连")
        }else{
            if (connectingicon.visibility == View.GONE) {
                connectingicon.visibility = View.VISIBLE
                connectingicon.startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.anim_scale_in
                    )
                )
            }
        }
    }

    /**关闭连接动画**/
    fun hideConnectingDialog() {
        // The gif is set to GONE only when its scale-out ends, so it stays visible during the
        // animation; loadingview is hidden whether or not the gif was showing.
        if (connectingicon.visibility == View.VISIBLE) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.anim_scale_out)
            animation.setAnimationListener(object : AnimationListener() {
                override fun onAnimationEnd(animation: Animation?) {
                    super.onAnimationEnd(animation)
                    connectingicon.visibility = View.GONE
                }
            })
            connectingicon.startAnimation(animation)
        }
        loadingview.hide()
    }


    /**消耗菜单所有资源**/
    fun destoryControlMenu() {
        // Tears down one session. The companion-level showing flags on both panel classes are
        // cleared, so a later session does not start out believing a panel is open. Pending speed
        // messages are dropped, and soundPool becomes null so playSound does nothing.
        // super.destory runs last.
        adframe.destroy()
        speedTraffic?.stopCalculateNetSpeed()
        handler.removeMessages(1)
        CusKeyboardPanel.keyboardIsShowing=false
        CusControllerPanel.isCusControllerPaneIsShowing=false
        CusControllerPanel.isDefaultControllerPaneIsShowing=false
        soundPool?.release()
        soundPool=null
        super.destory()
    }

    /**显示键盘选择弹层**/
    private fun showKeyboardPanel(entity: ComKeyboardEntity?=null,isPreview:Boolean?=false) {
        (keyboardPanel?.parent as? ViewGroup)?.removeView(keyboardPanel)
        (controllerPanel?.parent as? ViewGroup)?.removeView(controllerPanel)
        // Both panels were just detached, so the frame is empty. The virtual-controller flag on
        // playView stays false unless a controller layout is parsed and shown without error.
        playView.addVGameController(false)
        // typecode holds an enum ordinal as a decimal string, so both controller kinds are
        // compared by their ordinal text; any other value, or a null entity, takes the keyboard
        // branch.
        if (entity != null && (entity.typecode == GamKeyboardTypeCode.CusController.ordinal.toString()//手柄
                    || entity.typecode == GamKeyboardTypeCode.CusController_ps.ordinal.toString())//PS手柄
        ) {
            if(controllerPanel==null){
                controllerPanel = CusControllerPanel(context, this)
                controllerPanel?.controlListener = this
                controllerPanel?.ctrlProxy = eventThread
                controllerPanel?.playerControl = playView
            }
            // The panel is attached before parsing. If decoding or parsing throws, it stays in the
            // frame, the exception is only logged and addVGameController(true) is skipped.
            vkeyboard_frame.addView(controllerPanel)
            try {
                // Decodes the keyboard text in place, so the entity passed in is changed for the
                // caller too.
                entity.keyboard= URLDecoder.decode(entity.keyboard)
                controllerPanel?.apply {
                    // Layouts marked "ios" are converted from keyboardattr with the entity's
                    // typecode, and a null keyboardattr gives an empty list. Any other layout is
                    // URL-decoded and parsed by fastjson as a JSON array of GameKeyEntity.
                    entity.viewList = if (entity.remark == "ios") {
                        entity.keyboardattr?.let {
                            iosKeyboardAttrToAndroid(
                                it,
                                entity.typecode
                            )
                        } ?: arrayListOf()
                    } else {
                        JSON.parseArray(
                            URLDecoder.decode(entity.keyboardattr),
                            GameKeyEntity::class.java
                        )
                    }
                    showCustomController(entity)
                }
                playView.addVGameController(true)
            }catch (ex: Exception) {
                LogUtil.e(TAG,ex.message,ex)
            }
        } else {
            // Created once, starting GONE. The cast requires the inherited eventThread to be a
            // CtrlProxy; otherwise the cast throws a ClassCastException.
            if(keyboardPanel==null){
                keyboardPanel = CusKeyboardPanel(context, this)
                keyboardPanel?.setCusControlListener(this)
                keyboardPanel?.setCtrlProxy(eventThread as CtrlProxy)
                keyboardPanel?.setPlayerControl(playView)
                keyboardPanel?.visibility = View.GONE
            }
            vkeyboard_frame.addView(keyboardPanel)
            // Deferred with post so that building or showing the keyboard runs after the panel has
            // been added to the frame.
            keyboardPanel?.post {
                if (entity != null) {
                    try {
                        entity.keyboard= URLDecoder.decode(entity.keyboard)
                        keyboardPanel?.apply {
                            entity.viewList = if (entity.remark == "ios") {
                                // iOS layouts keep typecode "8" or "9" and every other code
                                // becomes "1". For example, "5" becomes "1" while "9" stays "9";
                                // the rewritten code is then used for the conversion.
                                entity.typecode = if ("8" == entity.typecode || "9" == entity.typecode) {
                                    entity.typecode
                                } else {
                                    "1"
                                }
                                entity.keyboardattr?.let {
                                    iosKeyboardAttrToAndroid(
                                        it,
                                        entity.typecode
                                    )
                                } ?: arrayListOf()
                            } else {
                                JSON.parseArray(
                                    URLDecoder.decode(entity.keyboardattr),
                                    GameKeyEntity::class.java
                                )
                            }
                            showKeyboard(entity,isPreview)
                        }
                    } catch (ex: Exception) {
                        LogUtil.e(TAG,ex.message,ex)
                    }
                } else {
                    // With no entity the panel starts a blank custom keyboard; createNewKeyboard
                    // and createCusKeyboard reach this path.
                    keyboardPanel?.createNewCusKeyboard()
                }
            }
        }
    }

    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        LogUtil.i(TAG,"onKeyDown keycode:$keyCode")
        // Returns false when no keyboardManager exists yet, so the key is left to other handlers.
        return keyboardManager?.onKeyDown(keyCode, event) ?: false
    }

    /**
     * Maps Android gamepad key codes to controller button indices 0 to 15 and sends the press or
     * release for the given device. For example, DPAD_LEFT becomes 14 and START becomes 9. An
     * unmapped key returns true without sending anything, so it is still reported as handled.
     */
    fun onKeyControler(deviceId: Int, keyCode: Int, event: KeyEvent?, isPressed: Boolean):Boolean {
        LogUtil.i(TAG,"onKeyDown keycode:$keyCode")
        val scancode:Int=when(keyCode){
            KeyEvent.KEYCODE_BUTTON_A->0
            KeyEvent.KEYCODE_BUTTON_B->1
            KeyEvent.KEYCODE_BUTTON_X->2
            KeyEvent.KEYCODE_BUTTON_Y->3
            KeyEvent.KEYCODE_DPAD_UP->12
            KeyEvent.KEYCODE_DPAD_DOWN->13
            KeyEvent.KEYCODE_DPAD_LEFT->14
            KeyEvent.KEYCODE_DPAD_RIGHT->15
            KeyEvent.KEYCODE_BUTTON_L1->4
            KeyEvent.KEYCODE_BUTTON_R1->5
            KeyEvent.KEYCODE_BUTTON_L2->6
            KeyEvent.KEYCODE_BUTTON_R2->7
            KeyEvent.KEYCODE_BUTTON_THUMBL->10
            KeyEvent.KEYCODE_BUTTON_THUMBR->11
            KeyEvent.KEYCODE_BUTTON_START->9
            KeyEvent.KEYCODE_BUTTON_SELECT->8
            else->return true
        }
        mRtspClient?.sendControllerButtonEvent(deviceId, isPressed, scancode)
        return true
    }

    fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return keyboardManager?.onKeyUp(keyCode, event) ?: false
    }

    /**更新账号信息**/
    fun updateCptInfo() {
        cusCtrlMenuView.setCptId(userCptId, cptId)
    }

    /**onpause 处理广告**/
    fun onPause() {
        adframe.onpause()
    }

    /**onResume 处理广告**/
    fun onResume() {
        adframe.onResume()
    }

    /**
     * Acts only while the ad frame is GONE, so a second call does not replace an ad on screen.
     * Null geometry falls back to 0f, the error link is empty and the ad type is fixed at "2".
     */
    fun showConnectAd(ad: XrAdEntity) {
        if (adframe.visibility == View.GONE) {
            adframe.visibility = View.VISIBLE
            adframe.showConnectAdBig(
                ad.adverlocationpictureurl ?: "",
                ad.xaxis?.toFloat() ?: 0f,
                ad.yaxis?.toFloat() ?: 0f,
                ad.width?.toFloat() ?: 0f,
                ad.rate?.toFloat() ?: 0f,
                ad.ouradverjumpurl ?: "",
                "",
                "2",
                ad
            )
        }
    }

    /**
     * Uses the ad cached for slot "2", and only when its show flag is "1".
     */
    fun showConnectXrAd() {
        val connectAd = XrAdUtil.loadAd("2")
        if (connectAd != null&&connectAd.adverisshow=="1") {
           LogUtil.i(TAG,"connectAd:${connectAd.xaxis} ${connectAd.yaxis}  ${connectAd.width} ${connectAd.rate}")
           // Unlike showConnectAd, a missing position or size skips the ad entirely instead of
           // defaulting to 0. The !! below applies to the fields checked just above.
           if(connectAd.xaxis!=null&&connectAd.yaxis!=null&&connectAd.rate!=null&&connectAd.width!=null){
               if (adframe.visibility == View.GONE) {
                   adframe.visibility = View.VISIBLE
                   adframe.showConnectAdBig(connectAd.adverlocationpictureurl ?: "",
                       connectAd.xaxis!!.toFloat(),
                       connectAd.yaxis!!.toFloat(),
                       connectAd.width!!.toFloat(),
                       connectAd.rate!!.toFloat(),
                       connectAd.ouradverjumpurl ?: "",
                       connectAd.ouradverjumpurlforerror ?: "",
                       connectAd.advertype ?: "",
                       connectAd)
               }
           }
        }
    }

    fun listBitrate() {
        menulabby.setListBitrate()
    }

    /**
     * Sends one virtual key. The code ranges track modifiers: 16, 17 and 18 are shift, control and
     * alt; 91 and 92 are the left and right win keys; 160 to 165 are the left and right shift,
     * control and alt, in that order.
     */
    override fun processVirtualKey(
        virtualKeyCode: Int,
        down: Boolean,
        shifMode: Boolean?,
        ctrlMode: Boolean?,
        altMode: Boolean?,
        winMode: Boolean?,
        lwinMode: Boolean?,
        rwinMode: Boolean?,
        lshifMode: Boolean?,
        rshifMode: Boolean?,
        lctrlMode: Boolean?,
        rctrlMode: Boolean?,
        laltMode: Boolean?,
        raltMode: Boolean?
    ) {
        LogUtil.d(TAG, "virtualKeyCode code:$virtualKeyCode down:$down ")
        // A modifier's own event stores its state, true on press and false on release, so it stays
        // held for later keys until it is released.
        if (virtualKeyCode==91||virtualKeyCode==92||virtualKeyCode in 16..18||virtualKeyCode in 160..165) {//win shift ctrl alt 左 右
           shiftKeyMap[virtualKeyCode] = down
        }

        // Each modifier flag is true if that modifier is held in shiftKeyMap, or if the caller's
        // mode flag is set and this is a press. For example, 'A' (65) with shiftKeyMap[16] true
        // sends shift on both down and up, but shifMode true sends shift on the down event only.
        // meta comes from winMode alone.
        eventThread.sendKeyEvent(
                pressed = down,
                keycode = virtualKeyCode,
                shift = shiftKeyMap[16] == true || (shifMode == true && down),
                lshift = shiftKeyMap[160] == true || (lshifMode == true && down),
                rshift = shiftKeyMap[161] == true || (rshifMode == true && down),
                meta = winMode == true && down,
                lmeta = shiftKeyMap[91] == true || (lwinMode == true && down),
                rmeta = shiftKeyMap[92] == true || (rwinMode == true && down),
                control = shiftKeyMap[17] == true || (ctrlMode == true && down),
                lcontrol = shiftKeyMap[162] == true || (lctrlMode == true && down),
                rcontrol = shiftKeyMap[163] == true || (rctrlMode == true && down),
                alt = shiftKeyMap[18] == true || (altMode == true && down),
                lalt = shiftKeyMap[164] == true || (laltMode == true && down),
                ralt = shiftKeyMap[165] == true || (raltMode == true && down)
        )
    }

    /**
     * Ids 100 to 102 are left, right and middle buttons. 105 and 106 scroll by +200 and -200 and
     * act on release only, so one tap gives one wheel step. Any other id is ignored.
     */
    override fun processMouseKey(keyId: Int, pressed: Boolean) {
        LogUtil.d(TAG, "ProcessMouseKey$keyId $pressed")
        when (keyId) {
            100 -> mouseLeft(pressed, true)
            101 -> mouseRight(pressed)
            102 -> eventThread.sendMouseKey(pressed, SDL2.Button.MIDDLE)
            105 -> //滚轮上
                if (!pressed) eventThread.sendMouseWheel(0f, 200f)
            106 -> //滚轮下
                if (!pressed) eventThread.sendMouseWheel(0f, -200f)
            else -> {
            }
        }
    }

    /**
     * Records when the last key-state query was sent.
     */
    private var lasttimeMil: Long = 0

    private var isReverseLandscape=false
    override fun getKeyState() {
        // The time is stamped before the query is sent to mRtspClient.
        lasttimeMil = System.currentTimeMillis()
        mRtspClient?.getKeyState()
    }

    /**
     * 点击标准键盘消失
     */
    override fun onVKeyboardHide() {
        floatmenu_keyboard.showByScale()
    }

    //点击标准键盘出现
    override fun onVKeyboardShow() {
        floatmenu_keyboard.hideByScale()
    }

    /**
     *  退出虚拟鼠标和虚拟手柄
     */
    override fun onExitPanel(isController: Boolean) {
       // Only the controller exit also clears playView's virtual-controller flag and tells the
       // menu. Both paths refresh the menu's keyboard state afterwards.
       if(isController){
           vkeyboard_frame.removeView(controllerPanel)
           playView.addVGameController(false)
           cusCtrlMenuView.exitGameController()
       }else{
           vkeyboard_frame.removeView(keyboardPanel)
       }
        cusCtrlMenuView.refreshKeyboardState()
    }

    /**
     *  在虚拟鼠标和虚拟手柄里切换标准键盘
     */
    override fun onTransKeyboard(entity: ComKeyboardEntity) {
        // The entity is not used; the lobby just opens on the official keyboard list.
        menulabby.showFromLeft()
        menulabby.showOfficalKeyboard()
    }

    /**
     * While a custom keyboard is in use, LoginManager.curMouseMode follows the keyboard's gameMode
     * (0 when null) and touch mode is turned off. On release it goes back to the user's setting,
     * and touch mode returns only if the remembered mode was TouchMode.
     */
    override fun keyboardUse(isUsing: Boolean, gameMode: Int?) {
        LogUtil.i(TAG,"keyboardUse $isUsing gameMode:$gameMode curmode:${mouseMode}")
        if (isUsing) {
            if (lastMouseMode == null) {
                lastMouseMode = mouseMode
            }
            LoginManager.curMouseMode = gameMode ?: 0
            cusCtrlMenuView.toggleTouchMode(false, gameMode)
        } else {
            LoginManager.curMouseMode = LoginManager.curSettingMouseMode
            cusCtrlMenuView.toggleTouchMode(lastMouseMode == MouseMode.TouchMode, gameMode)
            lastMouseMode = null
        }
    }

    /**
     * menu浮窗出现
     */

    override fun onKeyboardMenuShow(checked: Boolean) {
        // Hides the menu ball while a panel's own menu is checked open; the control menu is always
        // hidden here.
        topmenu.visibility = if (checked) View.GONE else View.VISIBLE
        cusCtrlMenuView.visibility = View.GONE
    }

    /**
     * 打开我的收藏
     */
    override fun onOpenMyCollections(isController: Boolean) {
        menulabby.showFromLeft()
        menulabby.onOpenMyCollections(isController)
    }

    /**
     * 打开系统设置
     */
    override fun onOpenMenuSettingView() {
        menulabby.showFromLeft()
        menulabby.showSetting(1)
    }


    override fun onNeedHideCursor(hide: Boolean) {
        // The interface default runs first. Then the flag is stored and the cursor status is set
        // to 9 to hide or 1 to show.
        super<OnCusKeyboardPanelListener>.onNeedHideCursor(hide)
        LogUtil.i(TAG,"onNeedHideCursor $hide")
        needHideCursor = hide
        if (hide) {
            setCursorStatus(9, 0, 0)
        } else {
            setCursorStatus(1, 0, 0)
        }
    }

    override fun onCreateCancel() {
        // Clears every child of the frame, whichever panel it is, before hiding the system
        // keyboard.
        vkeyboard_frame.removeAllViews()
        hideKeyboard()
    }

    override fun hideKeyboard() {
        keyboardManager?.hideKeyboard()
    }
    override fun showKeyboard() {
       keyboardManager?.showKeyboard()
    }


    /**
     * 传递鼠标移动
     */
    override fun onMouseMove(dx: Float, dy: Float, isCpi: Boolean) {
        moveMouse(dx, dy, isCpi)
    }

    /**
     * A null code is ignored. Only presses play a click, and the modifier flags are left to
     * processVirtualKey's defaults.
     */
    override fun onCustomKeyDown(keyCode: Int?, down: Boolean) {
        LogUtil.i("EventData", "onCustomKeyDown keycode:$keyCode  down:$down")
        keyCode?.let {
            if(down)playSound()
            processVirtualKey(it, down)
        }
    }

    override fun onCustomRockerKeyDown(keyCode: Int?, down: Boolean) {
        // Stick-driven keys are sent like other custom keys, but silently.
        keyCode?.let {
            processVirtualKey(it, down)
        }
    }
    override fun onGameControllerKeyDown(keycode: Int, down: Boolean) {
        LogUtil.i("EventData", "onGameControllerKeyDown $keycode $down")
        if(down)playSound(true)
        // Virtual controller buttons are sent under the fixed virtual-controller device id,
        // separate from physical pads that use their own deviceId.
        mRtspClient?.sendControllerButtonEvent(Consts.DEVICEID_VGAMECONTROLLER, down,keycode)
    }

    override fun onGameControllerAxisEvent(type: Int, x: Float, y: Float) {
        // Left and right stick types map to the two thumbstick axes; any other type is dropped.
        if(type== CONTROLLERROCKERTYPE_LEFT){
            mRtspClient?.sendControllerAxisEvent(Consts.DEVICEID_VGAMECONTROLLER,FDGamepadElement.KeyCode.DPAD_THUMBSTICK_L,x,y)
        }else if(type== CONTROLLERROCKERTYPE_RIGHT){
            mRtspClient?.sendControllerAxisEvent(Consts.DEVICEID_VGAMECONTROLLER,FDGamepadElement.KeyCode.DPAD_THUMBSTICK_R,x,y)
        }
    }


    override fun onCustomMouseLeftClick(down: Boolean) {
        LogUtil.i("EventData", "sdlcontroller LeftClick $down x:${mouseX}  y:${mouseY}")
        mouseLeft(down)
        if(down)playSound()
    }

    override fun onCustomMouseRightClick(down: Boolean) {
        LogUtil.i("EventData", "sdlcontroller RightClick")
        mouseRight(down)
        if(down)playSound()
    }

    override fun onCustomMouseCenter(down: Boolean) {
        LogUtil.i("EventData","sdlcontroller CenterClick")
        mouseMiddle(down)
        if(down)playSound()
    }

    override fun onCustomMouseScrollUp() {
        LogUtil.i("EventData","sdlcontroller ScrollUp ")
        // Scroll up sends (-1, -1) and scroll down (1, 1), the reverse sign of the wheel values in
        // processMouseKey; both always play a click.
        mouseScroll(-1f,-1f)
        playSound()
    }

    override fun onCustomMouseScrollDown() {
        LogUtil.i("EventData","sdlcontroller ScrollDown ")
        mouseScroll(1f,1f)
        playSound()
    }

    override fun showKeyboardLobby() {
        menulabby.showFromLeft()
        menulabby.showOfficalKeyboard()
    }

    override fun showMyAssetLabby() {
        super<OnCusCtrlMenuListener>.showMyAssetLabby()
    }


    /**
     * Does nothing if the controller panel is already attached. Otherwise the keyboard panel exits
     * first, so only one panel occupies the frame, and the default controller is shown.
     */
    override fun togglerGameController() {
        if(controllerPanel==null){
            controllerPanel = CusControllerPanel(context, this)
            controllerPanel?.controlListener = this
            controllerPanel?.ctrlProxy = eventThread
            controllerPanel?.playerControl = playView
        }
        // isAttachedToWindow == false also excludes a null panel, but the panel was created just
        // above.
        if (controllerPanel?.isAttachedToWindow == false) {//自定义控制器
            keyboardPanel?.exitPanel()
            vkeyboard_frame.addView(controllerPanel)
            controllerPanel?.showDefaultController()
            playView.addVGameController(true)
        }
    }
    override fun hideMyKeyboard() {
        keyboardManager?.hideKeyboard()
    }

    override fun showMyKeyboard() {
        keyboardManager?.showKeyboard()
    }

    override fun surfaceviewRecover() {
        playView.surfaceviewRecover()
    }

    override fun moveSurfaceView(dx: Float, dy: Float) {
        playView.moveSurfaceView(dx,dy)
    }

    override fun menuOpen(checked: Boolean) {
        LogUtil.i(TAG,"menuopen $checked")
        // Opening the menu hides the ball. Closing it brings the ball back only if neither panel
        // has its own menu open, so it does not cover a panel's menu.
        if (checked){//打开
            hideFloatMenu()
        }else{//隐藏
            val controllerMenuShow=controllerPanel?.getIsMenuShow()?:false
            val keyboardMenuShow=keyboardPanel?.getIsMenuShow()?:false
            LogUtil.i(TAG,"controllerMenuShow:$controllerMenuShow  keyboardMenuShow:$keyboardMenuShow")
            if(!controllerMenuShow&&!keyboardMenuShow){
                showFloatMenu()
            }
        }
    }

    override fun frameResolutionChanged(height: Int,surfacewidth: Int,surfaceheight: Int) {
        // After a resolution change, the full keyboard's scale is reset and the surface returns to
        // scale 1, which also hides the move button.
        super.frameResolutionChanged(height,surfacewidth,surfaceheight)
       blackfullkeyboard?.resumeScale()
        onScaleSelect(1f)
    }


    override fun createNewKeyboard() {
        showKeyboardPanel()
    }

    override fun showKeyboard(keyboard: ComKeyboardEntity) {
        showKeyboardPanel(keyboard)
        cusCtrlMenuView.refreshKeyboardState()
    }

    /**
     * Closes both the keyboard state in the menu and whichever panels are open, then leaves the
     * control menu open.
     */
    override fun autoCloseKeyboard() {
        cusCtrlMenuView.autoCloseKeyboard()
        cusCtrlMenuView.toggleMenu(true)
        keyboardPanel?.exitPanel()
        controllerPanel?.exitPanel()
    }

    override fun showHelperCenter() {
        menulabby.showFromLeft()
        menulabby.showHelpCenter()
    }

    override fun openAppLabby() {
        super<OnCusCtrlMenuListener>.openAppLabby()
    }

    override fun onShowDisplaySetting() {
        hideFloatMenu()
    }

    override fun onShowSystemSettings() {
        hideFloatMenu()
    }

    override fun onGetTime() {
        playView.goGetFreeTime()
    }



    override fun togglerVmouse(checked: Boolean) {
       showVMouse(checked)
    }

    override fun closeController() {
        controllerPanel?.exitPanel()
    }
     override fun closeKeyboard() {
        keyboardPanel?.exitPanel()
    }
    override fun onConnectAdError() {
        LogUtil.i(TAG,"onConnectAdError")
        // Restores the connecting gif only while the first connection is still pending.
        if(!isConnectedSuccess){
            connectingicon.visibility = View.VISIBLE
        }
    }

    override fun onAdClick(id: String?, link: String?, isRewardAd: Boolean?) {
        // A reward ad ignores the link. Any other ad opens WebActivity only when the link is
        // non-blank, and the cast needs context to be an Activity.
        if (isRewardAd == true) {
            playView.showRewardAd("loding","YOUR_REWARD_AD_ID")
        } else {
            if (!link.isNullOrBlank()) {
                (context as Activity).startActivity<WebActivity>("action" to "ad", "weburl" to link, "id" to id)
            }
        }
    }
    override fun onWebAdClick(type: String?, xrAdEntity: XrAdEntity?) {
        // The cast makes the ad report and click handling fail unless context is an Activity.
        val context: Context = this.context as Activity
        context.operatAdver("5","",xrAdEntity?.id.toString(),waitTime = "")
        context.handlerAdClick(type,xrAdEntity)
    }



    fun startTest(mode: String, showCursor: Boolean) {
        // showCursorBg must be set before setMouseMode, which then sees the new value.
        showCursorBg = showCursor
        setMouseMode(mode)
    }


    fun updateStatsInfo(bundle: Bundle) {
        // Only the delayTime entry of the bundle is read.
        topmenu.updateDelayState(bundle.getInt("delayTime"))
    }


    /**
     * Colors the FPS label: 0 to 29 red, 30 to 49 orange, anything else green. For example, 45
     * gives orange, while 60 or a negative value gives green. Any exception is swallowed,
     * including one from fpstv before the first inflation.
     */
    fun updateFrameRate(frameRate:Int){
        try {
            fpstv.text="FPS $frameRate"
            val fpsColor=if (frameRate in 0..29)R.color.red_ff0000
            else if (frameRate in 30..49) R.color.orange_ff8400
            else R.color.green_32f83e
            fpstv.setTextColorResource(fpsColor)
        }catch (ex: Exception) {
        }
    }

    override fun openAcountManager(gameid: String?, gameName: String?, isNowRent: Boolean?, isLocalExist: Boolean?) {
    }
    fun updateTimeValue(entity: RemainTimeEntity) {
        menulabby.updateTimeValue(entity)
    }
    override fun onMyKeyboardPanelClose() {
        topmenu.isEnabled = true
    }
    override fun showMyKeyboard(keyboard: ComKeyboardEntity) {
        topmenu.isEnabled = true
        showKeyboardPanel(keyboard, false)
    }

    override fun createCusKeyboard() {
        topmenu.isEnabled = true
        showKeyboardPanel()
    }

    override fun onFloatMove(dx: Float, dy: Float) {
        // The drag deltas are negated before the surface is moved.
        playView.moveSurfaceView(-dx,-dy)
    }

    override fun onBackCenter() {
        playView.backCenter()
    }
    override fun showDevicesView() {

    }
    /**
     * True only while the controller panel is attached to a window, not merely created.
     */
    fun isVGameControllerShow():Boolean{
        return this.controllerPanel?.isAttachedToWindow==true
    }

    private var curNeedAdaptNotch = false
    private var down = "0k/s"
    private var up = "0k/s"
    /**
     * Converts the last download speed text to k/s. Text ending in "k/s" is read directly;
     * otherwise "m/s" is stripped and the value multiplied by 1024, so "1.5m/s" gives 1536. Text
     * that is neither form throws NumberFormatException. Before the first update it returns 0 from
     * "0k/s".
     */
    fun getDownSpeed():Float{
        return if (down.endsWith("k/s")){
            down.replace("k/s","").toFloat()
        }else{
            down.replace("m/s","").toFloat()*1024
        }
    }
    /**
     * Built with the no-argument Handler, so it runs on the looper of the thread that creates this
     * object. Only what == 1 is handled: the upspeed and downspeed doubles are formatted, stored
     * for getDownSpeed and shown.
     */
    private val handler:Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    up = showNetSpeed(msg.data.getDouble("upspeed"))
                    down = showNetSpeed(msg.data.getDouble("downspeed"))
                    updownspeed.text="↑ $up  ↓ $down"
                }
            }
            super.handleMessage(msg)
        }
    }

    fun hideDelayInfo(){
        // Nothing in this class makes the delay layout visible again.
        delaylayout.visibility=View.GONE
    }

    fun changeKeyState(capsState: Int, numLockState: Int, insertState: Int) {
        extended_keyboard?.changesKeyState(capsState, numLockState, insertState)
        blackfullkeyboard?.changesKeyState(capsState, numLockState, insertState)
    }

    /**
     * Keyed by the modifier codes checked in processVirtualKey; a missing key counts as not held,
     * because comparing null with true gives false.
     */
    private val shiftKeyMap:MutableMap<Int,Boolean> = HashMap()
    fun externalDevicesChanged(externalKeyboardMouseConnected:Boolean,externalControllerConnected:Boolean){
        // Each indicator appears only while that kind of external device is connected.
        ickeyboard.visibility=if(externalKeyboardMouseConnected){
            View.VISIBLE
        }else{
            View.GONE
        }
         iccontroller.visibility=if(externalControllerConnected){
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    override fun onScaleSelect(scale: Float) {
        playView.scaleSurfaceView(scale)
        // The move button is only offered while the surface is zoomed beyond 1; at 1f or below it
        // is hidden.
        moveFloatBtn.toggleShow(scale>1f)

        blackfullkeyboard?.setCurScale(scale)
        extended_keyboard?.setCurScale(scale)
    }

    override fun onAppLabbySelectKeyboard(
        gameid: String?,
        gameName: String?,
        gameDetailView: GameDetailView
    ) {

    }

    fun autoOpenGamekey(isController:Boolean) {
       // Only shows a tip in the menu; no panel is opened here.
       cusCtrlMenuView.showFindControllerOrKeyboardTip(isController)
    }

    fun setCurScreenIsReverseLandscape(isReverScreen: Boolean) {
        LogUtil.i(TAG,"setCurScreenIsReverseLandscape $isReverScreen")
        this.isReverseLandscape=isReverScreen
    }

    override fun goRentAccount(gameid: String, gameName: String) {
        playView.goRentAccount(gameid, gameName)
    }

    /**
     * Only passed through to menulabby.
     */
    fun setPeerDataChannelHandler(peerDataChannelHander: PeerDataChannelHander?) {
        menulabby.setPeerDataChannelHandler(peerDataChannelHander)
    }

    override fun closeMenuSettingView() {
       showFloatMenu()
    }

    override fun onCursorTypeChanged(type: String) {
        LogUtil.i(TAG,"onCursorTypeChanged $type")
        setMouseMode(type)
    }

    override fun openMenuLabby(showDevices: Boolean) {
        menulabby.showFromLeft()
        if(showDevices)menulabby.showDevices()
    }
    override fun openDiskManager() {
    }

    override fun hideShorCutBar() {

    }

    override fun onKeyboardTypeChanged() {
        // Switches the on-screen keyboard to the type saved in LoginManager.
        keyboardManager?.toggleKeyboard(LoginManager.vKeyboardType)
    }

    override fun harfScreenRockerChange() {
        // Forwarded only while the keyboard panel is attached.
        if(keyboardPanel?.isAttachedToWindow==true){
            keyboardPanel?.harfScreenRockerChange()
        }
    }

    override fun screenChanged(isAdaptScreen: Boolean,adaptNotchScreen: Boolean) {
        // The surface is adapted first, then the overlay follows the adapt flag; the notch flag
        // only goes to playView.
        playView.screenChanged(isAdaptScreen,adaptNotchScreen)
        adaptScreenChanged(isAdaptScreen)
    }

    override fun onFloatBollVisibleChange() {

    }

    override fun onMouseSizeChanged() {
        mouseSizeChange()
    }

    override fun onControllerTypeChanged() {
        togglerGameController()
    }

    /**
     * Showing the virtual mouse first closes the controller panel and clears the
     * virtual-controller flag. The keyboard panel is added only if not already attached, because
     * adding a view that already has a parent throws. Hiding acts only when the companion flag
     * says the mouse is showing.
     */
    override fun showVMouse(isShow: Boolean) {
        if(isShow) {
            controllerPanel?.exitPanel()
            playView.addVGameController(false)
            if(keyboardPanel==null){
                keyboardPanel = CusKeyboardPanel(context, this)
                keyboardPanel?.setCusControlListener(this)
                keyboardPanel?.setCtrlProxy(eventThread as CtrlProxy)
                keyboardPanel?.setPlayerControl(playView)
                keyboardPanel?.visibility = View.GONE
            }
            if (keyboardPanel?.isAttachedToWindow == false) {
                vkeyboard_frame.addView(keyboardPanel)
            }
            // Deferred so the default mouse is shown after the addView has been processed.
            keyboardPanel?.post {
                keyboardPanel?.showDefaultMouse()
            }
        }
        else if(CusKeyboardPanel.vMouseIsShowing) {
            keyboardPanel?.exitPanel()
        }

    }

    override fun showVController(isShow: Boolean) {
        if(isShow){
            togglerGameController()
        }else{
            // Only the default controller is closed here; a custom controller layout stays open.
            if(CusControllerPanel.isDefaultControllerPaneIsShowing){
                controllerPanel?.exitPanel()
            }
        }
    }

    override fun hideVKeyboard() {
       // Relies on the companion-level flags, so it closes a custom controller or a keyboard, but
       // not the default controller or the plain virtual mouse.
       if(CusControllerPanel.isCusControllerPaneIsShowing){
           controllerPanel?.exitPanel()
       }
       if(CusKeyboardPanel.keyboardIsShowing){
           keyboardPanel?.exitPanel()
       }
    }

    override fun onKeyboardSave() {

    }
    override fun showOpenGameKeyboardDialog(msg:String) {
        // Confirming the dialog closes the lobby and then starts a new custom keyboard.
        showOpenGameKeyboardDialog(context, msg){
            menulabby.hideFromLeft()
            createNewKeyboard()
        }
    }
    override fun showLastController() {
        try {
            // The panel is removed first, so adding it again below does not fail because it
            // already has a parent.
            vkeyboard_frame.removeView(controllerPanel)
            keyboardPanel?.exitPanel()
            if(controllerPanel==null){
                controllerPanel = CusControllerPanel(context, this)
                controllerPanel?.controlListener = this
                controllerPanel?.ctrlProxy = eventThread
                controllerPanel?.playerControl = playView
            }
            // The saved layout is loaded before the panel is attached; any failure is only logged.
            controllerPanel?.showLastController()
            vkeyboard_frame.addView(controllerPanel)
            playView.addVGameController(true)
        } catch (ex: Exception) {
                LogUtil.e(TAG,ex.message,ex)
        }
    }

    override fun showLastKeyboard() {
        controllerPanel?.exitPanel()
        if(keyboardPanel==null) {
            keyboardPanel = CusKeyboardPanel(context, this)
            keyboardPanel?.setCusControlListener(this)
            keyboardPanel?.setCtrlProxy(eventThread as CtrlProxy)
            keyboardPanel?.setPlayerControl(playView)
            keyboardPanel?.visibility = View.GONE
        }
        // The saved keyboard is loaded before the panel is attached. The addView is guarded
        // because the panel may still be in the frame, and it stays hidden (GONE) unless the panel
        // makes itself visible.
        keyboardPanel?.showLastKeyboard()
        try {
            vkeyboard_frame.addView(keyboardPanel)
        } catch (ex: Exception) {
            LogUtil.e(TAG,ex.message,ex)
        }
    }

    override fun onKeyAlphaChange(progress: Int) {
        // The alpha is applied to whichever panels are attached; detached panels are skipped.
        if(keyboardPanel?.isAttachedToWindow==true){
            keyboardPanel?.alphaChange(progress)
        }
        if(controllerPanel?.isAttachedToWindow==true){
            controllerPanel?.alphaChange(progress)
        }
    }

    override fun toggleKeyboardAutoHide(checked: Boolean) {
        // Auto-hide is switched only on attached panels, so a panel attached later does not pick
        // up this setting from here.
        if(keyboardPanel?.isAttachedToWindow==true){
            if(checked){
                keyboardPanel?.startAutoHide()
            }else{
                keyboardPanel?.closeAutoHide()
            }
        }
        if(controllerPanel?.isAttachedToWindow==true){
            if (checked) {
                controllerPanel?.startAutoHide()
            } else {
                controllerPanel?.closeAutoHide()
            }
        }
    }

    override fun startDiagnose() {
        playView.startDiagnose()
    }

    override fun checkMenuSetVController() {
        // Same path as showVController(true), which opens the default controller through
        // togglerGameController.
        showVController(true)
    }

    // Declared by both OnLobbyPanelListener and OnMenuLabbyListener, each with no action.
    override fun onAssistKeyClick(keycode: Int) {}
    override fun openAudio(wantOpen: Boolean) {}

    override fun onFindNewDevices() {
        LogUtil.i(TAG,"onFindNewDevices")
        // Switched to the UI thread because the device callback may arrive on another thread.
        context.runOnUiThread {
            cusCtrlMenuView.findDevices()
        }
    }
    override fun openQuestionFeedBack() {
       playView.openQuestionFeedBack()
    }

    override fun newSpeedfChanged() {
        eventThread.newSpeedfChanged()
    }

    fun updateMenuSetView(needAdaptNotch: Boolean){
        // The panels are reloaded after invalidation via post, so they lay out again under the new
        // notch setting; the flag itself is only stored.
        this.curNeedAdaptNotch=needAdaptNotch
        if(keyboardPanel?.isAttachedToWindow==true) {
            keyboardPanel?.invalidate()
            keyboardPanel?.post {
                keyboardPanel?.loadViews()
            }
        }
        if(controllerPanel?.isAttachedToWindow==true) {
            controllerPanel?.invalidate()
            controllerPanel?.post {
                controllerPanel?.loadViews()
            }
        }
    }
    /**
     * Plays nothing unless key sounds are on in LoginManager. Controller input uses the controller
     * click and all other input uses the key click, at full volume on both channels, priority 0,
     * no loop and normal rate.
     */
    private fun playSound(isController:Boolean?=false){
        if (LoginManager.keySound) {
            val id=if(isController == true) {
                controllerSoundId
            }else{
                soundId
            }
            id?.let {
                soundPool?.play(it, 1f, 1f, 0, 0, 1f)
            }
        }
    }

    override fun onMenuFloatClick() {
        // The menu tap is recorded in both event trackers before the control menu opens.
        XrEvent.addEvent("cloud_menu")
        context.sendUmengEvent("cloud_all","cloud_click","cloud_menu")
        cusCtrlMenuView.toggleMenu(true)
    }

    fun diagnoseResult(data: Bundle?) {
        menulabby.updateNetDiagnoseResult(data)
    }

    /**
     * Types 1 to 8 open lobby pages; 6, 7 and 8 open setting pages 2, 3 and 1. Any other type does
     * nothing.
     */
    fun openMenuByType(type: Int) {
        when(type){
            1->{
                menulabby.showFromLeft()
                menulabby.showOfficalKeyboard()
            }
            2->{
                menulabby.showExchangAccountList()
            }
            3->{
                menulabby.showDiskManager()
            }
            4->{
                openAppLabby()
            }
            5->{
                showHelperCenter()
            }
            6->{
                menulabby.showFromLeft()
                menulabby.showSetting(2)
            }
            7->{
                menulabby.showFromLeft()
                menulabby.showSetting(3)
            }
            8->{
                menulabby.showFromLeft()
                menulabby.showSetting(1)
            }
        }
    }

    /**
     * Refreshes the menu's keyboard state right after the panel is set up for a new keyboard.
     */
    override fun onCreateNewKeyboard() {
           createNewKeyboard()
        cusCtrlMenuView.refreshKeyboardState()
    }
    override fun onShowHelperCenter() {
        showHelperCenter()
    }

    override fun onFloatKeyboardClick() {
        // Logged before the on-screen keyboard is toggled to the saved type.
        XrEvent.addEvent("cloud_keyboard")
        keyboardManager?.toggleKeyboard(LoginManager.vKeyboardType)
    }
     override fun showMoonLight(){
        // Sends the openMoonBox request with the token and userCptId, passed through addMac. The
        // loading view is shown at start and hidden in onFinish; a successful reply closes every
        // keyboard and controller.
        startRequest(
            "openMoonBox",
            addMac(arrayOf("token" to LoginManager.token,
                "userCptId" to (userCptId?:""))),
            callBack = object : JsonCallback<SimpleResult>() {
                override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>) {
                    super.onStart(request)
                    playView.showLoading()
                }
                override fun onSuccess(response: Response<SimpleResult>) {
                    LogUtil.i(TAG,"showMoonLight success")
                    autoCloseKeyboard()
                }
                override fun onFinish() {
                    super.onFinish()
                    playView.hideLoading()
                }
            }
        )
    }

    override fun onChangeDefaultMouseMode() {
        // Acts only when both panels have been created and neither is attached; a null panel gives
        // null, which is not false, so the mode is left unchanged.
        if(controllerPanel?.isAttachedToWindow==false&&keyboardPanel?.isAttachedToWindow==false){//切换无控制模式
            LoginManager.curMouseMode = LoginManager.curSettingMouseMode
            cusCtrlMenuView.onChangeDefaultMouseMode()
        }
    }

    override fun onChangeDefaultControllerType() {
        // If the controller is attached, it switches its default type there. If the keyboard is
        // attached, nothing happens. With no panel attached, the controller panel is created if
        // needed, attached and switched.
        if(controllerPanel?.isAttachedToWindow==true){
            controllerPanel?.onChangeDefaultControllerType()
            cusCtrlMenuView.toggleMenu(true)
        }else if(keyboardPanel?.isAttachedToWindow==true){
           //不对应
        }else{//切换无控制模式  =》切换成手柄模式
            if(controllerPanel==null){
                controllerPanel = CusControllerPanel(context, this)
                controllerPanel?.controlListener = this
                controllerPanel?.ctrlProxy = eventThread
                controllerPanel?.playerControl = playView
            }
            vkeyboard_frame.addView(controllerPanel)
            controllerPanel?.onChangeDefaultControllerType()
            cusCtrlMenuView.toggleMenu(true)
        }
    }

    override fun onShowCommentView(id: Int) {
        // Slides the comment view in and loads the comments for the given keyboard id.
        commentview.showFromRight()
        commentview.showKeyboardComment(id)
    }

    override fun onDefaultVMouseChanged() {
        // Mirrors onChangeDefaultControllerType for the virtual mouse: applied to an attached
        // keyboard panel, ignored while the controller is attached, otherwise the keyboard panel
        // is attached first.
        if(keyboardPanel?.isAttachedToWindow==true){
            keyboardPanel?.onDefaultVMouseChanged()
            cusCtrlMenuView.toggleMenu(true)
        }else if(controllerPanel?.isAttachedToWindow==true){
            //不对应
        }else{
            if(keyboardPanel==null){
                keyboardPanel = CusKeyboardPanel(context, this)
                keyboardPanel?.setCusControlListener(this)
                keyboardPanel?.setCtrlProxy(eventThread as CtrlProxy)
                keyboardPanel?.setPlayerControl(playView)
                keyboardPanel?.visibility = View.GONE
            }
            vkeyboard_frame.addView(keyboardPanel)
            keyboardPanel?.onDefaultVMouseChanged()
            cusCtrlMenuView.toggleMenu(true)
        }
    }

    fun updateTopMenuState(needAdaptNotch: Boolean) {
    }
    fun showBuyCardView() {
        // Opens the lobby on the time-card purchase page.
        menulabby.showFromLeft()
        menulabby.showBuyTimeCardView()
    }
}
