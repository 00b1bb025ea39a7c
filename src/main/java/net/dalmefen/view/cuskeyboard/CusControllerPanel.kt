/*
 * Hosts an on-screen game-controller overlay: it shows a key layout over the screen and lets the
 * user switch layouts, edit, save, share and collect them, pick skins, and control mouse and
 * auto-hide settings. A layout entity fetched from the server goes into showCustomController,
 * which keeps a clone in originalEntity; loadViews then waits for measurement and resetEditMode
 * builds one child view per key inside ctrlviewcontainer. Editing works on a second clone,
 * curEntity, over a KeyZoneView. Saving reads the key views back with getEntityAttrList, uploads a
 * snapshot image, posts the layout and shows the saved result. The companion object's flags and
 * caches are shared with every instance, the auto-hide timer runs between attach and detach, and
 * the hosting context must be an Activity.
 */
package net.dalmefen.view.cuskeyboard

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.view_cusgamecontroller.view.*

import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.PlayControl
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.CtrlProxy
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.GameKeyResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SDLKeyEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.entity.iosKeyboardAttrToAndroid
import net.dalmefen.http.Apis
import net.dalmefen.http.Httpclient
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.FileUtils
import net.dalmefen.utils.ImageCompressUtil
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.fade
import net.dalmefen.utils.fadeOut
import net.dalmefen.utils.hideFromTop
import net.dalmefen.utils.onClick
import net.dalmefen.utils.save
import net.dalmefen.utils.showFromTop
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showInputKeyboardNameDialog
import net.dalmefen.utils.showKeyboardAutohideDialog
import net.dalmefen.utils.showKeyboardEditTipdialog
import net.dalmefen.utils.showSaveKeyboardOverDialog
import net.dalmefen.utils.toJson
import net.dalmefen.utils.unzipFile
import net.dalmefen.view.gamekeyboard.CusSlidView
import net.dalmefen.view.gamekeyboard.KeyZoneView
import net.dalmefen.view.gamekeyboard.OnKeyZoneSelectListener
import net.dalmefen.view.gamekeyboard.base.ControlListener

import okhttp3.Call

import org.jetbrains.anko.dip
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onFocusChange

