/*
 * Hosts an on-screen game keyboard over a streamed session, either to play with it or to edit and
 * save its layout. showKeyboard, createNewCusKeyboard and startEdit choose the mode and the menus,
 * and setMode turns each GameKeyEntity of the active entity into a key, rocker, direction bar,
 * slide-mouse or wheel view inside viewcontainer. Edits work on curEntity, a copy, while
 * originalEntity keeps what was last shown. Saving first snapshots and uploads a picture of the
 * layout, then posts the collected entities, then shows the saved result again. Companion flags
 * and lists share showing state and virtual-mouse data across panel instances, and an interval
 * timer fades the keys after idle time.
 */
package net.dalmefen.view.cuskeyboard

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.view_cuskeyboard.view.*

import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.PlayControl
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.CtrlProxy
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.DirectBarAttr
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.GameKeyResult
import net.dalmefen.entity.KeyAttr
import net.dalmefen.entity.MyException
import net.dalmefen.entity.RockerAttr
import net.dalmefen.entity.SDLKeyEntity
import net.dalmefen.entity.ShortCutsAttr
import net.dalmefen.entity.SimpleResult
import net.dalmefen.entity.SlideMouseAttr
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
import net.dalmefen.utils.onClick
import net.dalmefen.utils.save
import net.dalmefen.utils.showInputKeyboardNameDialog
import net.dalmefen.utils.showKeyboardAutohideDialog
import net.dalmefen.utils.showKeyboardEditTipdialog
import net.dalmefen.utils.showSaveKeyboardOverDialog
import net.dalmefen.utils.toJson
import net.dalmefen.view.ComposeKeyEvent
import net.dalmefen.view.OnComposeCompleteListener
import net.dalmefen.view.gamekeyboard.CusShakerView
import net.dalmefen.view.gamekeyboard.CusSlidView
import net.dalmefen.view.gamekeyboard.KeyZoneView
import net.dalmefen.view.gamekeyboard.OnKeyZoneSelectListener
import net.dalmefen.view.gamekeyboard.base.ControlListener

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onFocusChange

