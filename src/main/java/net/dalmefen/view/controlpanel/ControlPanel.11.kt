package net.dalmefen.view.controlpanel

import android.media.SoundPool
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.application.LoginManager
import net.dalmefen.base.CtrlProxy
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ConfOptionEntity
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.MouseOption
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.getFromAssets
import net.dalmefen.utils.setVisible
import net.dalmefen.view.ZoomOptionView
import net.dalmefen.view.cuskeyboard.AssistKeyView
import net.dalmefen.view.cuskeyboard.CusKeyAttrView
import net.dalmefen.view.cuskeyboard.CusKeyType
import net.dalmefen.view.cuskeyboard.CusMouseWheelView
import net.dalmefen.view.cuskeyboard.CusSlideMouseView
import net.dalmefen.view.cuskeyboard.IBaseKeyboardView
import net.dalmefen.view.cuskeyboard.KeyViewImpl
import net.dalmefen.view.cuskeyboard.MouseKeyView
import net.dalmefen.view.cuskeyboard.OnAddKeyPopUpWindowListener
import net.dalmefen.view.cuskeyboard.OnAssistKeyListener
import net.dalmefen.view.cuskeyboard.OnControllerPopListener
import net.dalmefen.view.cuskeyboard.OnMultyKeyViewListener
import net.dalmefen.view.gamekeyboard.CusSlidView
import net.dalmefen.view.gamekeyboard.OnKeyZoneSelectListener
import net.dalmefen.view.gamekeyboard.base.ControlListener