class CusControllerPanel : FrameLayout, OnAttrViewListener,
    OnKeyZoneSelectListener, OnSpinnerMouseModeListener,
    OnControllerPopListener {

    /**
     * Tag passed to every LogUtil call in this panel.
     */
    internal val TAG = "CusControllerPanel"
    /**
     * 55 dp converted to pixels for this panel's context.
     */
    private val DEFAULT_MOUSEVIEW_SIZE = context.dip(55)
    private var DEFAULT_VIEW_LOCATION = Pair(0.5f, 0.1f)

    /**
     * Set by showCustomController from its ispreView argument; while true the auto-hide timer
     * never fades the keys.
     */
    private var isPreviewState: Boolean = false
    /**
     * Handed to every key, rocker and direction-bar view that resetEditMode creates, so it must be
     * set before a layout is loaded for those views to receive it.
     */
    var controlListener: ControlListener? = null

    /**
     * True only while showCustomController runs; it is set at the start and cleared at the end of
     * that method.
     */
    private var isLoadControlering = false//是否正在切换键位

    /**
     * Delegates.notNull makes a read before initView assigns the value throw
     * IllegalStateException.
     */
    private var surfaceWidth: Int by Delegates.notNull()
    private var surfaceHeight: Int by Delegates.notNull()

    /**
     * Created anew by resetEditMode each time play mode is rebuilt; null until the first non-edit
     * load.
     */
    private var slideView: CusSlidView? = null
    /**
     * Added beneath the keys in edit mode only, at child index 0; loadPicUrl hides it while the
     * snapshot is drawn.
     */
    private var zoneView: KeyZoneView? = null
    /**
     * Filled asynchronously by findKeyboardType after the first layout pass; showCustomController
     * searches it for curGameEntity, so until the request returns that search finds nothing.
     */
    internal var allGames: List<ShareGameEntity> = arrayListOf()

    /**
     * The entry of allGames whose id equals the shown layout's gameTypeId, or the previous value
     * if no entry matches.
     */
    internal var curGameEntity: ShareGameEntity? = null

    /**
     * Created on first use; this panel is its listener and receives onSpinnerMouseModeChange.
     */
    private val mouseModePopupWindow: MouseModePopUpWindow by lazy {
        MouseModePopUpWindow(context, this)
    }
    /**
     * Replaced with a fresh popup each time the layout spinner is tapped; the previous one is
     * dismissed first.
     */
    internal var controllerListPopUpWindow: ControllerListPopUpWindow? = null


    /**
     * When true the menu toggle is hidden, its clicks are ignored, auto-hide does not start and no
     * history or lastController is recorded.
     */
    var isKeyboardForNewUserGuide = false//是否是新版本用户指南显示的键盘

    /**
     * Shows and hides the loading indicator around requests and the save flow.
     */
    var playerControl: PlayControl? = null

    /**
     * Compared with 0 before the keys are restored to LoginManager.allKeyAlpha in
     * dispatchTouchEvent, startAutoHide and closeAutoHide.
     */
    private var curAlpha = 0

    /**
     * Remembers which shortcut view the compose-keys frame is re-editing, set by
     * onShortCutsReEdit.
     */
    private var curEditShortCutsView: CusShortCutsView? = null

    /**
     * All constructors end in initView, so the layout is inflated and the screen size read before
     * any other call.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * cusKeyboardListener is assigned in the body, which runs after the property initialisers, so
     * the listener survives; other constructors leave it null.
     */
    constructor(context: Context, listener: OnCusKeyboardPanelListener? = null) : super(context) {
        cusKeyboardListener = listener
        initView()
    }

    /**
     * Inflates the layout, stores the screen size and defers menu wiring, the game-type request
     * and skin list setup to post so the inflated children are attached first.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_cusgamecontroller, this, true)

        // Casts the context to Activity; a non-Activity context fails here with
        // ClassCastException.
        surfaceWidth = ScreenUtil.getScreenWidth(context as Activity)
        surfaceHeight = ScreenUtil.getScreenHeight(context as Activity)

        // Runs after the current message, so click listeners and the skin list are wired once the
        // view is attached and laid out.
        post {
            initMenu()
            findKeyboardType {
                allGames = it
            }
            initSkin()
        }

        // The zone view is created once and reused; resetEditMode adds and removes it as the mode
        // changes.
        zoneView = KeyZoneView(context)
            .apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                keyZoneListener = this@CusControllerPanel
            }
    }

    /**
     * Starts with an empty list; the skin button fills it from listHandleKeySkin, and selections
     * go through onSelectSkinCallback.
     */
    private fun initSkin() {
        skinAdapter = SkinAdpater(arrayListOf(), checkedSkin = onSelectSkinCallback())
        ctrl_skin_list.apply {
            layoutManager =
                LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = skinAdapter
        }
    }

    private fun addShortKeys(entity: GameKeyEntity, isEditable: Boolean = false) {

    }

    /**
     * Wires every menu control; each handler logs an XrEvent and then acts on originalEntity,
     * curEntity or the stored LoginManager settings.
     */
    private fun initMenu() {
        //收藏 更多设置 自定义键盘
        ctrl_normal_collections.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_MyCollect")
            cusKeyboardListener?.onOpenMyCollections(true)
        }
        ctrl_normal_moreset.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_more")
            cusKeyboardListener?.onOpenMenuSettingView()
        }

        ctrl_normal_edit.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_edit")
            // Layouts whose first view has version below 5 get a one-time tip dialog before
            // editing; the flag is set before the dialog so it is shown only once, and newer or
            // empty layouts go straight to startEdit.
            if (originalEntity?.viewList?.isNotEmpty() == true && originalEntity?.viewList!![0].version < 5) {
                if (!LoginManager.keyboardEditTipdialogShowed) {
                    LoginManager.keyboardEditTipdialogShowed = true
                    showKeyboardEditTipdialog(context) { startEdit() }
                } else {
                    startEdit()
                }
            } else {
                startEdit()
            }
        }
        //关闭编辑
        ctrl_edit_close.onClick {
            // With a loaded layout, the edit copy is dropped and play mode rebuilt from
            // originalEntity; with none, the default layout is fetched instead.
            XrEvent.addEvent("cloud_menu_SetUp_edit_cancel")
            if (originalEntity != null) {
                curEntity = null
                ctrl_edit_layout.visibility = View.GONE
                ctrl_normal_layout.visibility = View.VISIBLE
                ctrlmenuctrlbtn.visibility = View.VISIBLE
                resetEditMode(false)
            } else {
                showDefaultController()
            }

        }
        // Restores the edit copy's views to the original's list and rebuilds the edit views; a
        // clone is made first if editing had no copy.
        ctrl_edit_reset.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_edit_reset")
            if (curEntity == null) curEntity = originalEntity?.clone()
            curEntity?.viewList = originalEntity?.viewList
            resetEditMode(true)
        }
        // A curEntity id of -1 marks a new layout, so an empty keyboardId is sent; for example id
        // 17 sends "17". A blank name shows a toast and a name dialog whose result goes through
        // the same uniqueness check.
        ctrl_edit_save.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_edit_preservation")
            val isNew = curEntity?.id?.let { it == -1 } ?: false
            val keyboardId = if (isNew) "" else curEntity?.id.toString()
            val keyboardName = ctrl_edit_keyboardname.text.toString()
            if (keyboardName.isNotBlank()) {
                checkKeyboardNameUnique(keyboardId, keyboardName)
            } else {
                CusToast.show(context, "请输入键盘名称")
                showInputKeyboardNameDialog(context) { checkKeyboardNameUnique(keyboardId, it) }
            }

        }
        // This checkbox only shows or hides ctrl_frame.
        ctrl_ck.onCheckedChange { buttonView, isChecked ->
            ctrl_frame.visibility = if (isChecked) View.VISIBLE else View.GONE
        }

        // Slides the menu in or out and tells the listener; ignored while the panel serves the
        // new-user guide.
        ctrlmenuctrlbtn.onCheckedChange { buttonView, isChecked ->
            if (!isKeyboardForNewUserGuide) {
                if (isChecked) {
                    XrEvent.addEvent("cloud_menu_SetUp_on")
                    menucontainer.showFromTop()
                } else {
                    XrEvent.addEvent("cloud_menu_SetUp_off")
                    menucontainer.hideFromTop {}
                }
                cusKeyboardListener?.onKeyboardMenuShow(isChecked)
            }

        }
        // The attribute editor reports back through this panel's OnAttrViewListener methods.
        ctrl_view_attr.viewListener = this@CusControllerPanel
        // Shares the shown layout with an empty game type; on success showEvaluate refreshes which
        // buttons are visible.
        ctrl_normal_sharelayout.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_Upload")
            ctrl_ck.isChecked = false
            shareKeyboard(
                "",
                originalEntity?.id?.toString()
            ) { showEvaluate() }
        }
        // Nothing happens when the shown layout has no id.
        ctrl_normal_comment.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_evaluate")
            originalEntity?.id?.let {
                cusKeyboardListener?.onShowCommentView(it)
            }
        }

        //skin
        ctrl_normal_skin.onClick {
            // The skin frame is shown only after the skin list request succeeds.
            XrEvent.addEvent("cloud_menu_SetUp_skin")
            listHandleKeySkin {
                skinAdapter?.setNewData(it.skins)
                ctrl_skin_frame.visibility = View.VISIBLE
            }

        }
        // An empty click handler so taps on the skin overlay do not reach the views beneath it.
        ctrl_skin_frame.onClick { }
        ctrl_skin_close.onClick {
            ctrl_skin_frame.fadeOut()
        }
        // Stores the chosen skin id, reloads the default layout, tells the server the new default
        // skin and fades the frame out; nothing but the fade happens without a selection.
        ctrl_skin_use.onClick {
            //设置当前使用的皮肤 皮肤是否已经下载处理
            curSelectSkinEntity?.let { skinentity ->
                if (skinentity.local != null && skinentity.local == 1) {
                    skinentity.id?.let {
                        LoginManager.controllerSkinId = it
                    }
                    showDefaultController()

                } else {
                    skinentity.id?.let {
                        LoginManager.controllerSkinId = it
                        showDefaultController()
                    }
                }
                skinentity.id?.let {
                    setDefaultHandleKeySkin(it)
                }
            }
            ctrl_skin_frame.fadeOut()
        }
        ctrl_skin_download.onClick {
            downloadSkin()
        }

        //模式选择
        ctrl_gamemousemode_spinner_tv.onClick {
            // The same mode popup drops below whichever spinner was tapped, normal or edit.
            mouseModePopupWindow.showAsDropDown(it)
        }
        ctrl_edit_gamemousemode_spinner_tv.onClick {
            mouseModePopupWindow.showAsDropDown(it)
        }
        //键盘选择
        ctrl_controller_spinner_tv.onClick { view ->
            addEvent("cloud_SetUp_GamePad")
            // The old popup is closed before the list request, and a new popup opens when the data
            // arrives; the current layout id, or -1 with none, is passed to it.
            controllerListPopUpWindow?.dismiss()
            listOfficialAndCollectionGameKey { data ->
                controllerListPopUpWindow = ControllerListPopUpWindow(context, data, originalEntity?.id ?: -1, this).apply {
                    showAsDropDown(view)
                }
            }
        }
        ctrl_edit_keyboardname?.onFocusChange { _, _ ->
        }
        // A checked box means the mouse is disabled, so the stored setting and slideView receive
        // the inverse while the cursor-hide callback receives the checked value.
        ctrl_normal_mouseenable_ck.onCheckedChange { buttonView, isChecked ->
            LoginManager.controllermouseenable = !isChecked
            slideView?.setMouseEnable(!isChecked)
            cusKeyboardListener?.onNeedHideCursor(isChecked)
            addEvent("cloud_menu_SetUp_DisableMouse_${if (isChecked) "off" else "on"}")
        }

        // The saved state is applied before the listener is attached, so restoring it does not
        // fire the handler.
        ctrl_normal_dormancy_ck.isChecked =
                LoginManager.keyboardAutoHideDefalut
        ctrl_normal_dormancy_ck.onCheckedChange { buttonView, isChecked ->
            LoginManager.keyboardAutoHideDefalut = isChecked
            // Turning auto-hide off brings the keys back to the stored alpha at once in case they
            // were faded.
            if (!isChecked) {
                alphaChange(LoginManager.allKeyAlpha)
            }

        }

    }

    /**
     * Edits a clone so originalEntity stays intact until save; the edit views are built, the edit
     * bar replaces the normal bar and the game-mode label is copied over.
     */
    internal fun startEdit() {
        curEntity = originalEntity?.clone()
        // Layouts with status 2 or 3 get id -1, so saving them creates a new layout instead of
        // overwriting that one.
        if (curEntity?.status == 2 || curEntity?.status == 3) {
            curEntity?.id = -1
        }
        resetEditMode(true)
        ctrl_normal_layout.visibility = View.GONE
        ctrl_edit_layout.visibility = View.VISIBLE
        ctrl_ck.isChecked = true
        ctrlmenuctrlbtn.visibility = View.GONE
        ctrl_edit_gamemousemode_spinner_tv.text = ctrl_gamemousemode_spinner_tv.text
    }

    /**
     * A unique name saves at once; otherwise the user confirms in a dialog before saving. Both
     * paths save with cover "3".
     */
    internal fun checkKeyboardNameUnique(keyboardId: String?, keyboardName: String) {
        // The answer comes from checkKeyboardUnique, where any request error, not only a name
        // clash, reports false.
        checkKeyboardUnique(keyboardId, keyboardName) { isUnique ->
            if (isUnique) {
                saveKeyboard(keyboardName, "3")
            } else {
                showSaveKeyboardOverDialog(context) { saveKeyboard(keyboardName, "3") }
            }
        }
    }

    /**
     * The game mode is read before the asynchronous snapshot upload, so the value saved is the one
     * set when save was tapped.
     */
    internal fun saveKeyboard(keyboardName: String, cover: String) {
        val gamemode = curEntity?.gamemode ?: 0
        // loadPicUrl uploads a snapshot first and passes its URL here; only then is the layout
        // posted.
        loadPicUrl { keyboardUrl ->
            originalEntity?.keyboardUrl = keyboardUrl
            // An existing id is sent as its text, and id -1 is sent as empty so a new record is
            // made; either way the returned id is stored in curEntity.
            if (curEntity?.id != -1) {
                saveShareKeyboard(curEntity?.id.toString(), keyboardName, keyboardUrl, cover, gamemode) { id ->
                    curEntity?.let {
                        it.id = id
                        // The name is stored URL-encoded because showCustomController decodes
                        // entity.keyboard before display.
                        it.keyboard = URLEncoder.encode(keyboardName, "UTF-8")
                        it.gamemode = gamemode
                        showCustomController(it)
                    }
                }
            } else {
                saveShareKeyboard("", keyboardName, keyboardUrl, cover, gamemode) { id ->
                    curEntity?.let {
                        it.id = id
                        it.keyboard = URLEncoder.encode(keyboardName, "UTF-8")
                        it.gamemode = gamemode
                        showCustomController(it)
                    }
                }
            }
        }
    }

    /**
     * Sets the collect, comment and share buttons from originalEntity's id, status, collection
     * flag and review status.
     */
    internal fun showEvaluate() {
        // Id -1 is an unsaved layout, so none of the three server actions applies.
        if (originalEntity?.id == -1) {
            ctrl_normal_collect.visibility = View.GONE
            ctrl_normal_comment.visibility = View.GONE
            ctrl_normal_sharelayout.visibility = View.GONE
        } else {

            if (originalEntity?.status == 3) {
                ctrl_normal_collect.visibility = View.GONE
            } else {
                // The old listener is removed before isChecked is set, so restoring the state does
                // not send a collect or uncollect request.
                ctrl_normal_collect.setOnCheckedChangeListener(null)
                ctrl_normal_collect.visibility = View.VISIBLE
                ctrl_normal_collect.isChecked = originalEntity?.isCollection == 1
                // A request is sent only when the box disagrees with isCollection; on success the
                // flag is updated and showEvaluate runs again to rebind this listener.
                ctrl_normal_collect.onCheckedChange { _, isChecked ->
                    //收藏操作
                    originalEntity?.let {
                        if (!isChecked) {
                            if (it.isCollection == 1) {
                                XrEvent.addEvent("cloud_menu_SetUp_CancelCollect")
                                it.id?.let {
                                    deleteGameKeyCollection(it.toString()) {
                                        originalEntity?.isCollection = 0
                                        showEvaluate()
                                    }
                                }
                            }

                        } else {
                            if (it.isCollection != 1) {
                                XrEvent.addEvent("cloud_menu_SetUp_Collect")
                                it.id?.let {
                                    addGameKeyCollection(it.toString()) {
                                        originalEntity?.isCollection = 1
                                        showEvaluate()
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Status 2 or 3 hides sharing and shows comments only when examStatus is 2; any other
            // status hides comments and shows sharing.
            if (originalEntity?.status == 2 || originalEntity?.status == 3) {
                ctrl_normal_sharelayout.visibility = View.GONE
                if (originalEntity?.examStatus == 2) {
                    ctrl_normal_comment.visibility = View.VISIBLE
                } else {
                    ctrl_normal_comment.visibility = View.GONE
                }
            } else {
                ctrl_normal_comment.visibility = View.GONE
                ctrl_normal_sharelayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The auto-hide subscription, disposed by closeAutoHide and onDetachedFromWindow.
     */
    private var disposable: Disposable? = null

    /**
     * Milliseconds when the current layout was shown; recordUseTime reports usage from it and
     * resets it to 0 so a session is counted once.
     */
    private var openTime = 0L


    /**
     * Asks each child implementing IBaseKeyboardView for its entity and drops nulls; children that
     * do not implement it add nothing.
     */
    private fun getEntityAttrList(): List<GameKeyEntity> {
        mutableListOf<GameKeyEntity>().run {
            ctrlviewcontainer.run {
                for (i in 0 until childCount) {
                    getChildAt(i).takeIf { it is IBaseKeyboardView }
                            ?.let {
                                (it as IBaseKeyboardView).assmbleEntity()
                            }
                            ?.let {
                                add(it)
                            }

                }
            }
            // An empty result is returned as a new empty list, which makes saveShareKeyboard toast
            // instead of posting.
            return if (isNotEmpty()) this else listOf()
        }

    }

    /**
     * Posts the current key views as the layout, with share set to "2", the given id, URL-encoded
     * name, snapshot URL, cover and game mode.
     */
    private fun saveShareKeyboard(keyboardId: String? = "", keyboardName: String? = "", keyboardUrl: String? = "", cover: String? = "1", gameMode: Int = 0, callback: (Int) -> Unit) {
        // The usage time of the shown layout is reported before it is replaced by the saved one.
        recordUseTime()
        val list = getEntityAttrList()
        LogUtil.i(TAG, list.toJson())
        if (list.isNotEmpty()) {
            // The typecode falls back to "8" when no layout is loaded, and keyboardattr is the
            // JSON of the collected view entities.
            startRequest("gamekeyGameKeyBoard",
                    addMac("KeyBoard" to URLEncoder.encode(keyboardName, "UTF-8"), "keyboardattr" to list.toJson(), "token" to LoginManager.token, "keyboardId" to (keyboardId
                            ?: ""), "typecode" to (originalEntity?.typecode ?: "8"), "remark" to "android", "skinid" to "", "version" to AppUtil.getVersionName(context), "share" to "2", "gameTypeId" to "", "keyboardUrl" to (keyboardUrl
                            ?: ""), "cover" to (cover ?: ""), "gameMode" to "$gameMode"),
                    callback = object : JsonCallback<ComResult<GameKeyResult>>() {
                        override fun onStart(request: Request<ComResult<GameKeyResult>, out Request<Any, Request<*, *>>>?) {
                            super.onStart(request)
                            playerControl?.showLoading()
                        }

                        override fun onFinish() {
                            super.onFinish()
                            playerControl?.hideLoading()
                        }

                        override fun onSuccess(response: Response<ComResult<GameKeyResult>>?) {
                            super.onSuccess(response)
                            // A response without result only hides loading; with a result the
                            // saved views become curEntity's list, the custom-pane flag is raised
                            // and the new id goes to the callback.
                            response?.body()?.result?.let {
                                LogUtil.i(TAG, "上传成功 id:${it.id}")
                                curEntity?.viewList = list
                                isCusControllerPaneIsShowing = true
                                isDefaultControllerPaneIsShowing = false
                                callback(it.id)
                            } ?: playerControl?.hideLoading()
                        }

                        // On failure a toast is shown; the caller's callback is not run, so the
                        // panel stays in edit mode.
                        override fun onError(response: Response<ComResult<GameKeyResult>>?) {
                            super.onError(response)
                            LogUtil.i(TAG, "上传失败")
                            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show()
                            playerControl?.hideLoading()
                        }
                    })

        } else {
            Toast.makeText(context, "请添加按键", Toast.LENGTH_SHORT).show()
            playerControl?.hideLoading()
        }

    }

    /**
     * Sends the same request with share set to "3" for an existing layout id; callback runs only
     * on success.
     */
    private fun shareKeyboard(gameTypeId: String? = "", keyboardId: String? = "", callback: () -> Unit) {
        startRequest("gamekeyGameKeyBoard",
                addMac("token" to LoginManager.token, "keyboardId" to (keyboardId
                        ?: ""), "share" to "3", "gameTypeId" to gameTypeId.toString()),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        playerControl?.showLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        playerControl?.hideLoading()
                    }

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        callback()
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        LogUtil.i(TAG, "上传失败")
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show()
                        playerControl?.hideLoading()
                    }
                })
    }

    /**
     * Opens the compose-keys frame preloaded with the view's shortcuts.
     */
    override fun onShortCutsReEdit(view: CusShortCutsView) {
        curEditShortCutsView = view
        addctrlcomposekeysframe.show()
        // The shortcuts go in as a new mutable list, so adding or removing keys in the frame does
        // not change the entity's own list.
        addctrlcomposekeysframe.showCusShortCuts(view.entity?.shortCutsAttr?.shortcuts?.let {
            mutableListOf<SDLKeyEntity>().apply { addAll(it) }
        })
    }


    /**
     * Reports usage, clears the layout and its views, lowers both showing flags and tells the
     * listener the panel exited and the keyboard is no longer used.
     */
    fun exitPanel() {
        recordUseTime()
        originalEntity = null
        ctrlviewcontainer.removeAllViews()
        ctrl_edit_layout.visibility = View.GONE
        ctrl_view_attr.visibility = View.GONE
        ctrl_normal_layout.visibility = View.VISIBLE
        isCusControllerPaneIsShowing = false
        isDefaultControllerPaneIsShowing = false
        cusKeyboardListener?.onExitPanel(true)
        cusKeyboardListener?.keyboardUse(false)
        cusKeyboardListener?.onNeedHideCursor(false)

    }

    /**
     * True when the shown layout's typecode names the Ps controller type; resetEditMode then
     * builds the Ps key and direction-bar views.
     */
    internal var curControllerTypeIsPs = false

    /**
     * A clone of the shown layout; play mode is built from its viewList.
     */
    internal var originalEntity: ComKeyboardEntity? = null

    /**
     * The edit copy; non-null while editing and set back to null when editing is cancelled.
     */
    internal var curEntity: ComKeyboardEntity? = null

    //显示自定义控制器布局
    fun showCustomController(entity: ComKeyboardEntity, ispreView: Boolean? = false) {
        // Replaces whatever is shown: reports usage of the previous layout if keys were present,
        // clears the container, stores a clone of entity and restarts the session clock.
        isLoadControlering = true
        if (ctrlviewcontainer.childCount > 0) {
            recordUseTime()
        }
        ctrlviewcontainer.removeAllViews()

        openTime = System.currentTimeMillis()
        originalEntity = entity.clone()

        isPreviewState = ispreView ?: false
        // The typecode is compared with the enum ordinal rendered as a decimal string.
        curControllerTypeIsPs = entity.typecode == GamKeyboardTypeCode.CusController_ps.ordinal.toString()
        // Status 3 counts as a default layout and raises the default flag; every other status
        // raises the custom flag.
        if (originalEntity?.status == 3) {
            isCusControllerPaneIsShowing = false
            isDefaultControllerPaneIsShowing = true
        } else {
            isDefaultControllerPaneIsShowing = false
            isCusControllerPaneIsShowing = true
        }
        // Preview draws the keyboard background and hides every bar and the menu toggle; play mode
        // uses a transparent background and shows the normal bar unless serving the new-user
        // guide.
        if (ispreView == true) {
            ctrlviewcontainer.setBackgroundResource(R.mipmap.bg_keyboard)
            ctrl_edit_layout.visibility = View.GONE
            ctrl_normal_layout.visibility = View.GONE
            menucontainer.visibility = View.GONE
            ctrlmenuctrlbtn.visibility = View.GONE
        } else {
            ctrlviewcontainer.setBackgroundResource(R.color.transparent)
            ctrl_edit_layout.visibility = View.GONE
            ctrl_view_attr.visibility = View.GONE
            menucontainer.visibility = View.GONE
            if (isKeyboardForNewUserGuide) {
                ctrlmenuctrlbtn.visibility = View.GONE
                ctrlmenuctrlbtn.isChecked = false
            } else {
                ctrl_normal_layout.visibility = View.VISIBLE
                ctrlmenuctrlbtn.visibility = View.VISIBLE
                ctrlmenuctrlbtn.isChecked = false
            }

            // A gamemode of 1 selects game mode and reports 1 to the listener; 0 or null selects
            // normal mode and reports 0.
            if ((entity.gamemode ?: 0) == 1) {
                ctrl_gamemousemode_spinner_tv.text = "游戏模式"
                mouseModePopupWindow.showCheckMode(true)
                cusKeyboardListener?.keyboardUse(true, 1)
            } else {
                ctrl_gamemousemode_spinner_tv.text = "正常模式"
                mouseModePopupWindow.showCheckMode(false)
                cusKeyboardListener?.keyboardUse(true, 0)

            }

        }
        showEvaluate()
        run {
            // Leaves curGameEntity unchanged when the game types have not arrived; otherwise the
            // last entry matching gameTypeId wins.
            if (allGames.isEmpty()) return@run
            allGames.forEach {
                val id = it.id
                if (id == originalEntity?.gameTypeId) {
                    curGameEntity = it
                    LogUtil.i(TAG, "curGameEntity ${curGameEntity?.name} ${curGameEntity?.id}")
                }
            }
        }
        // The name is stored URL-encoded, so it is decoded before being shown in the edit field
        // and the spinner.
        ctrl_edit_keyboardname.setText(URLDecoder.decode(entity.keyboard, "UTF-8"))
        ctrl_controller_spinner_tv.text = URLDecoder.decode(entity.keyboard)
        ctrl_normal_collect.isChecked = entity.isCollection == 1
        // Views are built on a later layout pass, after this method has cleared
        // isLoadControlering.
        loadViews()
        // Preview and the new-user guide are not recorded in history, and an unsaved layout with
        // id -1 is never sent.
        if (ispreView != true && !isKeyboardForNewUserGuide) {
            entity.id?.let {
                if (it != -1) {
                    addUseHistoryRecord(it.toString())
                }

            }
        }
        // lastController holds the clone so showLastController can bring this layout back later.
        if (ispreView != true && !isKeyboardForNewUserGuide) {
            lastController = originalEntity
        }

        isLoadControlering = false
    }

    //显示默认控制器布局
    fun showDefaultController() {
        // Uses the cached default layout when present; otherwise it fetches the list, caches the
        // first official entry and opens it, doing nothing if that list is empty or null.
        default_controller?.let {
            onControllerSelectChanged(it)
            ctrl_normal_collect.isChecked = it.isCollection == 1
            ctrl_controller_spinner_tv.text = URLDecoder.decode(it.keyboard)
        } ?: run {
            var defaultEntity: ComKeyboardEntity? = null
            listOfficialAndCollectionGameKey { data ->
                defaultEntity = data.official?.firstOrNull()
                defaultEntity?.let {
                    default_controller = it
                    onControllerSelectChanged(it)
                }
            }
        }
    }


    /**
     * Rebuilds all key views: edit mode uses curEntity over the zone view, and play mode uses
     * originalEntity over a new slide view; only KEY, CONTROLLERROCKER, CONTROLLERDIRECTBAR and
     * SHORTCUTS entries are handled.
     */
    internal fun resetEditMode(isEditenable: Boolean) {

        // Clearing first means each call rebuilds from the entity instead of adding to old views.
        ctrlviewcontainer.removeAllViews()

        if (isEditenable) {
            slideView?.let {
                ctrlviewcontainer.removeView(it)

            }
            // Index 0 keeps the zone view beneath every key added after it.
            ctrlviewcontainer.addView(zoneView, 0)
            // With curEntity null the edit screen shows only the zone view.
            curEntity?.viewList?.forEach {
                // Every key takes the global alpha setting, overriding the value stored in the
                // layout.
                it.alphaProgress = LoginManager.allKeyAlpha
                when (it.type) {
                    CusKeyType.KEY -> {
                        // The four shoulder buttons LB, RB, LT and RT are always drawn
                        // non-circular, whatever the layout says.
                        if (it.keyCode == Consts.VKCONTROLLER_BUTTON_LB
                                || it.keyCode == Consts.VKCONTROLLER_BUTTON_RB
                                || it.keyCode == Consts.VKCONTROLLER_BUTTON_LT
                                || it.keyCode == Consts.VKCONTROLLER_BUTTON_RT) {
                            it.isCicleView = false
                        }
                        ctrlviewcontainer.apply {

                            // The Ps layout type gets PsControlKeyViewImpl; any other type gets
                            // ControlKeyViewImpl. Both share the attribute editor and
                            // controlListener.
                            val child: View = if (curControllerTypeIsPs) {
                                PsControlKeyViewImpl(context, it).apply {
                                    setEditMode(isEditenable)
                                    setAttrView(this@CusControllerPanel.ctrl_view_attr)
                                    setControlListener(this@CusControllerPanel.controlListener)
                                }
                            } else {
                                ControlKeyViewImpl(context, it).apply {
                                    setEditMode(isEditenable)
                                    setAttrView(this@CusControllerPanel.ctrl_view_attr)
                                    setControlListener(this@CusControllerPanel.controlListener)
                                }
                            }

                            addView(child)
                        }
                    }
                    CusKeyType.CONTROLLERROCKER -> {
                        // The rocker takes the Ps flag through its entity instead of through a
                        // separate view class.
                        it.isGameControllerPs = curControllerTypeIsPs
                        ctrlviewcontainer.addView(ControllerRockerView(context, it).apply {
                            setEditMode(isEditenable)
                            attrView = this@CusControllerPanel.ctrl_view_attr
                            setControlListener(this@CusControllerPanel.controlListener)

                        })

                    }
                    CusKeyType.CONTROLLERDIRECTBAR -> {

                        ctrlviewcontainer.apply {
                            // The direction bar chooses the Ps or standard class the same way the
                            // keys do.
                            val child: DirectBarView = if (curControllerTypeIsPs) {
                                PsControllerDirectBarView(context, it).apply {
                                    setEditMode(isEditenable)
                                    attrView = this@CusControllerPanel.ctrl_view_attr
                                    setControlListener(this@CusControllerPanel.controlListener)
                                }
                            } else {
                                ControllerDirectBarView(context, it).apply {
                                    setEditMode(isEditenable)
                                    attrView = this@CusControllerPanel.ctrl_view_attr
                                    setControlListener(this@CusControllerPanel.controlListener)
                                }
                            }

                            addView(child)
                        }

                    }
                    CusKeyType.SHORTCUTS -> addShortKeys(it, false)
                    else -> {
                    }
                }
            }
        } else {
            // Play mode removes the zone view and adds a fresh slide view first, so it lies
            // beneath the keys.
            ctrlviewcontainer.removeView(zoneView)
            CusSlidView(context).let { cusSliView ->
                slideView = cusSliView.apply {
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    // ctrlProxy must be set before this rebuild for the new slide view to receive
                    // it.
                    ctrlProxy?.let {
                        setCtrlProxy(it)
                    }
                    // After the slide view is laid out, the stored mouse setting is applied to it,
                    // to the inverted checkbox and to the cursor-hide callback.
                    post {
                        setMouseEnable(LoginManager.controllermouseenable)
                        this@CusControllerPanel.ctrl_normal_mouseenable_ck.isChecked = !LoginManager.controllermouseenable
                        cusKeyboardListener?.onNeedHideCursor(!LoginManager.controllermouseenable)
                    }
                    this@CusControllerPanel.ctrlviewcontainer.addView(this)
                }
            }

            // Same view creation as the edit branch, but from originalEntity and with edit mode
            // off.
            originalEntity?.viewList?.forEach {
                it.alphaProgress = LoginManager.allKeyAlpha

                when (it.type) {
                    CusKeyType.KEY -> {
                        if (it.keyCode == Consts.VKCONTROLLER_BUTTON_LB
                                || it.keyCode == Consts.VKCONTROLLER_BUTTON_RB
                                || it.keyCode == Consts.VKCONTROLLER_BUTTON_LT
                                || it.keyCode == Consts.VKCONTROLLER_BUTTON_RT) {
                            it.isCicleView = false
                        }
                        ctrlviewcontainer.apply {
                            val child: View = if (curControllerTypeIsPs) {
                                PsControlKeyViewImpl(context, it).apply {
                                    setEditMode(isEditenable)
                                    setAttrView(this@CusControllerPanel.ctrl_view_attr)
                                    setControlListener(this@CusControllerPanel.controlListener)
                                }
                            } else {
                                ControlKeyViewImpl(context, it).apply {
                                    setEditMode(isEditenable)
                                    setAttrView(this@CusControllerPanel.ctrl_view_attr)
                                    setControlListener(this@CusControllerPanel.controlListener)
                                }
                            }
                            addView(child)
                        }
                    }
                    CusKeyType.CONTROLLERROCKER -> {
                        it.isGameControllerPs = curControllerTypeIsPs
                        ctrlviewcontainer.addView(ControllerRockerView(context, it).apply {
                            setEditMode(isEditenable)
                            attrView = this@CusControllerPanel.ctrl_view_attr
                            setControlListener(this@CusControllerPanel.controlListener)
                        })
                    }
                    CusKeyType.CONTROLLERDIRECTBAR -> {
                        ctrlviewcontainer.apply {
                            val child: DirectBarView = if (curControllerTypeIsPs) {
                                PsControllerDirectBarView(context, it).apply {
                                    setEditMode(isEditenable)
                                    attrView = this@CusControllerPanel.ctrl_view_attr
                                    setControlListener(this@CusControllerPanel.controlListener)
                                }
                            } else {
                                ControllerDirectBarView(context, it).apply {
                                    setEditMode(isEditenable)
                                    attrView = this@CusControllerPanel.ctrl_view_attr
                                    setControlListener(this@CusControllerPanel.controlListener)
                                }
                            }

                            addView(child)
                        }
                    }
                    CusKeyType.SHORTCUTS -> addShortKeys(it, false)
                    else -> {
                    }
                }
            }

        }
    }

    /**
     * Container size is unknown until layout, so the work is posted; the measured size is stored
     * in Consts before any key view is built.
     */
    fun loadViews(isEditenable: Boolean = false) {
        ctrlviewcontainer?.post {
            Consts.keyboardPanelWidth = ctrlviewcontainer.width
            Consts.keyboardPanelHeight = ctrlviewcontainer.height
            resetEditMode(isEditenable)
        }
    }

    /**
     * Auto-hide starts each time the panel is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAutoHide()
    }

    /**
     * Clears the views and both showing flags, stops the timer and cancels OkGo requests tagged
     * with this panel, such as the snapshot upload.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ctrlviewcontainer.removeAllViews()
        isDefaultControllerPaneIsShowing = false
        isCusControllerPaneIsShowing = false
        disposable?.dispose()
        OkGo.cancelTag(Httpclient.client, this)
    }

    /**
     * 0 until the first touch; the auto-hide check never fires before then.
     */
    private var lastEventTime: Long = 0L

    /**
     * Every touch anywhere in the panel restarts the idle clock before normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        lastEventTime = System.currentTimeMillis()
        // When curAlpha is 0 the keys are brought back to LoginManager.allKeyAlpha.
        if (curAlpha == 0) alphaChange(LoginManager.allKeyAlpha)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Runs only when a hide duration in seconds is set and not in the new-user guide.
     */
    fun startAutoHide() {
        if (LoginManager.keyboardHideDuration > 0 && !isKeyboardForNewUserGuide) {

            // Ticks each second; for a duration of 5, a tick 5001 ms after the last touch maps to
            // true and 5000 ms maps to false. Only the latest value is kept under backpressure and
            // results are handled on the main thread.
            disposable = Flowable.interval(1, TimeUnit.SECONDS)
                    .map { lastEventTime != 0L && System.currentTimeMillis() - lastEventTime > LoginManager.keyboardHideDuration * 1000 }
                    .onBackpressureLatest()
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {}
                    .subscribe({
                        // Acts only when auto-hide is on, the edit bar is hidden and the panel is
                        // not a preview.
                        if (it && LoginManager.keyboardAutoHideDefalut && ctrl_edit_layout.visibility == View.GONE && !isPreviewState) {
                            // With the menu closed the keys fade to 0 and the one-time explanation
                            // dialog may appear; with it open the keys are restored if curAlpha is
                            // 0.
                            if (menucontainer.visibility == View.GONE) {
                                alphaChange(0)

                                if (!LoginManager.keyboardAutoHideDialogShowed) {
                                    LoginManager.keyboardAutoHideDialogShowed = true
                                    showKeyboardAutohideDialog(context)
                                }
                            } else {
                                if (curAlpha == 0) alphaChange(LoginManager.allKeyAlpha)
                            }
                        }
                    }, {})
        }
    }

    /**
     * Stops the timer and brings the keys back to the stored alpha when curAlpha is 0;
     * startAutoHide must be called to resume.
     */
    fun closeAutoHide() {
        disposable?.dispose()
        if (curAlpha == 0) alphaChange(LoginManager.allKeyAlpha)
    }


    /**
     * The zone type last reported by the zone view.
     */
    private var curSelectKeyZone = 0
    override fun onKeyZoneSelected(type: Int) {
        curSelectKeyZone = type
    }

    /**
     * Reports how long a layout was shown, only when a session is open and the layout has status 2
     * or 3 and an id.
     */
    private fun recordUseTime() {
        if (openTime == 0L || originalEntity == null) return
        originalEntity?.let {
            if (it.status == 2 || it.status == 3) {
                it.id?.run {
                    // For example an openTime of 10000 and a current time of 70000 report 60000
                    // ms, after which openTime is set back to 0.
                    val duration = System.currentTimeMillis() - openTime
                    XrEvent.addKeyboardUseTime(this.toString(), duration)
                    this@CusControllerPanel.openTime = 0L
                }
            }
        }
    }

    /**
     * Filled with skins each time the skin list request succeeds.
     */
    internal var skinAdapter: SkinAdpater? = null

    /**
     * The skin last tapped in the list; the use and download buttons act on it.
     */
    private var curSelectSkinEntity: SkinEntity? = null
    /**
     * Stores the flag only; slideView is not updated here.
     */
    fun mouseEnableChange(checked: Boolean) {
        LoginManager.controllermouseenable = checked
    }

    /**
     * Downloads the selected skin's Android package into a per-skin folder under filesDir and
     * unpacks it there; nothing happens without a selection or download URL.
     */
    private fun downloadSkin() {
        curSelectSkinEntity?.let { entity ->
            entity.downloadurlandroid?.let { downloadUrl ->
                try {
                    // The folder is keyed by skin id, and onSelectSkinCallback looks for its files
                    // to decide whether a skin is already present.
                    val dirPath = "${context.filesDir}/dalmefen_skin/controllerskin/${entity.id}"
                    dirPath.let {
                        val f = File(it)
                        if (!f.exists()) {
                            f.mkdirs()
                        }
                    }

                    OkHttpUtils.initClient(Httpclient.client)
                    val currenttime = System.currentTimeMillis()
                    // The current time is prefixed to the URL's last segment, so time 1234 and a
                    // URL ending "/blue.zip" give "1234blue.zip".
                    val zipfilename = "$currenttime${downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1)}"
                    val call = OkHttpUtils.get().url(downloadUrl)
                            .build()
                    val targetDir = "${context.filesDir}/dalmefen_skin/controllerskin/${entity.id}/"
                    // Progress and result callbacks switch to the UI thread before touching views;
                    // the close button stays disabled while downloading.
                    call.execute(object : FileCallBack(targetDir, zipfilename) {
                        override fun inProgress(progress: Float, total: Long, id: Int) {
                            context.runOnUiThread {
                                // Progress arrives as a fraction; 0.42 becomes 42 on the bar.
                                ctrl_skin_download_progress.progress = (progress * 100).toInt()
                                ctrl_skin_download.visibility = View.GONE
                                ctrl_skin_downloading.visibility = View.VISIBLE
                                ctrl_skin_use.visibility = View.GONE
                                ctrl_skin_close.isEnabled = false
                            }
                        }

                        // A failure resets the bar and shows the download button again.
                        override fun onError(call: Call?, e: Exception?, id: Int) {
                            LogUtil.e(TAG, "下载失败", e)
                            context.runOnUiThread {
                                ctrl_skin_download_progress.progress = 0
                                ctrl_skin_download.visibility = View.VISIBLE
                                ctrl_skin_downloading.visibility = View.GONE
                                ctrl_skin_use.visibility = View.GONE
                                ctrl_skin_close.isEnabled = true
                            }
                        }

                        // Unpacks the archive and shows the use button, then marks the skin local
                        // only if it is still the selected one and refreshes its adapter row.
                        override fun onResponse(response: File?, id: Int) {
                            context.runOnUiThread {
                                LogUtil.i("下载完成")
                                ctrl_skin_download_progress.progress = 0
                                ctrl_skin_download.visibility = View.GONE
                                ctrl_skin_downloading.visibility = View.GONE
                                ctrl_skin_use.visibility = View.VISIBLE
                                ctrl_skin_close.isEnabled = true
                                unzipSkinPackage("$targetDir$zipfilename", targetDir)
                            }
                            if (curSelectSkinEntity == entity) {
                                curSelectSkinEntity?.local = 1
                            }
                            entity.id?.let {
                                // A non-numeric skin id refreshes row id 0.
                                skinAdapter?.updateNotifyItemID(it.toIntOrNull() ?: 0)
                            }
                        }
                    })
                } catch (e: Exception) {
                    // Errors thrown while preparing the request reset the buttons the same way as
                    // a failed download.
                    LogUtil.e(TAG, "下载失败", e)
                    context.runOnUiThread {
                        ctrl_skin_download_progress.progress = 0
                        ctrl_skin_download.visibility = View.VISIBLE
                        ctrl_skin_downloading.visibility = View.GONE
                        ctrl_skin_use.visibility = View.GONE
                        ctrl_skin_close.isEnabled = true
                    }
                }
            }
        }
    }

    /**
     * Unpacks on the io scheduler; the archive is deleted only after a successful unzip, and an
     * exception yields false and is logged.
     */
    internal fun unzipSkinPackage(zipfilePath: String, targetPath: String) {
        LogUtil.i(TAG, "zipfilePath:$zipfilePath   targetPath:$targetPath")
        Flowable.fromCallable {
            File(zipfilePath).let { zipfile ->
                File(targetPath).let { targetfile ->
                    if (zipfile.exists()) LogUtil.i(TAG, "zipFile exist") else LogUtil.i(TAG, "zipFile not exist")
                    try {
                        unzipFile(zipfile, targetfile)
                        zipfile.delete()
                        true
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "皮肤包解压失败：${e.message}", e)
                        false
                    }
                }
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {}
                .subscribe {
                    // Only success is logged here; a false result changes nothing.
                    if (it) LogUtil.i("皮肤包解压成功")
                }
    }

    /**
     * Progress is a percentage: 60 sets each key view to 60 and fades the menu toggle to 0.6.
     */
    fun alphaChange(progress: Int) {

        // Only children implementing IBaseKeyboardView are changed; the zone and slide views are
        // skipped unless they implement it.
        ctrlviewcontainer.run {
            (0 until childCount).forEach {
                val view = getChildAt(it)
                (view as? IBaseKeyboardView)?.alphaChange(progress)
            }
        }
        ctrlmenuctrlbtn.fade(progress.toFloat() / 100)

    }

    fun onChangeDefaultControllerType() {
        showDefaultController()
    }

    /**
     * Reopens the layout stored by the last non-preview showCustomController, passing a clone.
     */
    fun showLastController() {
        lastController?.let {
            showCustomController(it.clone())
        }
    }

    fun setMouseMoveByScreenEnable(enable: Boolean) {
        slideView?.setMouseEnable(enable)
    }

    /**
     * True while the menu toggle is checked, that is while the menu is shown.
     */
    fun getIsMenuShow(): Boolean = ctrlmenuctrlbtn.isChecked

    /**
     * Passed to each slide view that resetEditMode creates in play mode.
     */
    var ctrlProxy: CtrlProxy? = null

    /**
     * While editing, the mode only changes curEntity and is saved with the layout; otherwise it is
     * applied at once through the listener.
     */
    override fun onSpinnerMouseModeChange(isGame: Boolean) {
        if (ctrl_edit_layout.visibility == View.VISIBLE) {
            curEntity?.gamemode = if (isGame) 1 else 0
            ctrl_edit_gamemousemode_spinner_tv.text = if (isGame) "游戏模式" else "正常模式"
        } else {
            addEvent("cloud_menu_SetUp_Gamemode_${if (isGame) "on" else "off"}")
            cusKeyboardListener?.keyboardUse(true, if (isGame) 1 else 0)
            ctrl_gamemousemode_spinner_tv.text = if (isGame) "游戏模式" else "正常模式"
        }
    }

    /**
     * Asks the server to make the given layout the default and shows a toast on success.
     */
    override fun onSetNewDefault(id: Int) {
        startRequest("setDefaultOfficialAndCollection",
                addMac("token" to LoginManager.token, "gameKeyId" to "$id"),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        playerControl?.showLoading()
                    }

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        Toast.makeText(context, "设置默认成功", Toast.LENGTH_SHORT).show()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        playerControl?.hideLoading()
                    }
                })
    }

    //切换风格
    override fun onControllerSelectChanged(entity: ComKeyboardEntity) {
        // Fetches the full layout by id and shows it; layouts without an id are ignored.
        entity.id?.let {
            openKeyboard(it.toString()) { key ->
                val list: List<GameKeyEntity> = if (key.remark == "ios") {
                    // Layouts marked ios are converted by iosKeyboardAttrToAndroid, with an empty
                    // list when they have no attributes; others are URL-decoded JSON parsed into
                    // GameKeyEntity objects.
                    key.keyboardattr?.let { attr -> iosKeyboardAttrToAndroid(attr, key.typecode) } ?: arrayListOf()
                } else {
                    JSON.parseArray(URLDecoder.decode(key.keyboardattr), GameKeyEntity().javaClass)
                }
                // viewList must be filled before showCustomController, because the views are built
                // from it.
                key.viewList = list
                showCustomController(key)
                ctrl_normal_collect.isChecked = key.isCollection == 1
                ctrl_controller_spinner_tv.text = URLDecoder.decode(key.keyboard)
            }
        }
    }

    /**
     * Same action as the collections menu button, reached from the layout list popup.
     */
    override fun openCollections() {
        XrEvent.addEvent("cloud_menu_SetUp_MyCollect")
        cusKeyboardListener?.onOpenMyCollections(true)
    }

    /**
     * Set only by the listener constructor; every call through it is null-safe, so the other
     * constructors produce a panel that notifies no one.
     */
    private var cusKeyboardListener: OnCusKeyboardPanelListener? = null

    /**
     * Passes the layout to function only when the response carries a result; errors have no
     * handler here.
     */
    private fun openKeyboard(gameKeyId: String, function: (ComKeyboardEntity) -> Unit) {
        startRequest("listGameKeyById",
                addMac("token" to LoginManager.token, "gameKeyId" to gameKeyId),
                callback = object : JsonCallback<ComResult<ComKeyboardEntity>>() {
                    override fun onSuccess(response: Response<ComResult<ComKeyboardEntity>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.let(function)
                    }
                })
    }

    /**
     * Fetches the official and collected layouts; function runs only when a result is present.
     */
    private fun listOfficialAndCollectionGameKey(function: (OfficialAndCollectionGameEntity) -> Unit) {
        startRequest("listOfficialAndCollectionGameKey",
                addMac("token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<OfficialAndCollectionGameEntity>>() {
                    override fun onSuccess(response: Response<ComResult<OfficialAndCollectionGameEntity>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.let(function)
                    }
                })
    }

    /**
     * Returns the adapter's selection callback, which updates the preview and decides between the
     * use and download buttons.
     */
    private fun onSelectSkinCallback(): (SkinEntity?) -> Unit {
        return { entity: SkinEntity? ->
            curSelectSkinEntity = entity
            // A skin already marked local hides the download area and offers use unless it is the
            // current skin.
            if (entity != null && entity.local == 1) {
                entity.showpicurl?.let {
                    ctrl_skin_previewimg.showImage(context, it, R.mipmap.img_holder_skin)
                }
                ctrl_skin_download_layout.visibility = View.GONE
                // The current skin never offers use again.
                if (LoginManager.controllerSkinId
                        == entity.id) {
                    ctrl_skin_use.visibility = View.GONE
                } else {
                    ctrl_skin_use.visibility = View.VISIBLE
                }
            } else {
                // A skin not marked local is treated as present if its folder holds any file; an
                // empty or missing folder shows download with the bar reset to 0.
                ctrl_skin_previewimg.showImage(context, entity?.showpicurl, R.mipmap.img_holder_skin)
                if (LoginManager.controllerSkinId
                        == entity?.id) {
                    ctrl_skin_use.visibility = View.GONE
                    ctrl_skin_download_layout.visibility = View.GONE
                } else {
                    val file = File("${context.filesDir}/dalmefen_skin/controllerskin/${entity?.id}")
                    if (file.exists() && file.isDirectory) {
                        val listFiles = file.listFiles()
                        if (listFiles != null && listFiles.isNotEmpty()) {
                            ctrl_skin_use.visibility = View.VISIBLE
                            ctrl_skin_download_layout.visibility = View.GONE
                        } else {
                            ctrl_skin_use.visibility = View.GONE
                            ctrl_skin_download_layout.visibility = View.VISIBLE
                            ctrl_skin_download_progress.progress = 0
                        }
                    } else {
                        ctrl_skin_use.visibility = View.GONE
                        ctrl_skin_download_layout.visibility = View.VISIBLE
                        ctrl_skin_download_progress.progress = 0
                    }
                }
            }
        }
    }

    /**
     * Draws the container to a bitmap, saves it to the cache dir, uploads it and passes the
     * returned URL to callBack; every failure toasts or logs and hides loading.
     */
    private fun loadPicUrl(callBack: (String) -> Unit) {
        playerControl?.showLoading()
        // The zone view is hidden so it is left out of the snapshot; the completion handler shows
        // it again.
        zoneView?.visibility = View.GONE
        // A container of width or height 0 makes Bitmap.createBitmap throw, so this must run after
        // layout.
        val bmp = Bitmap.createBitmap(ctrlviewcontainer.width, ctrlviewcontainer.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        // Gray fills the picture first, then the background image scaled to the container, then
        // the key views on top.
        canvas.drawColor(Color.GRAY)
        val bg = BitmapFactory.decodeResource(context.resources, R.mipmap.bg_keyboard)
        if (bg != null) {
            val bmdesRect = Rect(0, 0, bg.width, bg.height)
            val desRect = Rect(0, 0, ctrlviewcontainer.width, ctrlviewcontainer.height)
            val paint = Paint().run {
                isAntiAlias = true
                this
            }
            canvas.drawBitmap(bg, bmdesRect, desRect, paint)
        }

        ctrlviewcontainer.draw(canvas)
        Flowable.just(bmp).map {
            // The file name is the current millis in the cache dir.
            val path = "${context.cacheDir}/${System.currentTimeMillis()}.png"
            val file = File(path)
            if (!file.exists()) {
                file.createNewFile()
            }
            val saved = ImageCompressUtil.compressImage(it)?.save(file.absolutePath) ?: false
            // A failed save yields an empty Uri, whose blank text sends the subscriber to its
            // failure branch.
            if (saved) Uri.fromFile(file) else Uri.parse("")
        }
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    LogUtil.i(TAG, "保存照片失败 ${it.message}")
                }
                .subscribe({
                    // The upload is tagged with this panel, so onDetachedFromWindow cancels it.
                    if (it.toString().isNotBlank()) {
                        LogUtil.i(TAG, "保存图片成功 uri=$it")
                        val pictureFile = File(FileUtils.getStringPath(context, it))
                        OkGo.post<ComResult<String>>(Apis.getInterface("upFile"))
                                .tag(this)
                                .params("file", pictureFile)
                                .isMultipart(true)
                                .execute(object : JsonCallback<ComResult<String>>() {
                                    override fun onSuccess(response: Response<ComResult<String>>?) {
                                        super.onSuccess(response)
                                        response?.body()?.result?.run {
                                            callBack(this)
                                            pictureFile.delete()
                                        } ?: run {
                                            // A response with no URL is treated as a failed save.
                                            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show()
                                            playerControl?.hideLoading()
                                        }
                                    }

                                    override fun onError(response: Response<ComResult<String>>?) {
                                        super.onError(response)
                                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show()
                                        playerControl?.hideLoading()
                                    }
                                })
                    } else {
                        LogUtil.i(TAG, "保存照片失败 ")
                        playerControl?.hideLoading()
                    }

                }, { LogUtil.e(TAG, it.message, it); playerControl?.hideLoading() }, { zoneView?.visibility = View.VISIBLE })
    }

    /**
     * Wraps the game-type request with loading shown; function runs only when a result is present.
     */
    private fun findKeyboardType(function: (List<ShareGameEntity>) -> Unit) {
        startRequest("findKeyboardType",
                addMac("token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<List<ShareGameEntity>>>() {
                    override fun onStart(request: Request<ComResult<List<ShareGameEntity>>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        playerControl?.showLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        playerControl?.hideLoading()
                    }

                    override fun onSuccess(response: Response<ComResult<List<ShareGameEntity>>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.let { function(it) }
                    }
                })
    }

    /**
     * Records that the layout was used; the response is ignored.
     */
    private fun addUseHistoryRecord(keyboardId: String) {
        startRequest("addGameKeyHistory",
                addMac("token" to LoginManager.token, "gameKeyId" to keyboardId),
                callback = object : JsonCallback<SimpleResult>() {})
    }

    /**
     * Success reports the name as unique, and an error response reports it as taken.
     */
    private fun checkKeyboardUnique(keyboardId: String?, keyboardName: String?, callback: (Boolean) -> Unit) {
        startRequest("findIdenticalGameKey",
                addMac("token" to LoginManager.token, "KeyBoard" to (keyboardName ?: ""), "KeyBoardId" to (keyboardId ?: "")),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        callback(true)
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        callback(false)
                    }
                })
    }

    /**
     * Errors carrying a MyException show its message; success does nothing further.
     */
    private fun bindGame(keyboardId: String) {
        startRequest("bindGame",
                addMac("token" to LoginManager.token, "gameKeyId" to keyboardId),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        playerControl?.showLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        playerControl?.hideLoading()
                    }

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        (response?.exception as? MyException)?.let {
                            CusToast.show(context, it.errorBean.message)
                        }
                    }
                })
    }

    /**
     * Runs successCallback only on success; a MyException error shows its message and leaves the
     * checkbox as the user set it.
     */
    private fun addGameKeyCollection(keyboardId: String, successCallback: () -> Unit) {
        startRequest("addGameKeyCollection",
                addMac("token" to LoginManager.token, "gameKeyId" to keyboardId),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        playerControl?.showLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        playerControl?.hideLoading()
                    }

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        successCallback()
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        (response?.exception as? MyException)?.let {
                            CusToast.show(context, it.errorBean.message)
                        }
                    }
                })
    }

    /**
     * Mirror of addGameKeyCollection for removing a layout from the collection.
     */
    private fun deleteGameKeyCollection(keyboardId: String, successCallback: () -> Unit) {
        startRequest("deleteGameKeyCollection",
                addMac("token" to LoginManager.token, "gameKeyId" to keyboardId),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        playerControl?.showLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        playerControl?.hideLoading()
                    }

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        successCallback()
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        (response?.exception as? MyException)?.let {
                            CusToast.show(context, it.errorBean.message)
                        }
                    }
                })
    }

    /**
     * Runs callback only when the response carries a skin list.
     */
    private fun listHandleKeySkin(callback: (ListSkinEntity) -> Unit) {
        startRequest("listHandleKeySkin",
                addMac("token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<ListSkinEntity>>() {
                    override fun onSuccess(response: Response<ComResult<ListSkinEntity>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.let(callback)
                    }
                })
    }

    /**
     * The result is only logged; LoginManager.controllerSkinId was already updated by the caller.
     */
    private fun setDefaultHandleKeySkin(id: String) {
        startRequest("setDefaultHandleKeySkin",
                addMac("token" to LoginManager.token, "skinId" to id),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        LogUtil.i(TAG, "皮肤设为默认成功 $id")
                    }
                })
    }

    /**
     * Shared by all instances of the panel for the process lifetime.
     */
    companion object {
        /**
         * Raised for shown layouts whose status is not 3 and after a successful save; lowered on
         * exit and detach.
         */
        var isCusControllerPaneIsShowing = false
        /**
         * Raised instead of the custom flag when the shown layout has status 3.
         */
        var isDefaultControllerPaneIsShowing = false
        /**
         * Filled by the first showDefaultController that finds an official layout, and reused
         * afterwards without another request.
         */
        var default_controller: ComKeyboardEntity? = null
        /**
         * Set to each clone shown outside preview and the new-user guide; showLastController reads
         * it.
         */
        var lastController: ComKeyboardEntity? = null
        /** The official and collected controller layouts, as the menu last loaded them. */
        var controllerList: List<net.dalmefen.entity.ComControllerEntity>? = null
    }
}