class CusKeyboardPanel(context: Context, val listener: OnCusKeyboardPanelListener? = null) :
    FrameLayout(context), OnAddKeyPopUpWindowListener,
    OnAttrViewListener, OnKeyZoneSelectListener, OnSpinnerMouseModeListener, OnVMouseListChangeListener {

    internal val TAG = "CusKeyboardPanel"

    /**
     * Sizes are in pixels from dip(). New keys store them as fractions of the screen, so dip(40)
     * at density 3 on a 1920 px wide screen gives 120 / 1920 = 0.0625.
     */
    private val DEFAULT_KEYVIEW_SIZE = dip(40) //默认键盘按键大小
    private val DEFAULT_MOUSEVIEW_SIZE = dip(55) //默认鼠标按键大小
    /**
     * Passed as the translation pair of every key added from the edit menus, so new keys all
     * appear at this same spot until the user drags them.
     */
    private var DEFAULT_VIEW_LOCATION: Pair<Float, Float> = Pair(0.5f, 0.1f) //新加按键默认位置

    private val DEFAULT_ROCKER_SIZE = dip(110)

    /**
     * The entity being edited. It is a clone or a fresh blank entity, so edits never touch
     * originalEntity until a save succeeds and showKeyboard is called with it.
     */
    internal var curEntity: ComKeyboardEntity? = null
    /**
     * Null only for a brand-new keyboard that has never been shown. menu_edit_close relies on this
     * to choose between going back to the shown keyboard and leaving the panel.
     */
    internal var originalEntity: ComKeyboardEntity? = null //原始的渲染过来的实体

    /**
     * Filled once by findKeyboardType after the first layout pass. It is used to match
     * curGameEntity and to feed the game picker in the save dialog.
     */
    internal var allGames = mutableListOf<ShareGameEntity>()
    /**
     * Both values are read once at construction. The context must be an Activity, or the cast
     * throws.
     */
    private var surfaceWidth = ScreenUtil.getScreenWidth(context as Activity)
    private val surfaceHeight = ScreenUtil.getScreenHeight(context as Activity)

    internal var curGameEntity:ShareGameEntity? = null


    private var addKeyPopWindow: CusAddKeyPopupWindow? = null

    /**
     * Created after the first layout but added to viewcontainer only in edit mode, at index 0, so
     * it sits below every key view.
     */
    internal var zoneView: KeyZoneView? = null

    /**
     * Last alpha given to alphaChange. Zero means the keys were faded by auto-hide, and a touch
     * then restores the saved alpha.
     */
    private var curAlpha = 0

    private var cusControlListener: ControlListener? = null

    fun getCusControlListener(): ControlListener? {
        return cusControlListener
    }

    fun setCusControlListener(cusControlListener: ControlListener?) {
        this.cusControlListener = cusControlListener
    }

    private var shakerView: CusShakerView? = null
    private var rockerViewList = mutableListOf<CusRockerView>()

    private var slidView: CusSlidView? = null

    private var ctrlProxy: CtrlProxy? = null

    fun getCtrlProxy(): CtrlProxy? {
        return ctrlProxy
    }

    fun setCtrlProxy(ctrlProxy: CtrlProxy?) {
        this.ctrlProxy = ctrlProxy
    }

    private var playerControl: PlayControl? = null

    fun getPlayerControl(): PlayControl? {
        return playerControl
    }

    fun setPlayerControl(playerControl: PlayControl?) {
        this.playerControl = playerControl
    }

    /**
     * Zone reported by zoneView through onKeyZoneSelected. Every new key entity built in the onAdd
     * methods carries it.
     */
    private var curSelectKeyZone: Int = 0

    /**
     * Set while an existing shortcut view is being re-edited. The compose-complete callback writes
     * the new keys into that view instead of adding a new one, then clears it.
     */
    private var curEditShortCutsView:CusShortCutsView? = null

    private var isKeyboardForNewUserGuide = false

    private var vMouseListPopUpWindow: VMouseListPopUpWindow? = null

    /**
     * True while a preview is shown. Auto-hide never fades keys in this state.
     */
    private var isPreviewState = false

    /**
     * Time the current keyboard was shown. recordUseTime reports the elapsed time and resets it to
     * 0.
     */
    private var openTime: Long = 0L

    /**
     * State held here outlives any single panel, so other screens can read whether a keyboard or
     * virtual mouse is up and which keyboard was last used.
     */
    companion object {

        var keyboardIsShowing = false

        var vMouseIsShowing = false

        /**
         * Last non-preview, non-guide keyboard that was shown. showLastKeyboard reopens a clone of
         * it. Virtual mice are never stored here, because showKeyboard returns before this
         * assignment for them.
         */
        var lastKeyboard: ComKeyboardEntity? = null

        /**
         * Virtual-mouse entities that showDefaultMouse, onDefaultVMouseChanged and the
         * virtual-mouse popup choose from. They are matched to defaultVirtualMouseId by
         * virtualMouseId.
         */
        var vMouseList = mutableListOf<ComKeyboardEntity>()

        var defaultVirtualMouseId: String? = ""
    }

    fun isKeyboardForNewUserGuide(): Boolean {
        return isKeyboardForNewUserGuide
    }

    fun setKeyboardForNewUserGuide(keyboardForNewUserGuide: Boolean) {
        isKeyboardForNewUserGuide = keyboardForNewUserGuide
    }


    /**
     * Lazy, so the popup is only built the first time the mode label is used or showKeyboard sets
     * its checked mode.
     */
    private val mouseModePopupWindow by lazy { MouseModePopUpWindow(context,this) }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_cuskeyboard, this, true)
        // Posted so the panel has been laid out and its width and height are real before the menus
        // and the zone view are set up.
        post {
            LogUtil.i(TAG, "keyboardPanel width:$width height:$height")
            initMenu()
            // The list is replaced wholesale when it arrives, so a repeated call cannot leave
            // duplicate games.
            findKeyboardType {
                allGames.clear()
                allGames.addAll(it)
            }
            zoneView = KeyZoneView(context).apply {
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                keyZoneListener = this@CusKeyboardPanel
            }
        }
    }


    /**
     * Opens an empty keyboard straight in edit mode. The editor menu shows and the key-zone
     * overlay is added by setMode(true).
     */
    fun createNewCusKeyboard() {
        visibility = View.VISIBLE
        // A keyboard already on screen means one is being replaced, so its use time is reported
        // before its views are removed.
        if (viewcontainer.childCount > 0) {
            recordUseTime()
        }
        viewcontainer.removeAllViews()
        rockerViewList.clear()
        if (LoginManager.getDefaultHalfScreenRockerShow()) {
            shakerView = CusShakerView(context)
            // With the half-screen rocker on, the left half takes the shaker view and the right
            // half the slide view, each half the surface width.
            viewcontainer.addView(shakerView!!, FrameLayout.LayoutParams(Consts.getSurfaceWidth() / 2, FrameLayout.LayoutParams.MATCH_PARENT))
            shakerView?.setCtrlListener(cusControlListener)

            slidView = CusSlidView(context)
            viewcontainer.addView(slidView!!, FrameLayout.LayoutParams(Consts.getSurfaceWidth() / 2, FrameLayout.LayoutParams.MATCH_PARENT))
            slidView?.translationX = Consts.getSurfaceWidth().toFloat() / 2
            ctrlProxy?.let {
                slidView?.setCtrlProxy(it)
            }
        } else {
            slidView = CusSlidView(context)
            viewcontainer.addView(slidView!!, FrameLayout.LayoutParams(Consts.getSurfaceWidth(), FrameLayout.LayoutParams.MATCH_PARENT))
            ctrlProxy?.let {
                slidView?.setCtrlProxy(it)
            }
        }


        menu_edit_keyboardname.setText("")

        originalEntity = null
        // Id -1 marks the keyboard as unsaved. The save path then sends an empty keyboardId, so
        // the server creates a new one.
        curEntity = ComKeyboardEntity(
            -1, null, null,
            null, null, null,
            "1", null, null,
            1
        )

        isEnabled = true
        viewcontainer.setBackgroundResource(R.color.transparent)
        option_menu_ll.visibility = View.VISIBLE


        menu_normal_layout.visibility = View.GONE
        menuctrlbtn.visibility = View.GONE
        menu_edit_layout.visibility = View.VISIBLE
        menuedit_ck.isChecked = true
        view_attr.visibility = View.GONE
        // Posted so the container's measured size is stored in Consts and used for the zones only
        // after layout.
        viewcontainer?.post {
            Consts.setKeyboardPanelWidth(viewcontainer.width)
            Consts.setKeyboardPanelHeight(viewcontainer.height)
            setKeyZones()
        }
        setMode( true)
        listener?.onKeyboardMenuShow(true)
    }

    /**
     * Shows a keyboard ready to play, or as a read-only preview on the keyboard background. It
     * resets the container, sets the menus for the case, renders the views on the next layout pass
     * through loadViews, records history and use time, and starts the idle timer.
     */
    fun showKeyboard(entity: ComKeyboardEntity,isPreview:Boolean? = false,isTransMouse:Boolean = false) {
        visibility = View.VISIBLE
        if (viewcontainer.childCount > 0) {
            recordUseTime()
        }
        viewcontainer.removeAllViews()
        rockerViewList.clear()

        // Restarts the use-time clock. recordUseTime above has already reported the previous
        // keyboard's time.
        openTime = System.currentTimeMillis()

        originalEntity = entity

        if(isPreview == true){
            isPreviewState = true
            viewcontainer.setBackgroundResource(R.mipmap.bg_keyboard)
            option_menu_ll.visibility = View.GONE
            menu_normal_layout.visibility = View.VISIBLE
            menu_edit_layout.visibility = View.GONE
            view_attr.visibility = View.GONE
            menuctrlbtn.visibility = View.GONE
        }else{
            isPreviewState = false
            viewcontainer.setBackgroundResource(R.color.transparent)
            menu_edit_layout.visibility = View.GONE
            view_attr.visibility = View.GONE
            option_menu_ll.visibility = View.GONE

            if (!isKeyboardForNewUserGuide) {
                menu_normal_layout.visibility = View.VISIBLE
                menuctrlbtn.visibility = View.VISIBLE
                menuctrlbtn.isChecked = false
                // gamemode 1 selects game mouse mode. The host is told of the mode through
                // keyboardUse with 1 or 0.
                if(entity.gamemode == 1){
                    menu_gamemousemode_spinner_tv.text = "游戏模式"
                    mouseModePopupWindow.showCheckMode(true)
                    listener?.keyboardUse(true,1)
                } else {
                    menu_gamemousemode_spinner_tv.text = "正常模式"
                    mouseModePopupWindow.showCheckMode(false)
                    listener?.keyboardUse(true,0)
                }
            } else {
                menuctrlbtn.visibility = View.GONE
                menuctrlbtn.isChecked = false
            }

        }
        // Names are stored URL-encoded, so they are decoded for display. A null name shows as
        // empty.
        menu_edit_keyboardname.setText(entity.keyboard?.let { URLDecoder.decode(it, "UTF-8") } ?: "")
        menu_normal_collect.isChecked = entity.isCollection == 1

        showEvaluate()

        LogUtil.i(TAG, "defaultHalfScreenRockerShow:${LoginManager.getDefaultHalfScreenRockerShow()}")

        // setMode parses typecode with Integer.parseInt, so a blank value or the literal text
        // "null" would throw. Both are replaced with "1" first.
        if (entity.typecode.isNullOrBlank() || entity.typecode == "null") {
            entity.typecode = "1"
        }

        loadViews()
        LogUtil.i(TAG, "allgames:${allGames.size}")
        // If several games share the id, the last one wins. If none match, curGameEntity keeps its
        // earlier value.
        if(allGames.isNotEmpty()){
            for(game in allGames){
                if(entity.gameTypeId == game.id){
                    curGameEntity = game
                    LogUtil.i(TAG, "curGameEntity ${curGameEntity?.name} ${curGameEntity?.id}")
                }
            }
        }


        // Use history is only recorded for real keyboards shown for play. Previews, guide
        // keyboards and unsaved ids of -1 are skipped.
        if (isPreview != true &&  !isKeyboardForNewUserGuide) {
            entity.id?.run {
                if(this != -1)
                addUseHistoryRecord(this.toString())
            }
        }

        keyboardIsShowing = true

        // Id -1 with status 4 is how a virtual mouse is recognised. The early return keeps it out
        // of lastKeyboard, but auto-hide still starts.
        if(originalEntity?.id == -1 && originalEntity?.status == 4 == true){
            vMouseIsShowing = true
            menu_vmousetype_spinner_tv.text = originalEntity?.keyboard

            startAutoHide()
            return
        }


        if(isPreview != true && isKeyboardForNewUserGuide != true &&  lastKeyboard?.id ?: "" != originalEntity?.id){
                lastKeyboard = originalEntity
        }

        startAutoHide()
    }

    /**
     * Posted so it runs after any pending layout. It shows the entity whose id matches
     * defaultVirtualMouseId. The virtual-mouse popup is built on first use; later calls only move
     * its current selection.
     */
    fun showDefaultMouse(){
        LogUtil.i(TAG, "showDefaultMouse")

        post {
            vMouseList.forEach { entity ->
                if (entity.virtualMouseId == defaultVirtualMouseId) {
                    showKeyboard(entity)
                    vMouseListPopUpWindow?.let {
                        it.changeCurMouseId(entity.virtualMouseId!!)
                    } ?: let {
                        vMouseListPopUpWindow =
                                VMouseListPopUpWindow(context, vMouseList, entity.virtualMouseId!!, defaultVirtualMouseId!!, this)
                    }
                }
            }
        }
    }


    override fun onVMouseSelectChanged(entity: ComKeyboardEntity) {
        showKeyboard(entity)
        menu_vmousetype_spinner_tv.text = entity.keyboard
    }

    /**
     * Asks the server to make newId the default virtual mouse. The local default changes only on
     * success, so a failed request leaves defaultVirtualMouseId as it was.
     */
    override fun onSetNewDefault(newId: String) {
        startRequest("setDefaultVirtualMouse", addMac("token" to LoginManager.getToken(), "virtualMouseId" to newId)
            , callback = object : JsonCallback<SimpleResult>() {
                override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    //显示等待框
                    playerControl?.showLoading()
                }


                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    Toast.makeText(context, "设置默认成功", Toast.LENGTH_SHORT).show()
                    defaultVirtualMouseId = newId
                }

                override fun onFinish() {
                    super.onFinish()
                    playerControl?.hideLoading()
                }
            }
        )
    }


    /**
     * Only acts while a virtual mouse (status 4) is shown. It swaps to the new default mouse in
     * the same way as showDefaultMouse, but without posting.
     */
    fun onDefaultVMouseChanged(){
        if(originalEntity?.status == 4){
            vMouseList.forEach { entity ->
                if (entity.virtualMouseId == defaultVirtualMouseId) {
                    showKeyboard(entity)
                    vMouseListPopUpWindow?.let {
                        it.changeCurMouseId(entity.virtualMouseId!!)
                    } ?: let {
                        vMouseListPopUpWindow =
                                VMouseListPopUpWindow(context, vMouseList, entity.virtualMouseId!!, defaultVirtualMouseId!!, this)
                    }
                }
            }
        }

    }

    /**
     * Sets which normal-menu actions are offered. Keyboards with a real id get edit, collect,
     * default, share or comment depending on status and examStatus. Virtual mice (id -1) get only
     * the mouse picker.
     */
    internal fun showEvaluate(){

        if(originalEntity?.id != -1){
            menu_normal_edit.visibility = View.VISIBLE
            menu_normal_harfrocker_ck.visibility = View.VISIBLE
            menu_vmousetype_spinner_tv.visibility = View.GONE
            // For status 2, share is always hidden. Collect, comment and set-default appear only
            // when examStatus is also 2.
            if(originalEntity?.status == 2){
                menu_normal_share.visibility = View.GONE
                if(originalEntity?.examStatus == 2){

                    menu_normal_comment.visibility = View.VISIBLE
                    menu_normal_setdefault.visibility = View.VISIBLE

                    // The old listener is removed before isChecked is set, so restoring the stored
                    // state does not fire a collect or uncollect request.
                    menu_normal_collect.setOnCheckedChangeListener(null)
                    menu_normal_collect.visibility = View.VISIBLE
                    menu_normal_collect.isChecked = originalEntity?.isCollection == 1
                    menu_normal_collect.onCheckedChange { buttonView, isChecked ->
                        originalEntity?.let { entity ->
                            if (isChecked) {
                                // isCollection is checked first, so a check change that already
                                // matches the server state sends no duplicate request. The local
                                // flag changes only after the server succeeds.
                                if (entity.isCollection != 1) {
                                    XrEvent.addEvent("cloud_menu_SetUp_Collect")
                                    entity.id?.let {
                                        addGameKeyCollection(it.toString()) {
                                            originalEntity?.isCollection = 1
                                        }
                                    }
                                }
                            } else {
                                if (entity.isCollection == 1) {
                                    XrEvent.addEvent("cloud_menu_SetUp_CancelCollect")
                                    entity.id?.let {
                                        deleteGameKeyCollection(it.toString()) {
                                            originalEntity?.isCollection = 0
                                        }
                                    }
                                }
                            }
                        }
                    }

                }else{
                    menu_normal_collect.visibility = View.GONE
                    menu_normal_comment.visibility = View.GONE
                    menu_normal_setdefault.visibility = View.GONE
                }

            }else{
                menu_normal_comment.visibility = View.GONE
                menu_normal_share.visibility = View.VISIBLE
                menu_normal_setdefault.visibility = View.VISIBLE

                // Same listener swap as above, for keyboards whose status is not 2.
                menu_normal_collect.setOnCheckedChangeListener(null)
                menu_normal_collect.visibility = View.VISIBLE
                menu_normal_collect.isChecked = originalEntity?.isCollection == 1
                menu_normal_collect.onCheckedChange { buttonView, isChecked ->
                    originalEntity?.let { entity ->
                        if (isChecked) {
                            if (entity.isCollection != 1) {
                                XrEvent.addEvent("cloud_menu_SetUp_Collect")
                                entity.id?.let {
                                    addGameKeyCollection(it.toString()) {
                                        originalEntity?.isCollection = 1
                                    }
                                }
                            }
                        } else {
                            if (entity.isCollection == 1) {
                                XrEvent.addEvent("cloud_menu_SetUp_CancelCollect")
                                entity.id?.let {
                                    deleteGameKeyCollection(it.toString()) {
                                        originalEntity?.isCollection = 0
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }else{
            menu_vmousetype_spinner_tv.visibility = View.VISIBLE
            menu_normal_harfrocker_ck.visibility = View.GONE
            menu_normal_collect.visibility = View.GONE
            menu_normal_setdefault.visibility = View.GONE
            menu_normal_share.visibility = View.GONE
            menu_normal_comment.visibility = View.GONE
            menu_normal_edit.visibility = View.GONE
        }
    }

    /**
     * Wires every menu control once, from the post in init. Most actions log an analytics event,
     * then act on originalEntity for the normal menu or on curEntity for the edit menu.
     */
    private fun initMenu() {

        menu_normal_setdefault.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_default")
            // Binding needs a saved keyboard id, so nothing opens when none is shown.
            originalEntity?.id?.let { keyboardId ->
                context?.let { context ->
                    CusKeyboardSaveDialog(context,true,allGames,curGameEntity,{},{ _, _, game ->
                        game?.let { bindGame(keyboardId.toString(), it.id.toString()) }
                    }).show()
                }
            }

        }

        menu_normal_collections.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_MyCollect")
            listener?.onOpenMyCollections()
        }

        menu_normal_edit.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_edit")

            // Layouts whose first view is below version 5 get a one-time tip before editing. The
            // shown flag is stored in LoginManager, so later edits skip the dialog and go straight
            // to startEdit.
            if (originalEntity != null && !originalEntity?.viewList.isNullOrEmpty() && originalEntity?.viewList?.get(0)!!.version < 5) {

                if (!LoginManager.getKeyboardEditTipdialogShowed()) {
                    LoginManager.setKeyboardEditTipdialogShowed(true)
                    context?.run {
                        showKeyboardEditTipdialog(this) { startEdit() }
                    }
                    return@onClick
                }

            }

            startEdit()
        }

        menu_normal_share.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_Upload")
            context?.let { context ->
                CusKeyboardSaveDialog(context,true,allGames,curGameEntity,{},{ _, _, game ->
                    originalEntity?.id?.let {
                        shareKeyboard(game?.id.toString(), it.toString()) {}
                    }
                }).show()
            }
        }
        menuedit_ck.onCheckedChange { buttonView, isChecked ->
            menu_frame.visibility =  if(isChecked) View.VISIBLE else View.GONE
        }
        menu_normal_comment.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_evaluate")
            originalEntity?.id?.let { keyboardId ->
                listener?.onShowCommentView(keyboardId)
            }
        }
        menu_normal_moreset.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_more")
            listener?.onOpenMenuSettingView()
        }

        menu_edit_save.onClick {
            LogUtil.i(TAG,"edit_menu_save ${curEntity?.id}")
            XrEvent.addEvent("cloud_menu_SetUp_edit_preservation")
            // An unsaved keyboard (id -1) is sent with an empty id, so the uniqueness check and
            // the save treat it as new.
            var keyboardId = if (curEntity?.id != -1) curEntity?.id.toString() else ""
            val keyboardName = menu_edit_keyboardname.text.toString()
            if (keyboardName.isNotBlank()) {
                checkKeyboardNameUnique(keyboardId,keyboardName)
            } else {
                CusToast.show(context, "请输入键盘名称")
                showInputKeyboardNameDialog(context) { name ->
                    checkKeyboardNameUnique(keyboardId, name)
                }
            }
        }

        menu_edit_close.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_edit_cancel")
            // With a keyboard to go back to, edit mode is left and that keyboard is shown again,
            // and the edits in curEntity are dropped. A brand-new keyboard has nothing to go back
            // to, so the panel closes.
            if (originalEntity != null) {
                menu_normal_layout.visibility = View.VISIBLE
                menuctrlbtn.visibility = View.VISIBLE
                menu_edit_layout.visibility = View.GONE
                setMode(false)
                viewcontainer.removeAllViews()
                curEntity = null
                showKeyboard(originalEntity!!)
            } else {
                listener?.onKeyboardMenuShow(false)
                exitPanel()
            }
        }
        menu_edit_clear.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_edit_empty")
            // Removing all views also removes the zone overlay, so it is added back at index 0 to
            // keep zone selection under any keys added next.
            viewcontainer.removeAllViews()
            viewcontainer.addView(zoneView,0)
        }

        addcomposekeysframe.composeCompleteListener = (object : OnComposeCompleteListener {
            override fun onComposeComplete(listKeys: MutableList<SDLKeyEntity>?) {
                addcomposekeysframe.hide()

                // A null key list means the compose was cancelled, so nothing changes.
                listKeys?.run {
                    if(curEditShortCutsView != null){
                        curEditShortCutsView?.getEntity()?.shortCutsAttr?.shortcuts = listKeys
                        curEditShortCutsView = null
                    }else{
                        addShortKeys(GameKeyEntity(5, CusKeyType.getSHORTCUTS(), -1, "",0, -1, DEFAULT_VIEW_LOCATION.first, DEFAULT_VIEW_LOCATION.second,
                            DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceWidth, DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceHeight,50,3,100,0f,
                            null, null,
                            ShortCutsAttr(listKeys,"弘"),
                            null,null,null,null,null,null,null,null,false,curSelectKeyZone),true)
                    }
                }

            }
        })

        menu_edit_addkeys.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_edit_add")
            showAddKeyPopWindow()
        }


        // In guide mode the toggle only logs the event; the options menu and the host are left
        // alone.
        menuctrlbtn.onCheckedChange { buttonView, isChecked ->
            XrEvent.addEvent("cloud_menu_SetUp_${if(isChecked) "on" else "off"}")
            if(!isKeyboardForNewUserGuide()){
                option_menu_ll.visibility = if (isChecked) VISIBLE else GONE
                listener?.onKeyboardMenuShow(isChecked)
            }
        }

        menu_gamemousemode_spinner_tv.onClick {
            mouseModePopupWindow.showAsDropDown(it)
        }
        menu_edit_gamemousemode_spinner_tv.onClick {
            mouseModePopupWindow.showAsDropDown(it)
        }

        menu_vmousetype_spinner_tv.onClick {
            "cloud_SetUp_mouse".addEvent()
            vMouseListPopUpWindow?.showAsDropDown(it)
        }



        view_attr.viewListener = (this)


    //输入模式跟随焦点变化
    menu_edit_keyboardname?.onFocusChange { v, hasFocus ->
        if (hasFocus)
        (v as? EditText)?.let {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
        }
    }

        // The checkbox starts from the stored preference. Turning auto-hide off brings faded keys
        // back at once with the saved alpha.
        menu_normal_dormancy_ck.isChecked = LoginManager.getKeyboardAutoHideDefalut()
        menu_normal_dormancy_ck.onCheckedChange { buttonView, isChecked ->
            LoginManager.setKeyboardAutoHideDefalut(isChecked)
            if(!isChecked){
                this@CusKeyboardPanel.alphaChange(LoginManager.getAllKeyAlpha())
            }
            "cloud_SetUp_keysleep_${if (isChecked) "on" else "off"}".addEvent()
        }

        // The preference is saved before harfScreenRockerChange, because that method reads it to
        // choose the layout.
        menu_normal_harfrocker_ck.isChecked = LoginManager.getDefaultHalfScreenRockerShow()
        menu_normal_harfrocker_ck.onCheckedChange { buttonView, isChecked ->
            LoginManager.setDefaultHalfScreenRockerShow(isChecked)
            harfScreenRockerChange()
            "cloud_SetUp_haftscreen_${if (isChecked) "on" else "off"}".addEvent()
        }




    }


    /**
     * Enters edit mode on a clone of the shown keyboard. For status 2 the clone's id is set to -1,
     * so saving creates a new keyboard instead of writing over the shown one. The mouse mode
     * chosen in the popup is copied into curEntity.
     */
    fun startEdit(){
        curEntity = originalEntity?.clone()
        if(curEntity?.status == 2){
            curEntity?.id = -1
        }
        menu_normal_layout.visibility = View.GONE
        menuctrlbtn.visibility = View.GONE
        menu_edit_layout.visibility = View.VISIBLE
        menuedit_ck.isChecked = true

        // Stored names are URL-encoded and are decoded for the edit box. A null name becomes
        // empty.
        val oldName = curEntity?.keyboard.let {
            if(it != null) {
                URLDecoder.decode(it, "UTF-8").toString()
            } else null
        } ?: curEntity?.keyboard ?: ""
        LogUtil.i(TAG,"oldName:${oldName}")
        menu_edit_keyboardname.setText(oldName)
        menu_edit_gamemousemode_spinner_tv.text = menu_gamemousemode_spinner_tv.text

        curEntity?.gamemode =  if(mouseModePopupWindow.curSelectIsGame()) 1 else 0

        setMode(true)
    }

    /**
     * Both outcomes save with cover "3". A name that is not unique needs the user to confirm the
     * overwrite dialog first.
     */
    internal fun checkKeyboardNameUnique(id:String,newName:String){
        checkKeyboardUnique(id,newName) { unique ->
            if (unique) {
                saveKeyboard(newName, "3")
            } else {
                showSaveKeyboardOverDialog(context) {
                    saveKeyboard(newName, "3")
                }
            }
        }
    }

    /**
     * The snapshot upload has to finish before the save request, because the save sends the
     * returned picture URL. After a successful save, curEntity is shown as the new originalEntity.
     */
    internal fun saveKeyboard(keyboardName:String,cover:String) {
        loadPicUrl { keyboardUrl ->
            originalEntity?.keyboardUrl = keyboardUrl
            if (curEntity?.id == -1) {
                saveShareKeyboard("", keyboardUrl, keyboardName, cover, curEntity?.gamemode ?: 0) {
                    curEntity?.let { showKeyboard(it) }
                }
            } else {
                saveShareKeyboard(curEntity?.id?.toString(), keyboardUrl, keyboardName, cover, curEntity?.gamemode ?: 0) {
                    curEntity?.let { showKeyboard(it) }
                }
            }
        }
    }

    /**
     * Leaves the panel. Use time is reported before the views go, the shared showing flags are
     * cleared, and the host is told through keyboardUse(false) and onExitPanel.
     */
    fun exitPanel(){
        rockerViewList.clear()
        recordUseTime()
        viewcontainer.removeAllViews()
        menu_edit_keyboardname.setText("")
        option_menu_ll.visibility = View.GONE
        listener?.keyboardUse(false)
        keyboardIsShowing = false
        vMouseIsShowing = false
        listener?.onExitPanel(false)
    }

    /**
     * Posts the layout built from the views currently on screen. On success it writes the server
     * id, status 1, the encoded name and the same serialized list back into curEntity, then passes
     * the id to callback. An empty layout is refused locally with a toast and no request.
     */
    private fun saveShareKeyboard(
        keyboardId: String? = "",
        keyboardUrl:String? = "",
        keyboardName: String = "",
        cover: String = "1",
        game:Int = 0,
        callback: ((Int) -> Unit)
    ) {
        recordUseTime()

        LogUtil.i(TAG, "gameMode:${game}")

        val list = getEntityAttrList()

        if(list.isNotEmpty()){
            startRequest(
                "gamekeyGameKeyBoard", addMac(
                    "KeyBoard" to URLEncoder.encode(keyboardName, "UTF-8"),"keyboardattr" to list.toJson(),"token" to LoginManager.getToken(),
                    "keyboardId" to (keyboardId?:""),"typecode" to "1", "remark" to "android",
                    "version" to AppUtil.getVersionName(context), "share" to "2","keyboardUrl" to keyboardUrl.toString(),
                    "cover" to cover,"gameMode" to game.toString()
                ), callback = object : JsonCallback<ComResult<GameKeyResult>>() {
                    override fun onStart(request: Request<ComResult<GameKeyResult>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        //显示等待框
                        playerControl?.showLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        playerControl?.hideLoading()
                    }

                    // The loading indicator is hidden here only when no result came back. On
                    // success callback runs, and onFinish hides it in every case.
                    override fun onSuccess(response: Response<ComResult<GameKeyResult>>?) {
                        super.onSuccess(response)
                        var succeed = false
                        response?.body()?.result?.let { result ->
                                LogUtil.i(TAG,"上传成功 id:${result.id}")
                                // curEntity is updated to match what was sent: the new id, status
                                // 1, the encoded name, and a viewList parsed back from the same
                                // serialized list.
                                curEntity?.run {
                                    val keyboardattrstr = list.toJson()
                                    this.id = result.id
                                    this.status = 1 // 将状态设置成1
                                    this.keyboard = URLEncoder.encode(keyboardName, "UTF-8")
                                    remark = "android"
                                    this.keyboardattr = keyboardattrstr
                                    this.viewList =
                                        JSON.parseArray(URLDecoder.decode(keyboardattrstr), GameKeyEntity::class.java)
                                    this.gamemode = game
                                }
                                // A saved layout is no longer shown as a virtual mouse.
                                if(vMouseIsShowing){
                                    vMouseIsShowing = false
                                }

                                succeed = true
                                callback(result.id)

                        }

                        if(!succeed){
                            playerControl?.hideLoading()
                        }

                        // The name box is cleared whether or not a result came back.
                        menu_edit_keyboardname.setText("")


                    }

                    override fun onError(response: Response<ComResult<GameKeyResult>>?) {
                        super.onError(response)
                        LogUtil.i(TAG,"上传失败")
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show()
                        playerControl?.hideLoading()
                    }
                }

            )
        }else{
            Toast.makeText(context, "请添加按键", Toast.LENGTH_SHORT).show()
            playerControl?.hideLoading()
        }


    }

    /**
     * Sends share "3" with the chosen game type for an already saved keyboard. Unlike saving, no
     * layout or picture is sent.
     */
    internal fun shareKeyboard(gameTypeId: String? = "",keyboardId: String?  = "",callback:() -> Unit) {
        startRequest(
            "gamekeyGameKeyBoard", addMac(
                "token" to LoginManager.getToken(),
                "keyboardId" to (keyboardId ?: ""),"share" to "3","gameTypeId" to gameTypeId.toString()
            ), callback = object : JsonCallback<SimpleResult>() {
                override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    //显示等待框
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
                    LogUtil.i(TAG,"上传失败")
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show()
                    playerControl?.hideLoading()
                }
            }

        )


    }

    /**
     * Builds the saved layout from the views themselves, in child order. Children that are not
     * IBaseKeyboardView, and views whose assmbleEntity returns null, are left out.
     */
    private fun getEntityAttrList(): List<GameKeyEntity> {

        val list: MutableList<GameKeyEntity> = ArrayList()
        for (i in 0 until viewcontainer.childCount) {
            val view = viewcontainer.getChildAt(i)
            if (view is IBaseKeyboardView) {
                val entity = view.assmbleEntity()
                entity?.run {
                    list.add(this)
                }
            }
        }


        return if(list.isNotEmpty()) list else emptyList()
    }

    /**
     * Clears the container and rebuilds it from one entity: originalEntity for play (false) or
     * curEntity for editing (true). Only typecodes DefaultKeyboard.ordinal, 7 and 10 produce
     * views; any other typecode leaves the container empty.
     */
    internal fun setMode(isEnableEdit: Boolean) {
        viewcontainer.removeAllViews()
        // In play mode the half-screen shaker and slide views are rebuilt below the keys before
        // any key is added, so addRocker can register each new rocker with the fresh shaker.
        if (!isEnableEdit){
            viewcontainer.removeView(zoneView)
            harfScreenRockerChange()
            originalEntity?.run {
                when(Integer.parseInt(this.typecode ?: "1")){
                    GamKeyboardTypeCode.DefaultKeyboard.ordinal,7,10 -> {
                        this.viewList?.let {
                            for (entity in it) {
                                when (entity.type) {
                                    CusKeyType.KEY -> {
                                        // KEY entries with keycodes 1001 to 1005 are drawn as
                                        // mouse keys instead of keyboard keys.
                                        if (entity.keyCode in 1001..1005) {
                                            addMouseKey(entity)
                                        } else {
                                            addKeyView(entity)
                                        }
                                    }
                                    CusKeyType.ROCKER -> {
                                        // Rockers of version 3 or later carry their own
                                        // attributes. Older entries are rebuilt from rockerType
                                        // into version-5 entities at the same position, with the
                                        // default rocker size and the old alpha.
                                        if(entity.version >= 3)
                                            addRocker(entity)
                                        else {
                                            when(entity.rockerType){
                                                OldRockerType.getROCKER_WASD() -> {
                                                    addRocker(GameKeyEntity(5, CusKeyType.getROCKER(), 4, "",0,4, entity.translationX, entity.translationY,
                                                        DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth, DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,50,3,entity.alphaProgress,0f,
                                                        null,
                                                        null,
                                                        null,
                                                        RockerAttr(25,Consts.getDefaultRockerSensitive(),DirectionMode.DIRECTION_8.ordinal,DirectKeyType.getType_wasd())),false)
                                                }
                                                OldRockerType.getROCKER_UPDOWN() -> {
                                                    addRocker(GameKeyEntity(5, CusKeyType.getROCKER(), 4, "",0,4, entity.translationX, entity.translationY,
                                                        DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth, DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,50,3,entity.alphaProgress,0f,
                                                        null,
                                                        null,
                                                        null,
                                                        RockerAttr(25,Consts.getDefaultRockerSensitive(),DirectionMode.DIRECTION_8.ordinal,DirectKeyType.getType_updown())),false)
                                                }
                                                OldRockerType.getDIRECT_WASD() -> {
                                                    addDirectBar(GameKeyEntity(5, CusKeyType.getDIRECTBAR(), 4, "",0,4, entity.translationX, entity.translationY,
                                                        DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth, DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,50,3,entity.alphaProgress,0f,
                                                        null,
                                                        null,
                                                        null,null,null,
                                                        DirectBarAttr(DirectionMode.DIRECTION_8.ordinal,DirectKeyType.getType_wasd())),false)
                                                }
                                                OldRockerType.getDIRECT_UPDOWN() -> {
                                                    addDirectBar(GameKeyEntity(5, CusKeyType.getDIRECTBAR(), 4, "",0,4, entity.translationX, entity.translationY,
                                                        DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth, DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,50,3,entity.alphaProgress,0f,
                                                        null,
                                                        null,
                                                        null,null,null,
                                                        DirectBarAttr(DirectionMode.DIRECTION_8.ordinal,DirectKeyType.getType_updown())),false)
                                                }
                                                OldRockerType.getSLIDMOUSE() -> {
                                                    addMouseSlide(GameKeyEntity(5, CusKeyType.getMOUSSLIDE(), -1, "",0, -1, entity.translationX, entity.translationY,
                                                        DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth, DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,50,3,entity.alphaProgress,0f,
                                                        null, null,null,null,null,null,
                                                        SlideMouseAttr()),false)
                                                }
                                                else -> {
                                                    addRocker(entity)
                                                }

                                            }
                                        }
                                    }
                                    CusKeyType.SHORTCUTS -> {
                                        // Shortcut entries older than version 3, or without
                                        // shortCutsAttr, are wrapped into a new version-5 entity
                                        // that keeps the old key list and position.
                                        if(entity.version >= 3 && entity.shortCutsAttr != null){
                                            addShortKeys(entity,false)
                                        }else{
                                            addShortKeys(GameKeyEntity(5, CusKeyType.getSHORTCUTS(), -1, "",0, -1, entity.translationX, entity.translationY,
                                                DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceWidth, DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceHeight,50,3,100,0f,
                                                null, null,ShortCutsAttr(entity.shortcuts,"弘")),false)

                                        }
                                    }
                                    CusKeyType.MOUSSLIDE -> {addMouseSlide(entity,false)}
                                    CusKeyType.DIRECTBAR -> {addDirectBar(entity,false)}
                                    CusKeyType.MOUSE -> {addMouseKey(entity,false)}
                                    CusKeyType.MOUSEWHEEL -> {addMouseWheel(entity,false)}
                                }
                            }
                        }
                    }
                    else -> {}
                }


            }

        }else{
            // Edit mode puts the zone overlay first and passes true to every add, so each view can
            // be dragged and edited. Unlike play mode, the half-screen views are not rebuilt here.
            viewcontainer.addView(zoneView,0)
            curEntity?.run {
                when(Integer.parseInt(this.typecode ?: "1")){
                    GamKeyboardTypeCode.DefaultKeyboard.ordinal,7,10 -> {
                        this.viewList?.let {
                            for (entity in it) {
                                when (entity.type) {
                                    CusKeyType.KEY -> {
                                        if (entity.keyCode in 1001..1005) {
                                            addMouseKey(entity,isEnableEdit)
                                        } else {
                                            addKeyView(entity,isEnableEdit)
                                        }
                                    }
                                    CusKeyType.ROCKER -> {
                                        if(entity.version >= 3)
                                            addRocker(entity,isEnableEdit)
                                        else {
                                            when(entity.rockerType){
                                                OldRockerType.getROCKER_WASD() -> {
                                                    addRocker(GameKeyEntity(5, CusKeyType.getROCKER(), 4, "",0,4, entity.translationX, entity.translationY,
                                                        DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth, DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,50,3,entity.alphaProgress,0f,
                                                        null,
                                                        null,
                                                        null,
                                                        RockerAttr(25,Consts.getDefaultRockerSensitive(),DirectionMode.DIRECTION_8.ordinal,DirectKeyType.getType_wasd())),isEnableEdit)
                                                }
                                                OldRockerType.getROCKER_UPDOWN() -> {
                                                    addRocker(GameKeyEntity(5, CusKeyType.getROCKER(), 4, "",0,4, entity.translationX, entity.translationY,
                                                        DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth, DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,50,3,entity.alphaProgress,0f,
                                                        null,
                                                        null,
                                                        null,
                                                        RockerAttr(25,Consts.getDefaultRockerSensitive(),DirectionMode.DIRECTION_8.ordinal,DirectKeyType.getType_updown())),isEnableEdit)
                                                }
                                                OldRockerType.getDIRECT_WASD() -> {
                                                    addDirectBar(GameKeyEntity(5, CusKeyType.getDIRECTBAR(), 4, "",0,4, entity.translationX, entity.translationY,
                                                        DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth, DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,50,3,entity.alphaProgress,0f,
                                                        null,
                                                        null,
                                                        null,null,null,
                                                        DirectBarAttr(DirectionMode.DIRECTION_8.ordinal,DirectKeyType.getType_wasd())),isEnableEdit)
                                                }
                                                OldRockerType.getDIRECT_UPDOWN() -> {
                                                    addDirectBar(GameKeyEntity(5, CusKeyType.getDIRECTBAR(), 4, "",0,4, entity.translationX, entity.translationY,
                                                        DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth, DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,50,3,entity.alphaProgress,0f,
                                                        null,
                                                        null,
                                                        null,null,null,
                                                        DirectBarAttr(DirectionMode.DIRECTION_8.ordinal,DirectKeyType.getType_updown())),isEnableEdit)
                                                }
                                                OldRockerType.getSLIDMOUSE() -> {
                                                    addMouseSlide(GameKeyEntity(5, CusKeyType.getMOUSSLIDE(), -1, "",0, -1, entity.translationX, entity.translationY,
                                                        DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth, DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,50,3,entity.alphaProgress,0f,
                                                        null, null,null,null,null,null,
                                                        SlideMouseAttr()),isEnableEdit)
                                                }
                                                else -> {
                                                    addRocker(entity,isEnableEdit)
                                                }

                                            }
                                        }
                                    }
                                    CusKeyType.SHORTCUTS -> {
                                        if(entity.version >= 3 && entity.shortCutsAttr != null){
                                            addShortKeys(entity,isEnableEdit)
                                        }else{
                                            addShortKeys(GameKeyEntity(5, CusKeyType.getSHORTCUTS(), -1, "",0, -1, entity.translationX, entity.translationY,
                                                DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceWidth, DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceHeight,50,3,100,0f,
                                                null, null,ShortCutsAttr(entity.shortcuts,"弘")),isEnableEdit)

                                        }
                                    }
                                    CusKeyType.MOUSSLIDE -> {addMouseSlide(entity,isEnableEdit)}
                                    CusKeyType.DIRECTBAR -> {addDirectBar(entity,isEnableEdit)}
                                    CusKeyType.MOUSE -> {addMouseKey(entity,isEnableEdit)}
                                    CusKeyType.MOUSEWHEEL -> {addMouseWheel(entity,isEnableEdit)}
                                }
                            }
                        }
                    }
                    else -> {}
                }


            }
        }

    }

    /**
     * Posted so the container has its final size. That size is stored for the key views and the
     * zones before setMode(false) renders originalEntity.
     */
    fun loadViews() {
        viewcontainer?.post {
            Consts.setKeyboardPanelWidth(viewcontainer.width)
            Consts.setKeyboardPanelHeight(viewcontainer.height)
            setKeyZones()
            setMode( false)

        }

    }

    /** The keys' left and right zones (in dp), as the layout editor sets them: each half the panel wide, the panel's height. */
    private fun setKeyZones() {
        Consts.keyboardZoneWidth = ScreenUtil.px2dp(context, viewcontainer.width / 2)
        Consts.keyboardZoneHeight = ScreenUtil.px2dp(context, viewcontainer.height)
    }



    /**
     * Shrinks the view horizontally toward its left edge over 200 ms, and only sets GONE once the
     * animation ends.
     */
    private fun viewGone(view: View) {
        view.pivotX = 0f
        view.animate().scaleX(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                view.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        }).setDuration(200).start()
    }

    /**
     * Reverses viewGone: the view becomes visible at once and grows back from its left edge over
     * 200 ms.
     */
    private fun viewVisible(view: View) {
        view.visibility = View.VISIBLE
        view.pivotX = 0f
        view.animate().scaleX(1f).setListener(null).setDuration(200).start()
    }

    //透明度
    fun alphaChange(progress: Int) {
        // Progress is a percentage. 60 sets every key view to 60 and the menu button to 0.6, and 0
        // records the hidden state that touches and the idle timer look for.
        curAlpha = progress
        for (i in 0 until viewcontainer.childCount) {
            val view = viewcontainer.getChildAt(i)
            if (view is IBaseKeyboardView) {
                view.alphaChange(progress)
            }
        }

        menuctrlbtn.fade(progress / 100f)

    }

    /**
     * Renders the container onto a gray canvas over the keyboard background, saves a compressed
     * PNG in the cache directory on an IO thread, and uploads it on the main thread. The URL the
     * server returns is handed to callBack.
     */
    private fun loadPicUrl(callBack: ((String) -> Unit)) {
        playerControl?.showLoading()
        // The zone overlay is hidden so it does not appear in the snapshot. The completion handler
        // below shows it again.
        zoneView?.visibility = View.GONE
        val bmp = Bitmap.createBitmap(
            viewcontainer.width,
            viewcontainer.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bmp)
        canvas.drawColor(Color.GRAY)
        val bg = BitmapFactory.decodeResource(context.resources, R.mipmap.bg_keyboard)
        if (bg != null) {
            val rect = Rect(0, 0, bg.getWidth(), bg.getHeight());
            val rectf =
                Rect(0, 0, viewcontainer.width, viewcontainer.height);

            val paint = Paint()
            paint.isAntiAlias = true
            canvas.drawBitmap(bg, rect, rectf, paint);
        }
        viewcontainer.draw(canvas)
        Flowable.just(bmp).map { bitmap: Bitmap ->
            val dest = File(
                context.cacheDir.toString() + "/" + System.currentTimeMillis() + ".png"
            )
            if (!dest.exists()) {
                dest.createNewFile()
            }
            val bit = ImageCompressUtil.compressImage(bitmap)
            val re = bit?.save(dest.absolutePath) ?: false
            // A failed save yields an empty Uri, which the subscriber checks for blank to skip the
            // upload.
            if (re) Uri.fromFile(dest) else Uri.parse("")
        }.onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                LogUtil.i(TAG, "保存照片失败 ${it.message}")
            }.subscribe({
                if (it.toString().isNotBlank()) {
                    LogUtil.i(TAG, "保存图片成功 uri=$it")
                    val file =
                        File(FileUtils.getStringPath(context, it))
                    OkGo
                        .post<ComResult<String>>(Apis.getInterface("upFile"))
                        .tag(this)
                        .params("file", file)
                        .isMultipart(true)
                        .execute(object : JsonCallback<ComResult<String>>() {
                            override fun onSuccess(response: Response<ComResult<String>>?) {
                                super.onSuccess(response)
                                // The temporary PNG is deleted once the upload returns. On
                                // success the loading indicator stays up for the save request
                                // that follows.
                                file.delete()
                                response?.body()?.result?.let {
                                    callBack.invoke(it)
                                } ?: playerControl?.hideLoading()
                            }

                            override fun onError(response: Response<ComResult<String>>?) {
                                super.onError(response)
                                file.delete()
                                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show()
                                playerControl?.hideLoading()
                            }
                        })

                } else {
                    LogUtil.i(TAG, "保存照片失败 ")
                    playerControl?.hideLoading()
                }
            }, {
                LogUtil.e(TAG, it.message, it)

                playerControl?.hideLoading()
            }, {
                zoneView?.visibility = View.VISIBLE
            })
    }

    /**
     * The game list is served from cache for up to 24 * 3600 * 1000 = 86,400,000 ms (one day)
     * before the server is asked again. callback is not called when the body has no result.
     */
    fun findKeyboardType(callback: (List<ShareGameEntity>) -> Unit) {
        startRequest("findKeyboardType", addMac(
            "token" to LoginManager.getToken()
        ), cacheMode = CacheMode.IF_NONE_CACHE_REQUEST, cacheTime = 24 * 3600 * 1000L, callback = object : JsonCallback<ComResult<List<ShareGameEntity>>>(){
            override fun onStart(request: Request<ComResult<List<ShareGameEntity>>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                //显示等待框
                playerControl?.showLoading()
            }

            override fun onFinish() {
                super.onFinish()
                playerControl?.hideLoading()
            }

            override fun onSuccess(response: Response<ComResult<List<ShareGameEntity>>>?) {
                super.onSuccess(response)
                response?.run {
                    this.body()?.result?.let {
                        callback(it)
                    }
                }


            }

        }
        )
    }

    /**
     * Sends i as the type of the stamp for a keyboard id, and calls callback only on success.
     */
    private fun keyboardStamp(i:Int, keyboardId: String, callback: () -> Unit){
        startRequest(
            "keyboardStamp", addMac(
                "gameKeyId" to keyboardId,"token" to LoginManager.getToken(),"type" to i.toString()
            ), callback = object : JsonCallback<SimpleResult>() {
                override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    //显示等待框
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
            }
        )
    }

    /**
     * Replaces the half-screen views to match the stored preference. Inserting at index 0, and 1
     * for the second view, keeps them below every key view, so keys still get touches first.
     */
    fun harfScreenRockerChange(){
        shakerView?.let {
            viewcontainer.removeView(it)
        }
        slidView?.let {
            viewcontainer.removeView(it)
        }

            // With the half-screen rocker on, a 2340 px surface gives two 1170 px halves: the
            // shaker on the left and the slide view shifted 1170 px right. Rockers already on
            // screen are handed to the new shaker.
            if (LoginManager.getDefaultHalfScreenRockerShow()) {
                shakerView = CusShakerView(context)
                viewcontainer.addView(shakerView!!,  0, FrameLayout.LayoutParams(Consts.getSurfaceWidth() / 2, FrameLayout.LayoutParams.MATCH_PARENT))
                shakerView?.setCtrlListener(cusControlListener)

                if(rockerViewList.isNotEmpty()){
                    rockerViewList.forEach {
                        shakerView?.addRockerView(it)
                    }
                }

                slidView = CusSlidView(context)
                viewcontainer.addView(slidView!!,  1, FrameLayout.LayoutParams(Consts.getSurfaceWidth() / 2, FrameLayout.LayoutParams.MATCH_PARENT))
                slidView?.translationX = Consts.getSurfaceWidth().toFloat() / 2
                ctrlProxy?.let {
                    slidView?.setCtrlProxy(it)
                }
            } else {

                slidView = CusSlidView(context)
                viewcontainer.addView(slidView!!,  0, FrameLayout.LayoutParams(Consts.getSurfaceWidth(), FrameLayout.LayoutParams.MATCH_PARENT))
                ctrlProxy?.let {
                    slidView?.setCtrlProxy(it)
                }
            }

    }

    /**
     * The popup is built once, as wide as the container, and then reused.
     */
    private fun showAddKeyPopWindow() {
        if (addKeyPopWindow == null) {
            addKeyPopWindow = CusAddKeyPopupWindow(context, viewcontainer.width, ViewGroup.LayoutParams.WRAP_CONTENT, this)
        }
        addKeyPopWindow?.showAtLocation(viewcontainer, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Each add method below overwrites the entity's alpha with the global key alpha, so any alpha
     * given by the caller is replaced. Each also links the shared attribute editor and the control
     * listener.
     */
    private fun addMouseSlide(entity: GameKeyEntity,isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.getAllKeyAlpha()
        viewcontainer.addView(CusSlideMouseView(context,entity).apply {
            attrView = this@CusKeyboardPanel.view_attr
            setEditMode(isEditable)
            setControlListener(this@CusKeyboardPanel.cusControlListener)
            ctrlProxy = this@CusKeyboardPanel.ctrlProxy
        })
    }

    private fun addMouseWheel(entity: GameKeyEntity,isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.getAllKeyAlpha()
        viewcontainer.addView(CusMouseWheelView(context,entity).apply {
            attrView = this@CusKeyboardPanel.view_attr
            setEditMode(isEditable)
            setControlListener(this@CusKeyboardPanel.cusControlListener)
        })
    }

    private fun addDirectBar(entity: GameKeyEntity,isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.getAllKeyAlpha()
        viewcontainer.addView(DirectBarView(context,entity).apply {
            attrView = this@CusKeyboardPanel.view_attr
            setEditMode(isEditable)
            setControlListener(this@CusKeyboardPanel.cusControlListener)
        })
    }

    /**
     * Rockers are also kept in rockerViewList and registered with the current shaker, so
     * harfScreenRockerChange can hand them to a rebuilt shaker later.
     */
    private fun addRocker(entity: GameKeyEntity,isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.getAllKeyAlpha()
        viewcontainer.addView(CusRockerView(context,entity).apply {
            attrView = this@CusKeyboardPanel.view_attr
            rockerViewList.add(this)
            shakerView?.addRockerView(this)
            setEditMode(isEditable)
            setCtrlListener(this@CusKeyboardPanel.cusControlListener)
        })
    }

    private fun addMouseKey(mouse: GameKeyEntity,isEditable: Boolean = false) {
        mouse.alphaProgress = LoginManager.getAllKeyAlpha()
        viewcontainer.addView(MouseKeyView(context,mouse).apply {
            setAttrView(this@CusKeyboardPanel.view_attr)
            setEditMode(isEditable)
            setControlListener(this@CusKeyboardPanel.cusControlListener)
            ctrlProxy = this@CusKeyboardPanel.ctrlProxy
        })
    }

    private fun addKeyView(entity: GameKeyEntity,isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.getAllKeyAlpha()
        viewcontainer.addView(KeyViewImpl(context,entity).apply {
            setAttrView(this@CusKeyboardPanel.view_attr)
            setEditMode(isEditable)
            setControlListener(this@CusKeyboardPanel.cusControlListener)
            ctrlProxy = this@CusKeyboardPanel.ctrlProxy
        })
    }

    private fun addShortKeys(entity: GameKeyEntity, isEditable: Boolean = false) {
    }



    override fun onAddKey(keycode: Int, keyName: String?) {
        addCusKeyView(keycode, keyName)
    }

    /**
     * Adds an editable mouse key at the default spot, sized with the mouse default and placed in
     * the selected zone. The last KeyAttr value is 1 for keycodes 1001 and 1002 and 0 for the
     * rest.
     */
    override fun onAddMouse(keycode: Int) {
        addMouseKey(
            GameKeyEntity(
                5,
                CusKeyType.getMOUSE(),
                keycode,
                Consts.vkeyNames[keycode],
                0,
                -1,
                DEFAULT_VIEW_LOCATION.first, DEFAULT_VIEW_LOCATION.second,
                DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceWidth,
                DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceHeight,50,3,
                LoginManager.getAllKeyAlpha(),
                0f, null,
                KeyAttr(null, null, null, if(keycode == 1001 || keycode == 1002) 1 else 0),
                null, null, null, null,
                null, null, null, null,
                null,false,curSelectKeyZone), true
        )
    }

    /**
     * Adds an editable wheel view with the rocker default size in the selected zone.
     */
    override fun onAddMouseWheel() {
        addMouseWheel(
            GameKeyEntity(
                5,
                CusKeyType.getMOUSEWHEEL(),
                4,
                "",
                0,
                -1,
                DEFAULT_VIEW_LOCATION.first, DEFAULT_VIEW_LOCATION.second,
                DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
                DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,50,3,
                LoginManager.getAllKeyAlpha(),
                0f, null,
                null,
                null, null, null, null,
                null, null, null, null,
                null,false,curSelectKeyZone), true
        )
    }

    /**
     * rockerType becomes the rocker's key type. Range 25, the default sensitivity and eight-way
     * direction are fixed here.
     */
    override fun onaddRocker( rockerType: Int) {
        XrEvent.addEvent("CreateOrEdit_Joystick_Joystick")
        addRocker(
            GameKeyEntity(
                5,
                CusKeyType.getROCKER(),
                4,
                "",
                0,
                -1,
                DEFAULT_VIEW_LOCATION.first, DEFAULT_VIEW_LOCATION.second,
                DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
                DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,50,3,
                LoginManager.getAllKeyAlpha(),
                0f, null,
                null, null, RockerAttr(25,
                    Consts.getDefaultRockerSensitive(),DirectionMode.DIRECTION_8.ordinal,rockerType), null, null, null,
                null, null, null, null,false,curSelectKeyZone), true
        )
    }

    /**
     * The 100 passed as alpha is replaced by the global key alpha inside addDirectBar.
     */
    override fun onaddDirectbar( directType: Int) {
        XrEvent.addEvent("CreateOrEdit_Joystick_JoystickButton")
        addDirectBar(
            GameKeyEntity(
                5,
                CusKeyType.getDIRECTBAR(),
                4,
                "",
                0,
                4,
                DEFAULT_VIEW_LOCATION.first, DEFAULT_VIEW_LOCATION.second,
                DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
                DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,50,3,
                100,
                0f,  null, null, null, null, null,
                DirectBarAttr(DirectionMode.DIRECTION_8.ordinal,directType), null, null, null, null,null, false, curSelectKeyZone), true
        )
    }

    /**
     * slideMouseEventtype goes into SlideMouseAttr. As with the direction bar, the alpha passed
     * here is replaced in addMouseSlide.
     */
    override fun onaddSlideMouse(slideMouseEventtype: Int) {
        XrEvent.addEvent("CreateOrEdit_Joystick_mouse")
        addMouseSlide(
            GameKeyEntity(
                5,
                CusKeyType.getMOUSSLIDE(),
                4,
                "",
                0,
                -1,
                DEFAULT_VIEW_LOCATION.first, DEFAULT_VIEW_LOCATION.second,
                DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
                DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,50,3,
                100,
                0f, null, null, null, null, null, null, SlideMouseAttr(slideMouseEventtype),
                null, null, null, null, false, curSelectKeyZone), true
        )
    }

    /**
     * Only the force-exit code is handled. It becomes a two-key shortcut whose first key is a long
     * press; any other code is ignored.
     */
    override fun addCommonKey(comkeyCode: Int) {
        if(comkeyCode == Consts.getCOMMONKEY_FORCEEXIT()){
            addShortKeys(GameKeyEntity(5,CusKeyType.getSHORTCUTS(),-1,"",0,-1,
                DEFAULT_VIEW_LOCATION.first, DEFAULT_VIEW_LOCATION.second,
                DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceWidth, DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceHeight,50,3,100,0f,
                null, null, ShortCutsAttr(
                    listOf(SDLKeyEntity(164, eventType = ComposeKeyEvent.LONGPRESS.ordinal),SDLKeyEntity(115)),
                    "强退",1),
                null,null,null,null,null,null,null,null,false,curSelectKeyZone),true)
        }

    }

    /**
     * A null keyName falls back to the name Consts.vkeyNames holds for the keycode.
     */
    private fun addCusKeyView(keycode: Int, keyName: String? = null) {
        addKeyView(
            GameKeyEntity(
                5,
                CusKeyType.getKEY(),
                keycode,
                keyName ?: Consts.vkeyNames[keycode],
                0,
                -1, DEFAULT_VIEW_LOCATION.first, DEFAULT_VIEW_LOCATION.second,
                DEFAULT_KEYVIEW_SIZE.toFloat() / surfaceWidth,
                DEFAULT_KEYVIEW_SIZE.toFloat() / surfaceHeight,50,3
                ,100, 0f,
                null, null, null, null, null, null, null, null, null,
                null, null,false,curSelectKeyZone), true
        )
    }

    /**
     * The shortcut list is copied before being shown, so changes made in the compose frame reach
     * the view's entity only when the compose-complete callback writes them back.
     */
    override fun onShortCutsReEdit(cusShortCutsView: CusShortCutsView) {
        curEditShortCutsView = cusShortCutsView
        addcomposekeysframe.show()
        addcomposekeysframe.showCusShortCuts(cusShortCutsView.getEntity()?.shortCutsAttr?.shortcuts?.let {
            val list = mutableListOf<SDLKeyEntity>()
            list.addAll(it)
            list
        })
    }

    /**
     * No result handling: a failed history record is ignored.
     */
    private fun addUseHistoryRecord(keyboardId:String){
        startRequest(
            "addGameKeyHistory", addMac(
                "token" to LoginManager.getToken(),"gameKeyId" to keyboardId.toString()
            ), callback = object : JsonCallback<SimpleResult>() {}
        )
    }

    /**
     * successCallback runs only on server success, so the caller's local flag stays in step with
     * the server. Server errors of type MyException are shown to the user.
     */
    private fun addGameKeyCollection(keyboardId:String,successCallback:() -> Unit){
        startRequest(
            "addGameKeyCollection", addMac(
                "token" to LoginManager.getToken(),"gameKeyId" to keyboardId.toString()
            ),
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
                    val exception = response?.exception
                    if(exception is MyException){
                        CusToast.show(context,exception.errorBean.message)
                    }
                }

            }
        )
    }

    private fun deleteGameKeyCollection(keyboardId: String,successCallback: () -> Unit){
        startRequest(
            "deleteGameKeyCollection", addMac(
                "token" to LoginManager.getToken(),"gameKeyId" to keyboardId.toString()
            ),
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
                    val exception = response?.exception
                    if(exception is MyException){
                        CusToast.show(context,exception.errorBean.message)
                    }
                }

            }
        )
    }

    /**
     * The server's message is shown on success. On failure only MyException messages are shown.
     */
    internal fun bindGame(keyboardId: String,gameId:String) {
        startRequest(
            "bindGame", addMac(
                "token" to LoginManager.getToken(),"gameKeyId" to keyboardId.toString(),"gameId" to gameId
            ),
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
                    response?.run {
                        body()?. run{
                            CusToast.show(context,message)

                        }

                    }

                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    val exception = response?.exception
                    if(exception is MyException){
                        CusToast.show(context,exception.errorBean.message)
                    }
                }

            }
        )
    }



    /**
     * Only status-2 keyboards with a running clock are reported. openTime is reset only then, so
     * repeated calls cannot report the same session twice.
     */
    private fun recordUseTime(){
        if (openTime != 0L) {
            originalEntity?.run {
                if(this.status == 2){
                    id?.let { keyboardId ->
                        val durationMillis = System.currentTimeMillis() - openTime
                        XrEvent.addKeyboardUseTime(keyboardId.toString(),durationMillis)
                        openTime = 0L
                    }
                }
            }



        }
    }

    /**
     * The server answers a name clash with an error, so success means unique and any error,
     * network failures included, counts as not unique.
     */
    private fun checkKeyboardUnique(id:String,newName:String,callback: (Boolean) -> Unit ){
        startRequest(
            "findIdenticalGameKey", addMac(
                "token" to LoginManager.getToken(), "KeyBoard" to newName,"KeyBoardId" to id
            ),
            callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    callback(true)
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    callback(false)
                }
            }
        )
    }

    /**
     * Clears the shared showing flags, stops the idle timer and cancels requests tagged with this
     * panel, so no callback touches the detached views.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        keyboardIsShowing = false
        vMouseIsShowing = false
        disposable?.dispose()
        OkGo.cancelTag(Httpclient.getClient(), this)
    }

    private var lastEventTime = 0L
    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        LogUtil.i(TAG, "dispatchTouchEvent ${ev?.eventTime}")
        // Every touch resets the idle clock that startAutoHide checks. A touch on faded keys
        // brings them back at the saved alpha.
        lastEventTime = System.currentTimeMillis()

        if (curAlpha == 0)
            alphaChange(LoginManager.getAllKeyAlpha())

        return super.dispatchTouchEvent(ev)
    }

    private var disposable: Disposable? = null //键盘闲置时间
    /**
     * Checks once a second whether the panel has been idle longer than the stored duration in
     * seconds; 5 means more than 5000 ms since the last touch. Nothing starts when the duration is
     * 0 or in guide mode, and a new timer replaces any earlier one.
     */
    fun startAutoHide() {
        if (LoginManager.getKeyboardHideDuration() > 0 && !isKeyboardForNewUserGuide) {
            disposable?.dispose()
            disposable = Flowable.interval(1, TimeUnit.SECONDS).map {
                lastEventTime != 0L && (System.currentTimeMillis() - lastEventTime) > LoginManager.getKeyboardHideDuration() * 1000
            }.onBackpressureLatest().subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).doOnError {
            }.subscribe({
                // Fading only happens while playing: the auto-hide preference is on, the editor is
                // closed and no preview is shown. With the options menu open, faded keys are
                // restored instead.
                if (it == true && LoginManager.getKeyboardAutoHideDefalut() && menu_edit_layout.visibility == View.GONE && !isPreviewState) {
                    if(option_menu_ll.visibility == View.GONE){
                        alphaChange(0)
                        // The auto-hide explanation dialog appears only the first time keys fade.
                        // The shown flag is stored persistently.
                        if (!LoginManager.getKeyboardAutoHideDialogShowed()) {
                            LoginManager.setKeyboardAutoHideDialogShowed(true)
                            context?.run {
                                showKeyboardAutohideDialog(this)
                            }
                        }
                    }else if(curAlpha == 0){
                        alphaChange(LoginManager.getAllKeyAlpha())
                    }
                }
            }, {

            })
        }

    }

    /**
     * Stops the idle timer and undoes any fade it caused.
     */
    fun closeAutoHide() {
        disposable?.dispose()

        if (curAlpha == 0) alphaChange(LoginManager.getAllKeyAlpha())
    }

    override fun onKeyZoneSelected(type: Int) {
        curSelectKeyZone = type
    }

    /**
     * A clone is shown, so changes made by showKeyboard or a later edit do not alter the stored
     * last keyboard.
     */
    fun showLastKeyboard(){
        lastKeyboard?.let {
            showKeyboard(it.clone())
        }
    }

    fun setMouseMoveByScreenEnable(enable: Boolean) {
        slidView?.setMouseEnable(enable)
    }

    /**
     * True while the options menu toggle is on or the editor menu is open.
     */
    fun getIsMenuShow(): Boolean {
        return menuctrlbtn.isChecked || menu_edit_layout.visibility == View.VISIBLE
    }

    /**
     * In the editor, the mode only changes curEntity.gamemode and is saved with the keyboard.
     * Otherwise it takes effect at once through keyboardUse.
     */
    override fun onSpinnerMouseModeChange(isGame: Boolean) {
        if (menu_edit_layout.visibility == View.VISIBLE) {
            curEntity?.gamemode = if(!isGame) 0 else 1
            menu_edit_gamemousemode_spinner_tv.text = if(isGame) "游戏模式" else "正常模式"
            "cloud_menu_SetUp_edit_Gamemode_${if(!isGame) "off" else "on"}".addEvent()

        } else {
            "cloud_menu_SetUp_Gamemode_${if(!isGame) "off" else "on"}".addEvent()
            listener?.keyboardUse(true,if(isGame) 1 else 0)
            menu_gamemousemode_spinner_tv.text = if(isGame) "游戏模式" else "正常模式"
        }
    }

}