class ControlPanel : FrameLayout, OnAssistKeyListener, OnMultyKeyViewListener, OnMultyKeyEditFrameListener,
    OnAddKeyPopUpWindowListener, OnKeyZoneSelectListener, OnControllerPopListener {
    internal val TAG = ControlPanel::class.java.simpleName

    internal var originalEntity: ComKeyboardEntity? = null

    private var isHidingState = false
    private var isSurfaceZoomBig = false
    private var isExternMode = false
    var isTest = false
    internal var isEditing: Boolean = false

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var surfaceWidth: Int = 0
    private var surfaceHeight: Int = 0

    private lateinit var soundPool: SoundPool
    private var assistSoundId: Int = 0

    lateinit var curKeyboardType: KeyboardType
        private set
    private lateinit var  curAssistViewMap: MutableMap<Int?, GameKeyEntity>

    private lateinit var  holdKeyMap: MutableMap<Int, IBaseKeyboardView>

    private lateinit var  keyEditListener: OnControlPanelKeyListener

    private lateinit var  curLayoutMouseOption: MouseOption
    internal lateinit var curShowType: KeyboardShowType

    private var cusControlListener: ControlListener? = null

    private lateinit var mouseExtraViewList: MutableList<View>
    internal var mouseExtrsKeyList: MutableList<GameKeyEntity>? = null

    private var assistMicrophoneView: AssistKeyView? = null
    private var assistHideView: AssistKeyView? = null
    private var assistZoomInView: AssistKeyView? = null
    private var assistMouseModeView: AssistKeyView? = null

    private var slidview: CusSlidView? = null

    private var keybaordConfOption: ConfOptionEntity? = null

    private var ctrlProxy: CtrlProxy? = null

    lateinit var textWatcher: TextWatcher
        private set

    private fun deleteGameKeyCollection(keyboardId: String, successCallback: () -> Unit) {
        startGetRequest("gamekey/deleteGameKeyCollection.json",
            addMac( "token" to LoginManager.token,
                    "gameKeyId" to  keyboardId
            ),
            callback = object : JsonCallback<SimpleResult>() {
                // Loading shows at start and hides in onFinish, whether the request succeeds or
                // fails.
                override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>) {
                    super.onStart(request)
                    showLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    hideLoading()
                }

                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    successCallback.invoke()
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    // A toast appears only for MyException errors; other failures are silent and
                    // successCallback is not called.
                    if (response?.exception is MyException){
                        CusToast.show(context, (response.exception as MyException).errorBean.message)
                    }
                }
            })
    }

    private fun loadKeybordVAttr(entity: ComKeyboardEntity, onloadSuccess: (ComKeyboardEntity) -> Unit) {
        LogUtil.i(TAG, "showCuskeyboard url ${entity.keyConfigUrl}")
        // If viewList is already filled, onloadSuccess runs at once on the calling thread. With no
        // keyConfigUrl or a null body, onloadSuccess is never called.
        if (entity.viewList.isNullOrEmpty()) {
            entity.keyConfigUrl?.let {
                loadAttrByUrl(it) { json ->
                    if (json != null) {
                        entity.viewList = JSON.parseArray(json, GameKeyEntity::class.java)
                        onloadSuccess(entity)
                    }
                }
            }
        } else {
            onloadSuccess(entity)
        }
    }

    private fun loadAttrByUrl(url: String, callback: (String?) -> Unit) {
        // Only onSuccess is overridden, so a failed download never calls the callback.
        OkGo.get<String>(url).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                callback(response?.body())
            }
        })
    }

    private fun loadMouseExtraInfo(callback: (String?) -> Unit) {
        startGetRequest("cloud/getMouseVersionTypeUrl.json",
            addMac("token" to LoginManager.token),
            callback = object : JsonCallback<String>() {
                override fun onSuccess(response: Response<String>?) {
                    super.onSuccess(response)
                    callback(response?.body())
                }

                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    // Passing null on error lets the caller fall back to the cached list or the
                    // bundled asset.
                    callback(null)
                }
            })
    }

    private fun addUseHistoryRecord(keyboardId: String) {
        startGetRequest("gamekey/addGameKeyHistory.json",
            addMac( "token" to LoginManager.token,
                    "gameKeyId" to  keyboardId),
            callback = object : JsonCallback<SimpleResult>() {})
    }

    fun screenChanged() {
        LogUtil.i(TAG, "screenChanged width:$width  height:$height")
        // Each keyboard child recomputes itself for the new size; other children are left as they
        // are.
        for (index in 0 until findViewById<FrameLayout>(R.id.controlviewcontainer).childCount) {
            val childView = findViewById<FrameLayout>(R.id.controlviewcontainer).getChildAt(index)
            if(childView is IBaseKeyboardView){
                childView.initView()
            }
        }
    }

    fun alphaChange(progress: Int) {
        for (index in 0 until findViewById<FrameLayout>(R.id.controlviewcontainer).childCount) {
            val childView = findViewById<FrameLayout>(R.id.controlviewcontainer).getChildAt(index)
            if(childView is IBaseKeyboardView){
                childView.alphaChange(progress)
            }
        }
        // Assist entries only get the value stored, so it takes effect when their views are next
        // built from these entities.
        for (entity in curAssistViewMap.values){
            entity.alphaProgress = progress
        }
    }

    fun playAssistSound() {
        if (LoginManager.keySound){
            // Plays at full left/right volume, no loop, normal rate, and only when key sound is
            // on.
            soundPool.play(assistSoundId, 1f, 1f, 0, 0,1f)
        }
    }

    fun surfaceChange(sWidth: Int, sHeight: Int, width: Int, height: Int, isAdaptNotch: Boolean = false) {
        screenWidth = sWidth
        screenHeight = sHeight
        surfaceWidth = width
        surfaceHeight =  height
        // The sizes must be stored before initViewContainer so it lays out with the new values.
        // The keyboard is rebuilt only when one is loaded and extern mode is off.
        initViewContainer()
        originalEntity?.let {
            if (!isExternMode) {
                showKeyboard(it, curShowType)
            }
        }
    }

    fun setTestMode() {
        isTest = true
    }

    override fun onControllerSelectChanged(entity: ComKeyboardEntity) {
    }

    fun onScaleSelect() {
        slidview?.onScaleEnableChanged()
    }

    override fun onDetachedFromWindow() {
        // Any exception from the superclass detach is caught here and not rethrown.
        try {
            super.onDetachedFromWindow()
        }catch (e: Exception){

        }
    }

    fun onMenuCursorOptionChanged(curMouseOption: MouseOption) {
        LogUtil.i(TAG, "onMenuCursorOptionChanged "+JSON.toJSONString(curMouseOption))
        // A null option defaults to optMode 0 and slidmouseMode 1.
        slidview?.setOptMode(curMouseOption?.optMode ?: 0, curMouseOption?.slidmouseMode ?: 1)
        // The mouse is disabled only in touch mode (optMode 0) with clickEnable 0.
        slidview?.setMouseEnable(
            !(curMouseOption?.optMode == 0 && curMouseOption?.clickEnable == 0)
        )
        // Double tap is on only for optMode 0 together with slidmouseMode 0.
        slidview?.setDoubleTapEnable(curMouseOption?.optMode == 0 &&
                curMouseOption?.slidmouseMode == 0)
        assistMouseModeView?.setMouseModeTouch(curMouseOption.optMode, curMouseOption.slidmouseMode)
        showMouseExtraView(curMouseOption)
    }

    private fun showMouseExtraView(option: MouseOption) {
        // Extra mouse views exist only when the config asks for them (needShowMouseExtra == 1),
        // the keyboard typecode is "1" and keys are not hidden; otherwise any existing ones are
        // removed and the list is cleared.
        if (keybaordConfOption?.needShowMouseExtra != 1 || originalEntity?.typecode != "1" || isHidingState) {
            if (!mouseExtraViewList.isNullOrEmpty()) {
                mouseExtraViewList.forEach {
                    findViewById<FrameLayout>(R.id.controlviewcontainer)?.removeView(it)
                }
                mouseExtraViewList.clear()
            }
            return
        }

        // A null optMode counts as non-touch, so the extra views are removed in that case too.
        var isTouchMode: Boolean = false
        if (option.optMode != null) {
            isTouchMode = option.optMode == 0
        }
        if (!isTouchMode) {
            if (!mouseExtraViewList.isNullOrEmpty()) {
                mouseExtraViewList.forEach {
                    findViewById<FrameLayout>(R.id.controlviewcontainer)?.removeView(it)
                }
                mouseExtraViewList.clear()
            }
        } else {
            // New views are built only while the list is empty, so repeated calls do not stack
            // duplicate views on the container.
            if (mouseExtraViewList.isNullOrEmpty()) {
                if (mouseExtrsKeyList != null && !mouseExtrsKeyList.isNullOrEmpty()) {
                    showMouseExtraViewList()
                } else {
                    // Source order: a URL from the server is downloaded first; if the server gives
                    // none, a list already in memory is reused; if there is none, the bundled
                    // asset is parsed. If the URL comes back but its download fails, nothing is
                    // shown.
                    loadMouseExtraInfo() {
                        if (it != null) {
                            loadAttrByUrl(it) { json ->
                                if (json != null) {
                                    mouseExtrsKeyList = JSON.parseArray(json, GameKeyEntity::class.java)
                                    showMouseExtraViewList()
                                }
                            }
                        } else if (!(mouseExtrsKeyList == null || mouseExtrsKeyList.isNullOrEmpty())) {
                            showMouseExtraViewList()
                        } else {
                            val json = getFromAssets(context, "MouseExtraInfo_532.json")
                            if (json != null) {
                                LogUtil.i(TAG, "MouseExtraInfo:$json")
                                mouseExtrsKeyList =
                                    JSON.parseArray(json, GameKeyEntity::class.java)
                                showMouseExtraViewList()
                            }
                        }
                    }
                }
            }
        }
    }

    fun showMouseExtraViewList() {
        // Every created view goes into mouseExtraViewList so showMouseExtraView can later remove
        // exactly these views. Entries of other types are skipped.
        mouseExtrsKeyList?.forEach {
            if (it.type == CusKeyType.MOUSSLIDE) {
                val parent = findViewById<FrameLayout>(R.id.controlviewcontainer)
                val mouseSlideView = CusSlideMouseView(context, it)
                mouseSlideView.setLongPressScrollEnable(true)
                mouseExtraViewList.add(mouseSlideView)
                mouseSlideView.setAttrView(findViewById<CusKeyAttrView>(R.id.view_attr))
                mouseSlideView.setControlListener(cusControlListener)
                mouseSlideView.setPanelListener(keyEditListener)
                mouseSlideView.setCtrlProxy(ctrlProxy)
                mouseSlideView.setMode(false)
                parent.addView(mouseSlideView)
            } else if (it.type == CusKeyType.MOUSE) {
                // Button and wheel entities take the global key alpha; the slide entity keeps its
                // own alphaProgress.
                it.alphaProgress = LoginManager.allKeyAlpha
                val parent = findViewById<FrameLayout>(R.id.controlviewcontainer)
                val mouseSlideView = MouseKeyView( context, it)
                mouseExtraViewList.add(mouseSlideView)
                mouseSlideView.setLongPressScrollEnable(true)
                mouseSlideView.setAttrView(findViewById<CusKeyAttrView>(R.id.view_attr))
                mouseSlideView.setMode(false)
                mouseSlideView.setControlListener(cusControlListener)
                mouseSlideView.setPanelListener(keyEditListener)
                mouseSlideView.setCtrlProxy(ctrlProxy)
                parent.addView(mouseSlideView)
            } else if (it.type == CusKeyType.MOUSEWHEEL) {
                it.alphaProgress = LoginManager.allKeyAlpha
                val parent = findViewById<FrameLayout>(R.id.controlviewcontainer)
                val mouseWheelView = CusMouseWheelView( context, it)
                mouseExtraViewList.add(mouseWheelView)
                mouseWheelView.setLongPressScrollEnable(true)
                mouseWheelView.setAttrView(findViewById<CusKeyAttrView>(R.id.view_attr))
                // Only the wheel follows the current edit state, and it gets no ctrlProxy; the
                // other two are always created in non-edit mode.
                mouseWheelView.setMode(isEditing)
                mouseWheelView.setControlListener(cusControlListener)
                mouseWheelView.setPanelListener(keyEditListener)
                parent.addView(mouseWheelView)
            }
        }
    }

    fun onHideStateChanged(isHide: Boolean) {
        hideKeys(isHide)
        assistHideView?.setHideState(isHide)
    }

    fun onSelectSkinChanged() {
        originalEntity?.let { showKeyboard(it!!, curShowType) }
    }

    fun onAudioRecordingStateChanged() {
        assistMicrophoneView?.setMicrophoneStateChanged()
    }

    fun onAddExternKeyboardMouse() {
        // Only optMode 1 is switched, to optMode 0 with slidmouseMode 0, and the change is then
        // passed on; other modes are left as they are.
        if (curLayoutMouseOption.optMode == 1) {
            curLayoutMouseOption.optMode = 0
            curLayoutMouseOption.slidmouseMode = 0
            onCursorOptionChanged(curLayoutMouseOption)
        }
    }

    fun scaleSurfaceView(scale: Float) {
        // Only a scale above 1 counts as zoomed; exactly 1.0 is treated as not zoomed.
        isSurfaceZoomBig = scale > 1.0f
        assistZoomInView?.setZoomState(isSurfaceZoomBig)
    }

    fun onCustomKeyUp(keyCode: Int) {
        // Releasing a held key cancels its hold and drops it from the map; key codes not in the
        // map are ignored.
        if (!holdKeyMap.isNullOrEmpty() && holdKeyMap.containsKey(keyCode)) {
            val cusView = holdKeyMap[keyCode]
            if (cusView is KeyViewImpl) {
                cusView.cancelHold()
            }
            holdKeyMap.remove(keyCode)
        }
    }

    fun onZoomLockChanged(isLock: Boolean) {
       // The slide view and the zoom option view are always shown opposite to each other; the
       // option view gets the current mouse option whenever it becomes visible.
       slidview?.setVisible(isLock)
       findViewById<ZoomOptionView>(R.id.zoomoptionv)?.setVisible(!isLock)
        if (!isLock) {
            findViewById<ZoomOptionView>(R.id.zoomoptionv)?.setMouseOption(curLayoutMouseOption)
        }
    }

    fun onZoomOpen(open: Boolean) {
        slidview?.setVisible(!open)
        findViewById<ZoomOptionView>(R.id.zoomoptionv)?.setVisible(open)
        findViewById<ZoomOptionView>(R.id.zoomoptionv)?.setZoomOpen(open)
        if (open) {
            findViewById<ZoomOptionView>(R.id.zoomoptionv)?.setMouseOption(curLayoutMouseOption)
        }
    }

    internal fun showLoading() {

    }

    internal fun hideLoading() {

    }

    fun findDevices() {
    }

    fun connectSuccess() {
    }
}
