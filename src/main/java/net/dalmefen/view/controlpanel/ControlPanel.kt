/*
 * Shows, edits and saves on-screen game keyboards and controllers, each made of up to three
 * layouts of key views drawn in the controlviewcontainer frame. showKeyboard reads the entity's
 * layouts into curLayoutMap and curLayoutViewListMap, both keyed by layout uuid, and into
 * layoutList, which backs both layout adapters; showLayoutViews then turns one layout's
 * GameKeyEntity list into child views. Editing flips every child into edit mode, the add-key
 * callbacks place new entities in the container, and saveCurrentLayout reads the live views back
 * through getEntityAttrList before a layout switch or a save. Saving runs startSaveKeyboard,
 * saveEditKeyboard, checkGameId, saveKeyboard, loadPicUrl, saveShareKeyboard and finally a POST
 * whose callback hands back the saved layouts. Views and listeners are wired in a posted block
 * after inflation, so callers' setters may run before that and only store their values.
 */
package net.dalmefen.view.controlpanel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.media.SoundPool
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder
import kotlin.math.abs
import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.CtrlProxy
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.ConfOptionEntity
import net.dalmefen.entity.ControllerRockerAttr
import net.dalmefen.entity.DirectBarAttr
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.KeyAttr
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.entity.MouseOption
import net.dalmefen.entity.MenuAttr
import net.dalmefen.entity.MultySubKeyEntity
import net.dalmefen.entity.MyException
import net.dalmefen.entity.RockerAttr
import net.dalmefen.entity.SDLKeyEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.entity.SlideMouseAttr
import net.dalmefen.entity.iosKeyboardAttrToAndroid
import net.dalmefen.fragment.groupmanager.MoveGameKeyboardDialogFragment
import net.dalmefen.fragment.groupmanager.MoveGroupKeyboardDialogFragment
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.FileUtils
import net.dalmefen.utils.ImageCompressUtil
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.MD5Utils
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.getFromAssets
import net.dalmefen.utils.hideFromBottom
import net.dalmefen.utils.hideFromLeft
import net.dalmefen.utils.onClick
import net.dalmefen.utils.save
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showConnectComTwoBtnDialog
import net.dalmefen.utils.showFragmentDialog
import net.dalmefen.utils.showFromBottom
import net.dalmefen.utils.showFromLeft
import net.dalmefen.utils.showInputKeyboardNameDialog
import net.dalmefen.utils.showSaveKeyboardOverDialog
import net.dalmefen.utils.textChange
import net.dalmefen.utils.toJson
import net.dalmefen.view.OnZoomOptionListener
import net.dalmefen.view.ZoomOptionView
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_HIDE
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_MICROPHONE
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_MOUSEMODE
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_ZOOMIN
import net.dalmefen.view.cuskeyboard.AddControllerKeysViewFrame
import net.dalmefen.view.cuskeyboard.AddKeysViewFrame
import net.dalmefen.view.cuskeyboard.AssistKeyView
import net.dalmefen.view.cuskeyboard.CONTROLLERROCKERTYPE_LEFT
import net.dalmefen.view.cuskeyboard.CONTROLLERROCKERTYPE_RIGHT
import net.dalmefen.view.cuskeyboard.ControlKeyViewImpl
import net.dalmefen.view.cuskeyboard.ControllerDirectBarView
import net.dalmefen.view.cuskeyboard.ControllerRockerView
import net.dalmefen.view.cuskeyboard.CusComposeKeyView
import net.dalmefen.view.cuskeyboard.CusKeyAttrView
import net.dalmefen.view.cuskeyboard.CusKeyType
import net.dalmefen.view.cuskeyboard.CusMouseWheelView
import net.dalmefen.view.cuskeyboard.CusMultyKeyView
import net.dalmefen.view.cuskeyboard.CusRockerView
import net.dalmefen.view.cuskeyboard.CusSlideMouseView
import net.dalmefen.view.cuskeyboard.DirectKeyType
import net.dalmefen.view.cuskeyboard.DirectionMode
import net.dalmefen.view.cuskeyboard.GamKeyboardTypeCode
import net.dalmefen.view.cuskeyboard.IBaseKeyboardView
import net.dalmefen.view.cuskeyboard.KeyViewImpl
import net.dalmefen.view.cuskeyboard.MouseKeyView
import net.dalmefen.view.cuskeyboard.NewDirectBarView
import net.dalmefen.view.cuskeyboard.OnAddKeyPopUpWindowListener
import net.dalmefen.view.cuskeyboard.OnAssistKeyListener
import net.dalmefen.view.cuskeyboard.OnControllerPopListener
import net.dalmefen.view.cuskeyboard.OnMultyKeyViewListener
import net.dalmefen.view.cuskeyboard.PsControlKeyViewImpl
import net.dalmefen.view.cuskeyboard.PsControllerDirectBarView
import net.dalmefen.view.cuskeyboard.ShareGameEntity
import net.dalmefen.view.gamekeyboard.CusShakerView
import net.dalmefen.view.gamekeyboard.CusSlidView
import net.dalmefen.view.gamekeyboard.KeyZoneView
import net.dalmefen.view.gamekeyboard.OnKeyZoneSelectListener
import net.dalmefen.view.gamekeyboard.base.ControlListener
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * Receives callbacks from assist keys, multi and compose key views, their edit frames, the add-key
 * pickers, the key-zone selector and the controller picker, and routes each one into the shared
 * layout state held below.
 */
class ControlPanel : FrameLayout, OnAssistKeyListener, OnMultyKeyViewListener,
    OnMultyKeyEditFrameListener, OnAddKeyPopUpWindowListener, OnKeyZoneSelectListener,
    OnControllerPopListener {

    internal val TAG = ControlPanel::class.java.simpleName

    /**
     * Default sizes are converted from dp to pixels once and later divided by the screen size to
     * get fractional sizes; for example, 80 px on a 1920 px wide screen gives a width fraction of
     * 80 / 1920 ≈ 0.042.
     */
    private val DEFAULT_KEYVIEW_SIZE = context.dip(40)
    private val DEFAULT_MOUSEVIEW_SIZE = context.dip(55)
    private val DEFAULT_ROCKER_SIZE = context.dip(110)
    /**
     * Only the first value is read in this class, as the horizontal fraction 0.5 that places every
     * new key at the middle of the screen width.
     */
    private var DEFAULT_VIEW_LOCATION = 0.5f to 0.5f
    /**
     * Vertical fraction for new keys, recomputed in initViewContainer; if the dimension resolved
     * to 270 px on a 1080 px tall screen, new keys would start at 1 - 270 / 1080 = 0.75 of the
     * height.
     */
    private var addKeyLocationHeight = 0.5f

    /**
     * Pixel sizes that all fractional key positions and sizes are taken against; they start from
     * Consts and are replaced by surfaceChange.
     */
    private var screenWidth = Consts.surfaceWidth
    private var screenHeight = Consts.surfaceHeight

    /**
     * Surface sizes kept apart from the screen sizes; initViewContainer copies surfaceWidth into
     * Consts.viewPanelWidth unless the device is a pad.
     */
    private var surfaceWidth = Consts.surfaceWidth
    private var surfaceHeight = Consts.surfaceHeight
    /**
     * Set by scaleSurfaceView when the scale exceeds 1 and passed to the zoom assist key when that
     * key is created.
     */
    private var isSurfaceZoomBig = false
    /**
     * While true, showMouseExtraView removes the extra mouse views and does not rebuild them;
     * hideKeys sets it and showKeyboard, createNewKeyboard and closeKeyboard reset it.
     */
    private var isHidingState = false  //是否是隐藏状态

    private var addKeysViewFrame: AddKeysViewFrame? = null            //添加按键的View
    private var addConKeysViewFrame: AddControllerKeysViewFrame? = null
    private var composeKeyEditFrame: ComposeEditFrame? = null         //组合按键编辑框
    private var multyKeyEditFrame: MultyKeyEditFrame? = null          //组合按键编辑框
    /**
     * Controller key views (controller keys, rockers and direction bars) get controlListener,
     * while keyboard key views get cusControlListener.
     */
    internal var panelListener: OnControlPanelListener? = null  //控制面板回调事件
    var controlListener: ControlListener? = null
    var cusControlListener: ControlListener? = null
    /**
     * The entity being shown or edited; showKeyboard points it at the same object as
     * originalEntity, so edits made through curEntity also change originalEntity until
     * startSaveKeyboard moves it over and sets it to null.
     */
    internal var curEntity: ComKeyboardEntity? = null
    /**
     * isEditing is copied into every key view through setMode when views are built, and makes the
     * layout-name watcher rename the selected layout.
     */
    internal var isEditing = false
    /**
     * True from createNewKeyboard until the first save or until edit mode ends; it makes the close
     * button exit without the unsaved-changes check and makes leaving edit mode empty the
     * container.
     */
    private var isCreating: Boolean = false
    /**
     * References to assist key views, kept so later state changes (zoom, mouse mode, microphone,
     * hide) can be pushed to them; addAssistKeyView overwrites a reference when a second key with
     * the same code is built.
     */
    private var assistZoomInView: AssistKeyView? = null
    private var assistMouseModeView: AssistKeyView? = null
    private var assistMicrophoneView: AssistKeyView? = null
    private var assistHideView: AssistKeyView? = null
    private var ctrlProxy: CtrlProxy? = null
    private var layoutPopWindow: TransLayoutListPopUpWindow? = null

    private var controlTipView: ControlTipView? = null
    /**
     * The assist click sound is loaded once per panel and played by playAssistSound only when
     * LoginManager.keySound is on.
     */
    private val soundPool = SoundPool.Builder().build()         //提示声音 音频池
    private val assistSoundId = soundPool.load(context, R.raw.xboxclick2, 1) //辅助按键音效id

    /**
     * alphaChange applies a new alpha to every entity in this map.
     */
    private var curAssistViewMap = mutableMapOf<Int, GameKeyEntity>() //当前存在对应功能模式的辅助按键
    /**
     * Sent as the mouseMode parameter when saving, as 1 when true and 0 when false.
     */
    private var vMouseList = mutableListOf<ComKeyboardEntity>()  //虚拟鼠标实体
    private var defaultVirtualMouseId = ""
    private var allGames: List<ShareGameEntity> = ArrayList()
    internal var curMouseControlelrEditMouseMode = true //编辑模式时是否为触屏模式，默认true

    /**
     * At most one half-screen rocker is tracked; onAddHalfRocker opens the editor on this view
     * instead of adding a second one, and the view's own callback sets this back to null.
     */
    private var harfScreenRockerView: CusShakerView? = null      //半屏初始化位置摇杆
    private var slidview: CusSlidView? = null                           //下滑菜单view

    /**
     * Set by onKeyZoneSelected and stamped as zoneIndex on most keys created afterwards.
     */
    private var curSelectKeyZone = 0//当前键区,从0开始
    private var curGameEntity: ShareGameEntity? = null

    /**
     * When null, the edit frame's completion callback builds a new key view; otherwise it updates
     * this view in place.
     */
    private var curEditMultyKeyView : CusMultyKeyView? = null //进行编辑的组合按键view
    private var curEditComposeKeyView : CusComposeKeyView?= null //进行编辑的长按组合按键

    /**
     * NO while no keyboard is open; showKeyboard and createNewKeyboard set KEYBOARD or CONTROLLER,
     * which then selects which menu items show and how a save is packed.
     */
    internal var curKeyboardType = KeyboardType.NO //当前的操盘最组合类型

    /**
     * Both maps are keyed by layout uuid; a layout without a uuid gets no entry in either map.
     */
    internal var curLayoutMap = mutableMapOf<String, LayoutEntity>() //当前控制面板布局map
    internal var curLayoutViewListMap = mutableMapOf<String, List<GameKeyEntity>>() //当前控制面板布局列表所对应的按键 textName-List
    internal var originalEntity: ComKeyboardEntity? = null
    /**
     * The same list object is passed to both adapters through setNewData, so adding or removing a
     * layout here is seen by both once they are notified.
     */
    private var layoutList = mutableListOf<LayoutEntity>()

    /**
     * 编辑界面的布局列表的适配器 帮助类
     */
    internal val editMenuLayoutAdapter: LayoutAdapter = LayoutAdapter(layoutList).apply {
        // Handles a tap on a layout in the edit menu: the current layout is saved and cleared from
        // the screen, the tapped layout's keys are drawn, and its mouse option becomes the one
        // edited by the mouse settings panel.
        this.setOnItemClickListener { adapter, _, position ->
            val clickLayout = adapter.data[position] as LayoutEntity
            // Tapping the already selected layout does nothing, so its unsaved views are not
            // cleared and redrawn.
            if (this.curSelectLayout?.uuid == clickLayout.uuid) {
                return@setOnItemClickListener
            }
            // saveCurrentLayout copies the layout-name field into the layout being left, so
            // switching is refused while that field is blank.
            if (findViewById<EditText>(R.id.controlmenu_edit_layoutname).text.toString().isBlank()) {
                Toast.makeText(context, "请输入布局名称", Toast.LENGTH_SHORT).show()
            } else {
                findViewById<CusLayoutTransView>(R.id.layoutansview).setText(clickLayout.name)
                // Must run before curSelectLayout is reassigned below, because saveCurrentLayout
                // writes the live views into whatever layout is selected at call time.
                saveCurrentLayout(true)
                if (curLayoutViewListMap.containsKey(clickLayout.uuid)) {
                    showLayoutViews(curLayoutViewListMap[clickLayout.uuid])
                }
                this.curSelectLayout = clickLayout
                // The layout's own MouseOption object is assigned, not a copy, so edits in the
                // mouse settings panel change that layout directly; with no option the shared
                // runtime option is edited instead.
                this@ControlPanel.curEditingLayoutMouseOption = clickLayout.mouseOption ?: this@ControlPanel.curLayoutMouseOption

                this.curSelectPosition = position
                assistMouseModeView?.setMouseModeTouch(clickLayout.mouseOption?.optMode, clickLayout.mouseOption?.slidmouseMode)
                adapter.notifyDataSetChanged()
                layoutPopAdapter.selectLayout = clickLayout.uuid.toString()
                // 显示布局名
                findViewById<CusLayoutTransView>(R.id.layoutansview).setText(clickLayout.name)
                findViewById<TextView>(R.id.controlmenu_normal_layoutchange).text = clickLayout.name
                // Set just before the name field's setText so the text watcher skips this one
                // change instead of writing the name back into the selected layout.
                isLayoutNameSeted = true
                findViewById<EditText>(R.id.controlmenu_edit_layoutname).setText(clickLayout.name)
                findViewById<TextView>(R.id.controlmenu_normal_layoutchange).text = clickLayout.name
            }

        }
    }

    /**
     * Built on first use; it is attached as the edit list's footer only while fewer than three
     * layouts exist, so it disappears once a third layout is added.
     */
    internal val layoutFooterView by lazy {
        ControlPanelFooterViewFactory(this).invoke()
    }

    /**
     * Layout picker used outside edit mode: it draws the chosen layout's stored keys without
     * saving the current screen first, applies that layout's mouse option through
     * onCursorOptionChanged and closes the popup; any exception is logged and leaves the popup
     * open.
     */
    private val layoutPopAdapter: TransLayoutAdapter = TransLayoutAdapter(layoutList, "").apply {
        this.setOnItemChildClickListener { adapter, _, position ->
            try {
                val layout = adapter.data[position] as LayoutEntity
                showLayoutViews(curLayoutViewListMap[layout.uuid])
                editMenuLayoutAdapter.curSelectLayout = layout
                editMenuLayoutAdapter.curSelectPosition = position
                this@ControlPanel.onCursorOptionChanged(layout.mouseOption)
                this@ControlPanel.curEditingLayoutMouseOption = layout.mouseOption ?: this@ControlPanel.curLayoutMouseOption

                editMenuLayoutAdapter.notifyDataSetChanged()

                layout.uuid?.let { selectLayoutName(it) }
                // 显示布局名
                findViewById<CusLayoutTransView>(R.id.layoutansview).setText(layout.name)
                findViewById<TextView>(R.id.controlmenu_normal_layoutchange).text = layout.name
                isLayoutNameSeted = true
                findViewById<EditText>(R.id.controlmenu_edit_layoutname).setText(layout.name)

                layoutPopWindow?.dismiss()
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
            }
        }
    }

    //当前按住的按键 keyCode-按键view
    private var holdKeyMap = mutableMapOf<Int, IBaseKeyboardView>()

    /**
     * Shared by every key view built here: it opens the attribute editor as an overlay child of
     * this panel and keeps holdKeyMap in step with key presses.
     */
    private val keyEditListener = object : OnControlPanelKeyListener {
        override fun onKeyEdit(view: IBaseKeyboardView) {
            val frame = KeyAttrEditFrame(context, view, OnKeyEditAction(this@ControlPanel))
            // With no layout selected the editor is told the layout is in mouse mode.
            frame.curLayoutMouseMode = editMenuLayoutAdapter.curSelectLayout?.mouseMode ?: true
            addView(frame)
        }

        override fun onKeyHoldStateChanged(view: IBaseKeyboardView, hold: Boolean) {
            // Holds are not tracked in extern mode, so onCustomKeyUp then finds nothing to cancel.
            if (!isExternMode()) {
                val entity = view.entity
                if (entity != null) {
                    val keyCode = entity.keyCode
                    if (hold) {
                        holdKeyMap[keyCode] = view
                    } else {
                        holdKeyMap.remove(keyCode)
                    }
                }
            }
        }
    }

    private val displayMetrics = DisplayMetrics()

    /**
     * The mouse option shown and changed by the mouse settings panel; saveCurrentLayout stores a
     * clone of it in the layout, while curLayoutMouseOption is the one applied to the slide view
     * at run time.
     */
    private var curEditingLayoutMouseOption: MouseOption = MouseOption(
        mouseSpeed = LoginManager.androidmousespeed
    ) //布局所绑定的鼠标按键
    private var zoomOptionListener: OnZoomOptionListener? = null
    private var keybaordConfOption: ConfOptionEntity? = null
    var isTest = false
    /**
     * recordUseTime reports the time since this moment only when it is nonzero, and then resets it
     * to 0.
     */
    private var openTime = 0L

    /**
     * Cached list of extra mouse keys; showMouseExtraView loads it from the server or the bundled
     * asset only while it is null or empty.
     */
    internal var mouseExtrsKeyList: List<GameKeyEntity>? =
        null //鼠标附加按键列表

    /**
     * A one-shot flag: the text watcher clears it on the next change of the layout-name field and
     * ignores that change.
     */
    internal var isLayoutNameSeted = false      //布局名称是否已经被设置过

    //鼠标相关属性
    internal var nokeyboardMouseIsTouchMode =
        true //无键盘时外接鼠标是否为触屏模式

    private var isExternMode = false //是否是外接鼠标模式，默认为false

    /**
     * Makes the multi-layout tip handling in loadKeybordVAttrBymulLayout run at most once for this
     * panel instance.
     */
    private var isMultLayoutTipShowed =
        false //多布局下是否已经提示过

    /**
     * Runtime mouse option; onCursorOptionChanged replaces it with the passed object, and
     * onAssistMouseModeChange and onAddExternKeyboardMouse change it in place.
     */
    private var curLayoutMouseOption: MouseOption = MouseOption(
        mouseSpeed = LoginManager.androidmousespeed
    ) //当前的鼠标配置对象
    /**
     * Holds an MD5 of the serialized layouts taken when editing starts; the close button hashes
     * the current state the same way and compares.
     */
    private var beforeEditKeyJson: String? = null//按键属性json的备份

    internal var curShowType = KeyboardShowType.TEMP

    /**
     * Tracks the extra mouse views added to the container so they can be removed as a group when
     * hiding, switching out of touch mode or entering edit mode.
     */
    private var mouseExtraViewList = mutableListOf<View>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * Decides pad and 16:9 flags from the display ratio; 1920 / 1080 = 1.7778 is within 0.01 of 16
     * / 9 and counts as 16:9, while 2340 / 1080 ≈ 2.167 does not.
     */
    init {
        val dm = context.resources.displayMetrics
        val ratio = dm.widthPixels * 1f / dm.heightPixels
        LogUtil.i(TAG, "screenRatio:$ratio")
        Consts.setPadDeivce(ScreenUtil.isPad(context))
        Consts.set169Screen(abs(ratio - (16f / 9f)) < 0.01f)
        // The layout is inflated into this FrameLayout itself, so every findViewById below
        // searches the panel's own children.
        View.inflate(context, R.layout.view_control_panel, this)
        // Listeners, the layout list and the slide view are attached on a later main-thread turn,
        // after the constructor has returned and the inflated children exist. Setters called
        // before it runs only store their values.
        this.post {
            LogUtil.i(TAG, "screenChanged width:${this.width}  height:${this.height}")
            initViewContainer()
            findViewById<KeyZoneView>(R.id.zoneview).keyZoneListener = this
            // A zoom listener stored by setZoomOptionViewListener before this block ran is applied
            // again here.
            zoomOptionListener?.let {
                findViewById<ZoomOptionView>(R.id.zoomoptionv)?.setZoomOptionListener(it)
            }
            //列表
            findViewById<RecyclerView>(R.id.controlmenu_edit_layoutlist).apply {
                layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
                adapter = editMenuLayoutAdapter
            }
            initEvent()
            // Starts the request for the shareable game list; the reply picks curGameEntity only
            // if originalEntity is set by then.
            loadAllGames()
            addSlidView()
        }
    }

    //编辑时同步布局名称输入到当前选中的布局
    private val textWatcher = object : TextWatcher {
        override fun onTextChanged(newstr: CharSequence?, start: Int, before: Int, count: Int) {
            if (isLayoutNameSeted) {
                isLayoutNameSeted = false
            } else {
                val s = newstr?.toString()
                if (isEditing) {
                    if (editMenuLayoutAdapter.data.isNotEmpty() && editMenuLayoutAdapter.curSelectLayout != null
                        && editMenuLayoutAdapter.curSelectPosition < editMenuLayoutAdapter.data.size
                    ) {
                        editMenuLayoutAdapter.data[editMenuLayoutAdapter.curSelectPosition].name = s
                        editMenuLayoutAdapter.notifyItemChanged(editMenuLayoutAdapter.curSelectPosition)
                        findViewById<CusLayoutTransView>(R.id.layoutansview).setText(s)
                    }
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    }

    /**
     * The proxy is also handed to every slide view and mouse or key view built later, and
     * addSlidView passes it on to a new slide view when one is created.
     */
    fun setCtrlProxy(cp: CtrlProxy) {
        ctrlProxy = cp
        slidview?.setCtrlProxy(cp)
    }

    /**
     * Stored so the posted init block can set it again once it runs.
     */
    fun setZoomOptionViewListener(listener: OnZoomOptionListener) {
        zoomOptionListener = listener
        findViewById<ZoomOptionView>(R.id.zoomoptionv)?.setZoomOptionListener(listener)
    }

    fun setPanelListener(listener: OnControlPanelListener?) {
        panelListener = listener
    }

    fun setExternMode(externMode: Boolean) {
        setCurExternMode(externMode)
    }

    internal fun isExternMode() = isExternMode

    override fun openCollections() {
    }

    /**
     * Writes the panel's geometry into the global Consts fields and sizes the key-zone view: on a
     * pad it spans the full width with a fixed height at the bottom, otherwise it fills the
     * height.
     */
    private fun initViewContainer() {
        LogUtil.i(TAG, "initViewContainer surfaceWidth:$surfaceWidth  surfaceHeight:$surfaceHeight screenWidth:${Consts.screenWidth}  screenHeight:${Consts.screenHeight}")
        Consts.keyboardPanelWidth = screenWidth
        Consts.keyboardPanelHeight = screenHeight
        Consts.viewPanelWidth  = surfaceWidth
        Consts.viewPanelPadding = 0f

        if (Consts.isPadDeivce) {
            Consts.viewPanelWidth  = screenWidth
            findViewById<KeyZoneView>(R.id.zoneview).layoutParams = RelativeLayout.LayoutParams(screenWidth, context.resources.getDimension(R.dimen.qb_px_360).toInt()).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            findViewById<KeyZoneView>(R.id.zoneview).translationX = 0f
        } else {
            // viewPanelPadding was set to 0 just above, so on a 2340 px wide screen this is 2340 -
            // 0 × 2 = 2340 px, and the zone width stored below is half of it, converted by
            // ScreenUtil.px2dp.
            val keyboardWidth = (screenWidth - Consts.viewPanelPadding * 2).toInt()
            findViewById<KeyZoneView>(R.id.zoneview).layoutParams = RelativeLayout.LayoutParams(keyboardWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            findViewById<KeyZoneView>(R.id.zoneview).translationX = Consts.viewPanelPadding
            Consts.keyboardZoneWidth = ScreenUtil.px2dp(context, keyboardWidth / 2)
            Consts.keyboardZoneHeight = ScreenUtil.px2dp(context, screenHeight)
        }
        findViewById<KeyZoneView>(R.id.zoneview).changeZone(Consts.isPadDeivce)
        // New keys are placed this fraction down the screen; the dimension is subtracted from the
        // full height, so a taller screen puts new keys closer to the bottom.
        addKeyLocationHeight = 1 - (context.resources.getDimension(R.dimen.qb_px_275) ) / screenHeight

        // Has no effect before addSlidView has created the slide view.
        slidview?.setScreenInfo(screenWidth, screenHeight)
    }


    /**
     * 新创建键盘
     */
    fun createNewKeyboard() {
        // Sets up an empty keyboard with one empty layout and switches to edit mode; all layout
        // maps, lists and adapters are emptied first so nothing from a keyboard shown earlier
        // survives.
        if (isExternMode) {
            showFromBottom()
        }
        isEditing  = true
        isCreating = true
        originalEntity = null
        isHidingState = false
        curKeyboardType = KeyboardType.KEYBOARD

        curShowType = KeyboardShowType.TEMP
        // id -1 and typecode "1" mark a fresh, unsaved plain keyboard.
        curEntity = ComKeyboardEntity(id = -1, typecode = "1", status = 1).apply { version = AppUtil.getVersionName(context) }
        // Cleared before addNewLayout, whose saveCurrentLayout finds no selected layout and so
        // stores nothing from the old screen.
        findViewById<FrameLayout>(R.id.controlviewcontainer).removeAllViews()
        curLayoutMap.clear()
        curLayoutViewListMap.clear()
        layoutList.clear()
        layoutPopAdapter.setNewData(ArrayList())

        editMenuLayoutAdapter.curSelectPosition = 0
        editMenuLayoutAdapter.curSelectLayout = null
        editMenuLayoutAdapter.setNewData(ArrayList())
//        第一次创建新键盘默认新增一个组合键
        addNewLayout()
        setKeyboardEditMode(true)
    }

    /**
     * 键盘展示展示入口
     * @param entity 键盘entity
     * @param showType 键盘来源类型枚举
     */
    fun showKeyboard(entity: ComKeyboardEntity, showType: KeyboardShowType = KeyboardShowType.TEMP) {
        // Entry point for showing a keyboard in normal mode: it parses the stored configuration,
        // resets all layout state, keeps the entity as originalEntity and draws its first layout,
        // which may arrive later when the keys must be downloaded.
        LogUtil.i(TAG, "showKeyboard ${URLDecoder.decode(entity.keyboard)}")
        if (isExternMode) {
            showFromBottom()
        }
        holdKeyMap.clear()
        curShowType = showType
        keybaordConfOption = null
        isHidingState = false

        //配置项
        val downloadurlStr = entity.downloadurl
        downloadurlStr?.let {
            // Configuration in the newer format is a JSON object containing needShowMouseExtra;
            // any other string is treated as a bare download URL and wrapped in a
            // ConfOptionEntity.
            keybaordConfOption = if (it.contains("needShowMouseExtra")) { //区分键盘配置项新旧版本
                JSON.parseObject(it, ConfOptionEntity::class.java)
            } else {
                ConfOptionEntity(downloadurl = it)
            }
        }

        // Only the two controller type codes give CONTROLLER and every other code gives KEYBOARD,
        // so the branch below runs on every call.
        curKeyboardType = if (entity.typecode == GamKeyboardTypeCode.CusController.ordinal.toString() || entity.typecode == GamKeyboardTypeCode.CusController_ps.ordinal.toString()) KeyboardType.CONTROLLER else KeyboardType.KEYBOARD
        if (curKeyboardType != KeyboardType.NO) {
            isEditing = false
            isCreating = false

            curLayoutMap.clear()
            curLayoutViewListMap.clear()
            layoutList.clear()
            layoutPopAdapter.setNewData(ArrayList())

            editMenuLayoutAdapter.curSelectLayout = null
            editMenuLayoutAdapter.setNewData(ArrayList())

            // Edit menus are hidden, and the normal menu is shown only in extern mode.
            findViewById<LinearLayout>(R.id.controlmenu_edit_top_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.menu_frame_edit_bottom).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.controlmenu_normal_layout).visibility = if (isExternMode) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.controlmenu_normal_name).text = URLDecoder.decode(entity.keyboard)
            findViewById<TextView>(R.id.controlmenu_normal_layoutchange).setVisible(curKeyboardType != KeyboardType.CONTROLLER)
            findViewById<KeyZoneView>(R.id.zoneview).visibility = View.GONE

//            保存键盘的原始数据
            originalEntity = entity.clone()
            // Both fields now refer to the same object, so startEditKeyboard and the edit-menu
            // fields change originalEntity as well.
            curEntity = originalEntity
            findViewById<CheckBox>(R.id.controlmenu_normal_collect).isChecked = (entity.isCollection != null && entity.isCollection == 1)
            findViewById<FrameLayout>(R.id.controlviewcontainer).visibility = View.VISIBLE

            showTopMenuNormal()
            loadKeybordVAttrBymulLayout()

//            添加键盘使用历史记录
            entity.id?.let { if (it != -1) addUseHistoryRecord(it.toString()) }

            panelListener?.addVGameController(curKeyboardType == KeyboardType.CONTROLLER)
            panelListener?.onAssistKeyHide(false)
        }
    }

//    重新获取键盘的各组合键，并解析每个组合键的键位
    private fun loadKeybordVAttrBymulLayout() {
        // curEntity is dereferenced with !!, so this must only run after showKeyboard has set it;
        // the lambda may run later, after a download of the key list.
        loadKeybordVAttr(curEntity!!) {
            // Layouts are shown in ascending index order. Those without a uuid get no map entry but
            // still end up in layoutList below.
            it.layoutList?.sortedBy { layout -> layout.index }?.let { layoutlist ->
                for (layout in layoutlist) {
                    layout.uuid?.let { layoutid ->
                        curLayoutMap[layoutid] = layout
                        if (!layout.keyboardattr.isNullOrBlank()) {
                            try {
                                // The stored attribute text is parsed three ways: layouts marked
                                // "ios" are converted, text containing %20 is URL-decoded first,
                                // and any other text is parsed as a JSON array directly; on a
                                // parse failure no entry is made and the layout shows no keys.
                                curLayoutViewListMap[layoutid] = if (layout.remark == "ios") {
                                    //ios的需要进行转换
                                    iosKeyboardAttrToAndroid(layout.keyboardattr!!, it.typecode)
                                } else {
                                    if (layout.keyboardattr!!.contains("%20")) {
                                        JSON.parseArray(URLDecoder.decode(layout.keyboardattr), GameKeyEntity()::class.java)
                                    } else {
                                        JSON.parseArray(layout.keyboardattr, GameKeyEntity()::class.java)
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }

                // With an empty layout list the adapters stay empty as showKeyboard left them, and
                // no layout is drawn.
                if (layoutlist.isNotEmpty()) {
                    if (curKeyboardType == KeyboardType.CONTROLLER) {
                        // Controllers keep their mouse option in the configuration rather than in
                        // a layout, so it is URL-decoded and put on the first layout;
                        // saveShareKeyboard writes it back the same way, with spaces as %20.
                        keybaordConfOption?.mouseOption?.let {
                            layoutlist[0].mouseOption = JSON.parseObject(URLDecoder.decode(it), MouseOption::class.java)
                        }
                    }

                    layoutList.clear()
                    layoutList.addAll(layoutlist)

                    layoutPopAdapter.selectLayout = layoutlist[0].uuid ?: ""
                    layoutPopAdapter.setNewData(layoutList)

                    editMenuLayoutAdapter.curSelectLayout = layoutlist[0]
                    editMenuLayoutAdapter.curSelectPosition = 0
                    editMenuLayoutAdapter.setNewData(layoutList)
                    editMenuLayoutAdapter.removeAllFooterView()
                    // Set before setText so the text watcher does not treat the new name as a
                    // rename.
                    isLayoutNameSeted = true
                    findViewById<EditText>(R.id.controlmenu_edit_layoutname).setText(layoutlist[0].name)
                    findViewById<TextView>(R.id.controlmenu_normal_layoutchange).text = layoutlist[0].name
                    // The footer is only offered while fewer than three layouts exist.
                    if (editMenuLayoutAdapter.data.size < 3) {
                        editMenuLayoutAdapter.addFooterView(layoutFooterView)
                    }

                    // The first layout's keys are drawn before its mouse option is applied, so
                    // showMouseExtraView inside onCursorOptionChanged adds its extra views on top
                    // of the fresh key views.
                    showLayoutViews(curLayoutViewListMap[layoutlist[0].uuid])
                    onCursorOptionChanged(layoutlist[0].mouseOption)
                    // The in-game layout switcher shows only with two or more layouts and outside
                    // extern mode.
                    if (layoutlist.size > 1 && !isExternMode()) {//多于一个组合键且非外部模式时显示切换组合键
                        findViewById<CusLayoutTransView>(R.id.layoutansview).setText(layoutlist[0].name)
                        findViewById<CusLayoutTransView>(R.id.layoutansview).visibility = View.VISIBLE
                        // Runs at most once per panel and only while the user has not turned the
                        // layout tip off; an existing tip view is removed and any error during
                        // removal is ignored.
                        if (!LoginManager.layoutTipNoMoreShow && !isMultLayoutTipShowed) {
                            isMultLayoutTipShowed = true
                            if (controlTipView != null) {
                                try {
                                    removeView(controlTipView)
                                } catch (e: Exception) {

                                }
                            }
                        }
                    } else {
                        findViewById<CusLayoutTransView>(R.id.layoutansview).visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * 关闭键盘
     */
    fun closeKeyboard() {
        // Empties the screen and the layout maps and marks no keyboard as open; curEntity and the
        // adapter selections are left as they were.
        isHidingState = false
        findViewById<RelativeLayout>(R.id.controlmenu_normal_layout).visibility = View.GONE
        findViewById<KeyZoneView>(R.id.zoneview).visibility = View.GONE
        findViewById<FrameLayout>(R.id.controlviewcontainer).removeAllViews()
        layoutList.clear()
        curLayoutMap.clear()
        curLayoutViewListMap.clear()
        originalEntity = null
        curKeyboardType = KeyboardType.NO
        panelListener?.addVGameController(false)
    }

    fun setCurExternMode(isexternMode: Boolean) {
        isExternMode = isexternMode
    }

    /**
     * Wires every menu button and the mouse settings panel; it runs once, from the posted init
     * block, after the layout has been inflated.
     */
    private fun initEvent() {
        findViewById<RelativeLayout>(R.id.controlpanelroot).onClick { }
        // The checkbox shows or hides both the top and bottom edit menus together.
        findViewById<CheckBox>(R.id.controlmenu_edit_ck).onCheckedChange { buttonView, isChecked ->
            if (isChecked) {
                findViewById<RelativeLayout>(R.id.menu_frame_edit_top).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.menu_frame_edit_bottom).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.menu_frame_edit_top).visibility = View.GONE
                findViewById<LinearLayout>(R.id.menu_frame_edit_bottom).visibility = View.GONE
            }
        }

        findViewById<ImageView>(R.id.controlmenu_edit_close).onClick {
            // A keyboard that was never saved is closed without the unsaved-changes check.
            if (isCreating) {
                if (isExternMode()) {
                    panelListener?.exitPanel()
                }
                panelListener?.onEditKeyboardStateChanged(false)
                hideFromBottom(onFinish = {})
            } else {

                val keylistStr: String?
                if (curKeyboardType == KeyboardType.KEYBOARD) {
                    //将当前编辑内容存储下来，进行比较
                    editMenuLayoutAdapter.curSelectLayout?.let {
                        // Stores the screen into the selected layout the way saveCurrentLayout
                        // does, but it uses curLayoutMouseOption instead of the editing copy and
                        // leaves the views in place, so the hash below covers what the user sees.
                        val curEditDatalist = getEntityAttrList()
                        it.gamemode = curLayoutMouseOption.gamemode
                        it.mouseOption = curLayoutMouseOption
                        it.uuid?.let { uuid ->
                            curLayoutViewListMap.put(uuid, curEditDatalist)

                            curLayoutMap[uuid]?.let { entity ->
                                entity.name = findViewById<EditText>(R.id.controlmenu_edit_layoutname).text.toString()
                                entity.remark = "android"
                                entity.keyboardattr = curEditDatalist.toJson()
                            }
                        }
                    }
                    // Keyboards are hashed over every layout, controllers only over the keys now
                    // on screen; startEditKeyboard takes its snapshot the same way so the two
                    // hashes can be compared.
                    keylistStr = JSON.toJSONString(curLayoutMap.values.toList())
                } else {
                    keylistStr = JSON.toJSONString(getEntityAttrList())
                }
                //判断当前是否有未保存的修改
                var curEditKeyMd5 = MD5Utils.string2MD5(keylistStr)
                LogUtil.i(
                    TAG,
                    "close beforeEditKeyMD5:${beforeEditKeyJson} curEditKeyMd5:${curEditKeyMd5} "
                )
                // An equal hash means nothing changed, so edit mode ends by drawing originalEntity
                // again; otherwise the user picks between saving and dropping the changes.
                if (curEditKeyMd5 == beforeEditKeyJson) {
                    panelListener?.onEditKeyboardStateChanged(false)
                    originalEntity?.let { showKeyboard(it) }
                } else {
                    showConnectComTwoBtnDialog(context,
                        "提示",
                        "您未保存当前修改，是否保存？", "保存", "不保存",
                        onOKCallCack = {
                            startSaveKeyboard()
                        },
                        onCancelCallCack = {
                            panelListener?.onEditKeyboardStateChanged(false)
                            originalEntity?.let { showKeyboard(it) }
                        })
                }
            }
        }

        // The raw name is kept here; saveKeyboard URL-encodes it before upload, and a blank entry
        // leaves the previous name in place.
        findViewById<EditText>(R.id.controlmenu_edit_keyboardname).textChange {
            if (it.isNotBlank()) {
                curEntity?.keyboard = it
            }
        }

        findViewById<TextView>(R.id.controlmenu_edit_addkeys).onClick {
            // Type codes "8" and "9" open the controller key picker with that code; every other
            // code opens the keyboard key picker. Each picker is created once, added as a child,
            // and reused.
            curEntity?.typecode?.let { typecode ->
                when (typecode) {
                    "8",
                    "9" -> {
                        if (addConKeysViewFrame == null) {
                            addConKeysViewFrame = AddControllerKeysViewFrame(this.context, this)
                            addView(addConKeysViewFrame)
                        }
                        addConKeysViewFrame?.show(typecode)
                    }
                    else -> {
                        if (addKeysViewFrame == null) {
                            addKeysViewFrame = AddKeysViewFrame(this.context, this)
                            addView(addKeysViewFrame)
                        }
                        addKeysViewFrame?.show()
                    }
                }

            }
        }


        //按键清除
        findViewById<TextView>(R.id.controlmenu_edit_clear).onClick {
            // With one layout the dialog only offers clearing; with more, its confirm button
            // clears the keys and its cancel button deletes the current layout.
            showConnectComTwoBtnDialog(context,
                "清空按键",
                if (editMenuLayoutAdapter.data.size == 1) "是否清空按键" else "是否清空按键的同时删除当前布局？",
                if (editMenuLayoutAdapter.data.size == 1) "是" else "仅清空按键",
                if (editMenuLayoutAdapter.data.size == 1) "" else "删除布局",
                onOKCallCack = {
                    //仅清空当前布局的按键
                    editMenuLayoutAdapter.curSelectLayout?.uuid?.let {
                        // Replaces the stored key list with an empty one; the layout's
                        // keyboardattr in curLayoutMap keeps its old value until saveCurrentLayout
                        // next reads the now empty screen.
                        curLayoutViewListMap[it] = arrayListOf()
                    }
                    showLayoutViews(arrayListOf())
                },
                onCancelCallCack = {
                    //删除当前布局
                    editMenuLayoutAdapter.curSelectLayout?.let { layoutList.remove(it) }
                    editMenuLayoutAdapter.curSelectLayout?.uuid?.let {
                        curLayoutMap.remove(it)
                        curLayoutViewListMap.remove(it)
                    }
                    showLayoutViews(arrayListOf())
                    layoutList.firstOrNull()?.let { first ->
                        editMenuLayoutAdapter.curSelectLayout = first
                        editMenuLayoutAdapter.curSelectPosition = 0
                        curEditingLayoutMouseOption = first.mouseOption ?: curLayoutMouseOption
                        layoutPopAdapter.selectLayout = first.uuid ?: ""
                        showLayoutViews(curLayoutViewListMap[first.uuid])
                        isLayoutNameSeted = true
                        findViewById<EditText>(R.id.controlmenu_edit_layoutname).setText(first.name)
                        findViewById<CusLayoutTransView>(R.id.layoutansview).setText(first.name)
                        findViewById<TextView>(R.id.controlmenu_normal_layoutchange).text = first.name
                    }
                    editMenuLayoutAdapter.setNewData(layoutList)
                    editMenuLayoutAdapter.removeAllFooterView()
                    if (editMenuLayoutAdapter.data.size < 3) {
                        // Deleting can bring the count back under three, so the footer is attached
                        // again.
                        editMenuLayoutAdapter.addFooterView(layoutFooterView)
                    }
                    layoutPopAdapter.setNewData(layoutList)
                })

        }

        //重置
        findViewById<TextView>(R.id.controlmenu_edit_reset).onClick {
            // Only controllers can reset: the selected layout's last stored key list is drawn
            // again, which drops any moves made since it was stored.
            if (curKeyboardType == KeyboardType.CONTROLLER && curLayoutViewListMap.isNotEmpty()) {
                editMenuLayoutAdapter.curSelectLayout?.uuid?.let {
                    showLayoutViews(curLayoutViewListMap[it])
                }
            }
        }

        //保存按键
        findViewById<TextView>(R.id.controlmenu_edit_save).onClick {
            startSaveKeyboard()
        }


        //普通模式关闭
        findViewById<ImageView>(R.id.controlmenu_normal_close).onClick {
            // Outside extern mode this button does nothing.
            if (isExternMode()) {
                panelListener?.exitPanel()
                hideFromBottom(onFinish = {})
            }
        }

        //布局切换
        findViewById<TextView>(R.id.controlmenu_normal_layoutchange).onClick {
            // The layout popup is created once, on first use, and shared with the in-game switcher
            // below.
            if (layoutPopWindow == null) {
                layoutPopWindow = TransLayoutListPopUpWindow(context, layoutPopAdapter)
            }
            var show = findViewById<TextView>(R.id.controlmenu_normal_layoutchange)
            show?.let {
                layoutPopWindow?.width =
                    context.resources.getDimension(R.dimen.qb_px_160).toInt()
                layoutPopWindow?.showAsDropDown(it)

            }
        }

        //评论
        findViewById<TextView>(R.id.controlmenu_normal_comment).setOnClickListener {
            onNormalCommentClick(it)
        }


        //上传
        findViewById<TextView>(R.id.controlmenu_normal_share).onClick {
            XrEvent.addEvent("cloud_menu_SetUp_Upload")
            // Controllers are shared with an empty game id; keyboards first ask for a class, and
            // the chosen class id is sent as the game id.
            originalEntity?.let { entity ->
                if (curKeyboardType == KeyboardType.CONTROLLER) {
                    shareGameKeyToGameHome((entity.id ?: "").toString(), "")
                } else {
                    context.showFragmentDialog(
                        MoveGameKeyboardDialogFragment(
                            "3"
                        ) { classId ->
                            shareGameKeyToGameHome(
                                entity.id?.toString() ?: "",
                                classId?.toString() ?: ""
                            )
                        })
                }
            }
        }

        //编辑
        findViewById<TextView>(R.id.controlmenu_normal_edit).onClick {
            startEditKeyboard()
        }

        //收藏
        findViewById<CheckBox>(R.id.controlmenu_normal_collect).onClick {
            // The request is sent only when the checkbox state and the entity's isCollection value
            // disagree: unchecked with isCollection 1 removes the keyboard from the collection,
            // checked with anything but 1 adds it.
            originalEntity?.let {
                if (!findViewById<CheckBox>(R.id.controlmenu_normal_collect).isChecked
                ) {
                    if (it.isCollection != null && it.isCollection == 1) {
                        //清除收藏
                        XrEvent.addEvent("cloud_menu_SetUp_CancelCollect")
                        it.id?.let {
                            deleteGameKeyCollection(it.toString(), CollectionRemoveAction(this@ControlPanel))
                        }

                    }
                } else {
                    if (it.isCollection == null || (it.isCollection != null && it.isCollection != 1)) {
                        //点击收藏
                        XrEvent.addEvent("cloud_menu_SetUp_Collect")
                        //需要收藏
                        it.id?.let {
                            addGameKeyCollection(it.toString(), CollectionAddAction(this@ControlPanel))
                        }
                    }
                }
            }
        }

        //使用
        findViewById<TextView>(R.id.controlmenu_normal_use).onClick {
            // Hands the original entity to the listener and slides the panel away.
            panelListener?.onUseKeyboard(originalEntity, curShowType)
            hideFromBottom(onFinish = {})
        }


        // A tap on the dim area outside the settings panel closes it, while the empty handler on
        // the inner layout keeps taps there from closing it.
        findViewById<FrameLayout>(R.id.mousesetframe).onClick {
            findViewById<FrameLayout>(R.id.mousesetframe).hideFromLeft()
        }
        findViewById<LinearLayout>(R.id.mousesetframe_layout).onClick { }

        findViewById<TextView>(R.id.controlmenu_edit_optionset).onClick {
            // Sets the radio groups from the editing option; each check() also fires its group's
            // listener below, which writes the same value back and refreshes the row visibility.
            findViewById<RadioGroup>(R.id.optmode_rg).check(
                if (curEditingLayoutMouseOption.optMode == 0) R.id.gamemode_kuang_rb else R.id.gamemode_huo_rb
            )
            findViewById<RadioGroup>(R.id.mousemode_rg).check(
                if (curEditingLayoutMouseOption.slidmouseMode == 0) R.id.mousemode_zhi_rb else R.id.mousemode_pang_rb
            )
            findViewById<RadioGroup>(R.id.nouse_rg).check(
                if (curEditingLayoutMouseOption.clickEnable == 1) R.id.nouse_click_rb else R.id.cangou_click_rb
            )
            findViewById<RadioGroup>(R.id.gamemode_rg).check(
                if (curEditingLayoutMouseOption.gamemode == 0) R.id.standnormal_rb else R.id.standgame_rb
            )
            // The delay bar moves in steps of 10 ms, so the default of 200 ms shows as progress
            // 20.
            findViewById<AppCompatSeekBar>(R.id.mousespeed_delaybar).progress =
                (curEditingLayoutMouseOption.clickDelay ?: 200) / 10
            findViewById<TextView>(R.id.mousespeed_delaytext).text =
                "${curEditingLayoutMouseOption.clickDelay ?: 200}ms"

            findViewById<AppCompatSeekBar>(R.id.mousespeed_seekbar).progress =
                curEditingLayoutMouseOption.mouseSpeed ?: LoginManager.androidmousespeed
            // The speed is shown divided by 150 and cut to three characters, so 150 shows as "1.0"
            // and 75 as "0.5"; a float's text always has at least three characters, so the cut
            // cannot fail.
            findViewById<TextView>(R.id.mousespeed_text).text =
                "${((curEditingLayoutMouseOption.mouseSpeed
                    ?: LoginManager.androidmousespeed) / 150.0f).toString()
                    .substring(0, 3)}"
            mouseSetchange(curEditingLayoutMouseOption)
            findViewById<FrameLayout>(R.id.mousesetframe).showFromLeft()
        }
        // The two buttons set optMode to 1 or 0; any other id leaves it unchanged, but the visible
        // rows are still refreshed.
        findViewById<RadioGroup>(R.id.optmode_rg).onCheckedChange { group, checkedId ->

            when (checkedId) {
                R.id.gamemode_huo_rb -> {
                    curEditingLayoutMouseOption.optMode = 1
                }
                R.id.gamemode_kuang_rb -> {
                    curEditingLayoutMouseOption.optMode = 0
                }
                else -> {
                }
            }
            mouseSetchange(curEditingLayoutMouseOption)
        }
        // Any button other than the first sets slidmouseMode to 1.
        findViewById<RadioGroup>(R.id.mousemode_rg).onCheckedChange { group, checkedId ->
            if (checkedId == R.id.mousemode_zhi_rb) {
                curEditingLayoutMouseOption.slidmouseMode = 0
            } else
                curEditingLayoutMouseOption.slidmouseMode = 1
            mouseSetchange(curEditingLayoutMouseOption)
        }
        // Any button other than standgame_rb sets gamemode to 0.
        findViewById<RadioGroup>(R.id.gamemode_rg).onCheckedChange { group, checkedId ->
            if (checkedId == R.id.standgame_rb) {
                curEditingLayoutMouseOption.gamemode = 1
            } else
                curEditingLayoutMouseOption.gamemode = 0
            mouseSetchange(curEditingLayoutMouseOption)
        }

        // Any button other than nouse_click_rb sets clickEnable to 0.
        findViewById<RadioGroup>(R.id.nouse_rg).onCheckedChange { group, checkedId ->
            if (checkedId == R.id.nouse_click_rb) {
                curEditingLayoutMouseOption.clickEnable = 1
            } else
                curEditingLayoutMouseOption.clickEnable = 0
            mouseSetchange(curEditingLayoutMouseOption)
        }

        findViewById<AppCompatSeekBar>(R.id.mousespeed_delaybar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Progress 25 becomes a click delay of 250 ms.
                curEditingLayoutMouseOption.clickDelay = progress * 10
                findViewById<TextView>(R.id.mousespeed_delaytext).text =
                    "${curEditingLayoutMouseOption.clickDelay}ms"
            }
        })
        findViewById<AppCompatSeekBar>(R.id.mousespeed_seekbar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // The speed is stored as the raw progress and only divided by 150 for display.
                curEditingLayoutMouseOption.mouseSpeed = progress
                findViewById<TextView>(R.id.mousespeed_text).text =
                    "${((curEditingLayoutMouseOption.mouseSpeed
                        ?: LoginManager.androidmousespeed) / 150.0f).toString()
                        .substring(0, 3)}"
            }
        })

        // Opens the same layout popup in game and plays the assist click sound.
        findViewById<CusLayoutTransView>(R.id.layoutansview).onClick {
            if (layoutPopWindow == null) {
                layoutPopWindow = TransLayoutListPopUpWindow(context, layoutPopAdapter)
            }
            findViewById<CusLayoutTransView>(R.id.layoutansview)?.let {
                layoutPopWindow?.width =
                    context.resources.getDimension(R.dimen.qb_px_160).toInt()
                layoutPopWindow?.showAsDropDown(it)
            }
            playAssistSound()
        }
    }

    /**
     * Opens the comment view only for an entity that has an id.
     */
    private fun onNormalCommentClick(view: View?) {

        LogUtil.i(TAG, "controlmenu_normal_comment")
        XrEvent.addEvent("cloud_menu_SetUp_evaluate")
        originalEntity?.id?.let {
            panelListener?.onShowCommentView(it)
        }
    }

    /**
     * With optMode 0 the mode, speed, game-mode and click rows show, and the delay row needs
     * slidmouseMode 0 too; with optMode 1 all are hidden. Controller types "8" and "9" also need
     * slidmouseMode 0 for the click row.
     */
    private fun mouseSetchange(option: MouseOption) {
        setVisible(findViewById<LinearLayout>(R.id.mouseframe_mousemodelayout), option.optMode == 0)
        setVisible(findViewById<LinearLayout>(R.id.mouseframe_mousespeedlayout), option.optMode == 0)
        setVisible(findViewById<LinearLayout>(R.id.mouseframe_gamemodelayout), option.optMode == 0)
        setVisible(findViewById<LinearLayout>(R.id.mouseframe_leftdelaylayout), option.optMode == 0 && option.slidmouseMode == 0)
        if (curEntity?.typecode == "8" || curEntity?.typecode == "9") {
            setVisible(findViewById<LinearLayout>(R.id.mouseframe_nouselayout), option.slidmouseMode == 0 && option.optMode == 0)
        } else {
            setVisible(findViewById<LinearLayout>(R.id.mouseframe_nouselayout), option.optMode == 0)
        }
    }

    private fun startEditKeyboard() {
        // curEntity is the same object as originalEntity, so the id reset below changes both;
        // status 2 or 3 keyboards get id -1 and are saved as new keyboards.
        curEntity = originalEntity
        if (curEntity?.status == 2 || curEntity?.status == 3) {
            curEntity?.id = -1
        }

        LogUtil.i(TAG, "curEntity?.id:${curEntity?.id}" )
        setKeyboardEditMode(true)
        val childCount = findViewById<FrameLayout>(R.id.controlviewcontainer).childCount
        for (i in 0 until childCount) {
            val childAt = findViewById<FrameLayout>(R.id.controlviewcontainer).getChildAt(i)
            if (childAt is IBaseKeyboardView) {
                // Only views already on screen are made deletable; views added later keep their
                // own default.
                childAt.isDeleteEnable = true
            }
        }

        // MD5 of the key layout when editing starts
        beforeEditKeyJson = if (curKeyboardType === KeyboardType.KEYBOARD) {
            MD5Utils.string2MD5(JSON.toJSONString(curLayoutMap.values.toList()))
        } else {
            MD5Utils.string2MD5(JSON.toJSONString(getEntityAttrList()))
        }

        val curSelectLayout = editMenuLayoutAdapter.curSelectLayout
        curEditingLayoutMouseOption = curSelectLayout?.mouseOption ?: curLayoutMouseOption
    }

    fun startSaveKeyboard() {
        // The block runs only after the server has accepted the save; it turns the edited entity
        // into the shown one and leaves edit mode by drawing it again in normal mode.
        saveEditKeyboard { _, layoutList ->
            this@ControlPanel.isCreating = false
            curEntity?.let {
                it.status = 1
                it.remark = "android"
                // The saved layouts are stored both as URL-encoded JSON text and as a list, so
                // showKeyboard reads them back from keyboardattr.
                it.keyboardattr = URLEncoder.encode(JSON.toJSONString(layoutList))
                it.layoutList = layoutList
            }
            originalEntity = curEntity
            curEntity = null

            originalEntity?.let {
                
                showKeyboard(it, curShowType)
                
                panelListener?.savePreviewkeyboard(it, curShowType)
                panelListener?.onUseKeyboard(originalEntity, curShowType)
                panelListener?.onEditKeyboardStateChanged(false)
                hideFromBottom(this) { }
                
            }
        }
    }

    private fun showTopMenuNormal() {
        // Keyboards with status 1 hide the collect and comment buttons.
        setVisible(
            findViewById<CheckBox>(R.id.controlmenu_normal_collect),
            !(originalEntity?.status == 1)
        )
        setVisible(
            findViewById<TextView>(R.id.controlmenu_normal_comment),
            !(originalEntity?.status == 1)
        )
        // Sharing needs a non-official keyboard and, per source: any keyboard from RECOM_MINE, one
        // with status other than 3 from COMMON, or one with status 1 from TEMP; for example, a
        // TEMP keyboard with status 2 shows no share button.
        setVisible(
            findViewById<TextView>(R.id.controlmenu_normal_share),
            (curShowType == KeyboardShowType.RECOM_MINE && originalEntity?.isOfficial != "1")
                    || (curShowType == KeyboardShowType.COMMON && originalEntity?.status != 3 && originalEntity?.isOfficial != "1")
                    || (curShowType == KeyboardShowType.TEMP && originalEntity?.status == 1 && originalEntity?.isOfficial != "1")
        )
    }

    /**
     * Checks that both names are filled before checkGameId starts the save chain.
     */
    private fun saveEditKeyboard(callback: (Int, MutableList<LayoutEntity>) -> Unit) {
        LogUtil.i(TAG, "edit_menu_save ${curEntity?.id}")
        XrEvent.addEvent("cloud_menu_SetUp_edit_preservation")
        val keyName = findViewById<EditText>(R.id.controlmenu_edit_keyboardname).text.toString()
        val layoutName = findViewById<EditText>(R.id.controlmenu_edit_layoutname).text.toString()
        if (keyName.isBlank()) {
            CusToast.show(context, "请输入键盘名称")
            // After a name is entered the save goes on only if the layout name, read before the
            // dialog opened, was not blank; otherwise nothing more happens.
            showInputKeyboardNameDialog(context) { keyboardName ->
                findViewById<EditText>(R.id.controlmenu_edit_keyboardname).setText(keyboardName)
                if (layoutName.isNotBlank()) {
                    checkGameId(callback)
                }
            }
            return
        }
        if (layoutName.isBlank()) {
            CusToast.show(context, "请输入布局名称")
            return
        }
        checkGameId(callback)
    }

    private fun setKeyboardEditMode(isEnableEdit: Boolean) {
        // Switches every key view and the menus between normal and edit mode and reports the new
        // state to the panel listener.
        isEditing = isEnableEdit
        slidview?.setEditMode(isEnableEdit)
        if (!isEnableEdit) {
            findViewById<LinearLayout>(R.id.controlmenu_edit_top_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.menu_frame_edit_bottom).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.controlmenu_normal_layout).visibility = View.VISIBLE
            // The watcher is removed in normal mode so setting layout names there never renames a
            // layout.
            findViewById<EditText>(R.id.controlmenu_edit_layoutname).removeTextChangedListener(textWatcher)
            findViewById<KeyZoneView>(R.id.zoneview).visibility = View.GONE
            // Leaving edit mode on a never-saved keyboard drops its keys from the screen.
            if (isCreating) {
                isCreating = false
                findViewById<FrameLayout>(R.id.controlviewcontainer).removeAllViews()
            } else {
                val childCount = findViewById<FrameLayout>(R.id.controlviewcontainer).childCount
                for (i1 in 0 until childCount) {
                    val childAt = findViewById<FrameLayout>(R.id.controlviewcontainer).getChildAt(i1)
                    if (childAt is IBaseKeyboardView) {
                        childAt.setMode(false)
                    }
                }
            }
        } else {
            findViewById<CusLayoutTransView>(R.id.layoutansview).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.controlmenu_normal_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.controlmenu_edit_top_layout).visibility = View.VISIBLE
            // Both keyboard types show the bottom edit menu, but reset is offered only to
            // controllers, while clearing, layout names and the layout list are offered only to
            // keyboards.
            setVisible(findViewById<LinearLayout>(R.id.menu_frame_edit_bottom), curKeyboardType == KeyboardType.KEYBOARD|| curKeyboardType == KeyboardType.CONTROLLER)
            setVisible(findViewById<TextView>(R.id.controlmenu_edit_reset), curKeyboardType === KeyboardType.CONTROLLER)
            setVisible(findViewById<TextView>(R.id.controlmenu_edit_clear), curKeyboardType === KeyboardType.KEYBOARD)
            setVisible(findViewById<EditText>(R.id.controlmenu_edit_layoutname), curKeyboardType === KeyboardType.KEYBOARD)
            setVisible(findViewById<View>(R.id.controlmenu_line_bottom), curKeyboardType == KeyboardType.KEYBOARD)
            setVisible(findViewById<RecyclerView>(R.id.controlmenu_edit_layoutlist), curKeyboardType == KeyboardType.KEYBOARD)
            setVisible(findViewById<View>(R.id.controlmenu_line), curKeyboardType == KeyboardType.KEYBOARD)
            findViewById<KeyZoneView>(R.id.zoneview).visibility = View.VISIBLE
            findViewById<EditText>(R.id.controlmenu_edit_keyboardname).setText(URLDecoder.decode(curEntity?.keyboard ?: ""))
            isLayoutNameSeted = false
            findViewById<EditText>(R.id.controlmenu_edit_layoutname).addTextChangedListener(textWatcher)
            // Extra mouse views are removed before editing, so getEntityAttrList, which reads
            // every keyboard-view child of the container, cannot pick them up.
            for (view in mouseExtraViewList) {
                findViewById<FrameLayout>(R.id.controlviewcontainer)?.removeView(view)
            }
            mouseExtraViewList.clear()
            val childCount = findViewById<FrameLayout>(R.id.controlviewcontainer).childCount
            for (i in 0 until childCount) {
                val childAt = findViewById<FrameLayout>(R.id.controlviewcontainer).getChildAt(i)
                if (childAt is IBaseKeyboardView) {
                    childAt.setMode(true)
                }
            }
        }
        panelListener?.onEditKeyboardStateChanged(isEditing)
    }


    /**
     * Stores and clears the current screen, then adds a new layout named by how many exist and
     * makes it the selected one; when a key list is passed it is also drawn.
     */
    internal fun addNewLayout(viewList: MutableList<GameKeyEntity>? = null) {
        LogUtil.i(TAG, "addNewLayout")
        saveCurrentLayout(true)
        val layoutname = when (editMenuLayoutAdapter.data.size) {
            0 -> "布局一"
            1 -> "布局二"
            else -> "布局三"
        }
        // index is one-based and used to sort layouts when loading and saving; with two layouts
        // already present the new one gets index 3 and the third name.
        val layoutindex = editMenuLayoutAdapter.data.size + 1
        val mouseOption = MouseOption(mouseSpeed = LoginManager.androidmousespeed)
        val newlayout = LayoutEntity(
            name = layoutname, index = layoutindex,
            mouseMode = false,
            mouseOption = mouseOption
        )
        // Layouts without a uuid are still listed but get no map entry, so their keys are never
        // stored.
        newlayout.uuid?.let {
            curLayoutMap.put(it, newlayout)
            curLayoutViewListMap.put(it, viewList ?: ArrayList())
            if (viewList != null) {
                showLayoutViews(curLayoutViewListMap[it])
            }
        }

        layoutList.add(newlayout)
        editMenuLayoutAdapter.curSelectLayout = newlayout
        // The new layout is the last entry of layoutList, so its zero-based position is one less
        // than the list size.
        editMenuLayoutAdapter.curSelectPosition = layoutList.size - 1

        editMenuLayoutAdapter.setNewData(layoutList)
        isLayoutNameSeted = true
        findViewById<EditText>(R.id.controlmenu_edit_layoutname).setText(layoutname)
        editMenuLayoutAdapter.removeAllFooterView()
        // Once the third layout exists the footer is not attached again.
        if (editMenuLayoutAdapter.data.size < 3) {
            editMenuLayoutAdapter.addFooterView(layoutFooterView)
        }
        layoutPopAdapter.selectLayout = newlayout.uuid ?: ""
        layoutPopAdapter.setNewData(layoutList)
        assistMouseModeView?.setMouseModeTouch(
            newlayout.mouseOption?.optMode,
            newlayout.mouseOption?.slidmouseMode
        )
        // The in-game switcher shows only with more than one layout and outside extern mode.
        if (editMenuLayoutAdapter.data.size > 1 && !isExternMode) {
            findViewById<CusLayoutTransView>(R.id.layoutansview).visibility = View.VISIBLE
            findViewById<CusLayoutTransView>(R.id.layoutansview).setText(layoutname)
        } else {
            findViewById<CusLayoutTransView>(R.id.layoutansview)?.setVisibility(View.GONE)
        }

    }

    /**
     * 显示对应的Keys
     */
    fun showLayoutViews(viewlist: List<GameKeyEntity>?) {
        // Clears the container and builds one view per entity by type; a null list leaves the
        // screen empty except for the slide view added at the end.
        findViewById<FrameLayout>(R.id.controlviewcontainer).removeAllViews()
        for (item in viewlist.orEmpty()) {
            when (item.type) {
                CusKeyType.KEY -> {
                    // The branch for plain keys is chosen by originalEntity's type code, so while
                    // creating a new keyboard (originalEntity null) every key becomes a
                    // KeyViewImpl.
                    if (originalEntity?.typecode == GamKeyboardTypeCode.CusController.ordinal.toString() ||
                        originalEntity?.typecode == GamKeyboardTypeCode.CusController_ps.ordinal.toString()
                    ) {
                        // Shoulder, trigger, back and start buttons of controllers are drawn
                        // non-circular.
                        if (item.keyCode == Consts.VKCONTROLLER_BUTTON_LB
                            || item.keyCode == Consts.VKCONTROLLER_BUTTON_RB
                            || item.keyCode == Consts.VKCONTROLLER_BUTTON_LT
                            || item.keyCode == Consts.VKCONTROLLER_BUTTON_RT
                            || item.keyCode == Consts.VKCONTROLLER_BUTTON_BACK
                            || item.keyCode == Consts.VKCONTROLLER_BUTTON_START
                        ) {
                            item.isCicleView = false
                        }
                        item.alphaProgress = LoginManager.allKeyAlpha
                        val keynewview = if (originalEntity?.typecode ==
                            GamKeyboardTypeCode.CusController_ps.ordinal.toString()
                        ) {
                            PsControlKeyViewImpl(context, item).apply {
                                setMode(isEditing)
                                controlListener = this@ControlPanel.controlListener
                                panelListener = keyEditListener
                            }
                        } else {
                            ControlKeyViewImpl(context, item).apply {
                                setMode(isEditing)
                                controlListener = this@ControlPanel.controlListener
                                panelListener = keyEditListener
                            }
                        }
                        findViewById<FrameLayout>(R.id.controlviewcontainer).addView(keynewview)
                    } else if (originalEntity?.typecode == GamKeyboardTypeCode.VMOUSE.ordinal.toString()) {
                        addMouseKey(item)
                    } else {
                        // Slashes are removed from key names before the view is built.
                        item.keyName = item.keyName.replace("/", "")
                        addKeyView(item)
                    }

                }
                CusKeyType.ROCKER -> {
                    addRocker(item)
                }
                // Menu entities get no view.
                CusKeyType.MENU -> {
                }
                CusKeyType.MOUSSLIDE -> {
                    addMouseSlide(item)
                }
                CusKeyType.DIRECTBAR -> {
                    addDirectBar(item)
                }
                CusKeyType.MOUSE -> {
                    addMouseKey(item)
                }
                CusKeyType.MOUSEWHEEL -> {
                    addMouseWheel(item)
                }
                CusKeyType.MULTYKTY -> {
                    addMultyKey(item)
                }
                CusKeyType.CONTROLLERROCKER -> {
                    item.alphaProgress = LoginManager.allKeyAlpha
                    item.isGameControllerPs =
                        originalEntity?.typecode == GamKeyboardTypeCode.CusController_ps.ordinal.toString()
                    findViewById<FrameLayout>(R.id.controlviewcontainer).addView(
                        ControllerRockerView(
                            context,
                            item
                        ).apply {
                            setMode(isEditing)
                            controlListener = this@ControlPanel.controlListener
                            panelListener = keyEditListener
                        }
                    )
                }
                CusKeyType.CONTROLLERDIRECTBAR -> {
                    item.alphaProgress = LoginManager.allKeyAlpha
                    findViewById<FrameLayout>(R.id.controlviewcontainer).addView(
                        if (originalEntity?.typecode ==
                            GamKeyboardTypeCode.CusController_ps.ordinal.toString()
                        ) {
                            PsControllerDirectBarView(context, item).apply {
                                setMode(isEditing)
                                controlListener = this@ControlPanel.controlListener
                                panelListener = keyEditListener
                            }
                        } else {
                            ControllerDirectBarView(context, item).apply {
                                setMode(isEditing)
                                controlListener = this@ControlPanel.controlListener
                                panelListener = keyEditListener
                            }
                        }
                    )
                }
                CusKeyType.HALFROCKER -> {
                    addHarfScreenRocker(item)
                }
                CusKeyType.COMPOSEKEY -> addComposeKey(item)
                CusKeyType.ASSISTKEY -> addAssistKeyView(item)
            }
        }
        // Children may draw outside the container's bounds.
        findViewById<FrameLayout>(R.id.controlviewcontainer).clipChildren = false
        // The slide view is rebuilt after every redraw of the keys.
        addSlidView()
    }

    private fun addSlidView() {
        // In extern mode no slide view is added.
        if (!isExternMode) {
            if (slidview != null) {
                findViewById<FrameLayout>(R.id.controlviewcontainer).removeView(slidview)
            }
            // Inserted at index 0 so it is drawn beneath every key view; the previous slide view
            // is removed first so only one exists.
            slidview = CusSlidView(getContext()).also {
                it.layoutParams = FrameLayout.LayoutParams(width, height)
                ctrlProxy?.let { it1 -> it.setCtrlProxy(it1) }
                // The mouse is enabled unless optMode and clickEnable are both 0; a null optMode
                // counts as 1 here.
                it.setMouseEnable(curLayoutMouseOption.optMode != 0 || curLayoutMouseOption.clickEnable != 0)
                it.setOptMode(
                    curLayoutMouseOption.optMode ?: 1,
                    curLayoutMouseOption.slidmouseMode ?: 1
                )
                it.setDoubleTapEnable(curLayoutMouseOption.optMode == 0 && curLayoutMouseOption.slidmouseMode == 0)
                it.setScreenInfo(screenWidth, screenHeight)
                findViewById<FrameLayout>(R.id.controlviewcontainer).addView(
                    it, 0
                )
            }
            // While the zoom panel is showing, the slide view stays hidden.
            findViewById<ZoomOptionView>(R.id.zoomoptionv)?.let {
                if (it.visibility == View.VISIBLE) {
                    slidview?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 获取当前的全部Entityattr
     */
    private fun getEntityAttrList(): MutableList<GameKeyEntity> {
        // Reads each keyboard view's assembled entity in child order; views that return null are
        // skipped.
        val entitylist: MutableList<GameKeyEntity> = arrayListOf()
        for (index in 0 until findViewById<FrameLayout>(R.id.controlviewcontainer).childCount) {
            val view = findViewById<FrameLayout>(R.id.controlviewcontainer).getChildAt(index)
            if (view is IBaseKeyboardView) {
                val layoutinfo = view.assmbleEntity()
                layoutinfo?.let {
                    entitylist.add(it)
                }
            }
        }
        return entitylist
    }

    /**
     * 保存当前布局 更新adapter当中的内容
     */
    private fun saveCurrentLayout(removelayoutviews: Boolean = false) {
        // Writes the screen into the selected layout and its map entry; with no selection nothing
        // is stored, but the views are still cleared when removelayoutviews is true.
        val selectindex = editMenuLayoutAdapter.curSelectLayout
        selectindex?.let {
            val curEntityAttrList = getEntityAttrList()
            it.gamemode = curEditingLayoutMouseOption.gamemode
            // A clone is stored so later edits in the mouse settings panel do not change the saved
            // layout.
            it.mouseOption = curEditingLayoutMouseOption.clone()
            it.uuid?.let { uuid ->
                curLayoutViewListMap.put(uuid, curEntityAttrList)
                curLayoutMap[uuid]?.let { layout ->
                    layout.name = findViewById<EditText>(R.id.controlmenu_edit_layoutname).text.toString()
                    layout.remark = "android"
                    layout.keyboardattr = curEntityAttrList.toJson()
                    layout.mouseMode = it.mouseMode
                    layout.gamemode = it.gamemode
                }
            }
        }
        // saveShareKeyboard calls this with the default false, so the keys stay visible during the
        // upload.
        if (removelayoutviews) {
            findViewById<FrameLayout>(R.id.controlviewcontainer).removeAllViews()
        }
    }

    /**
     * Multi keys and compose keys use cusControlListener and report edit requests back to this
     * panel.
     */
    private fun addMultyKey(item: GameKeyEntity) {
        findViewById<FrameLayout>(R.id.controlviewcontainer).addView(
            CusMultyKeyView(context, item).apply {
                setMode(isEditing)
                controlListener = cusControlListener
                panelListener = keyEditListener
                multyKeyViewListener = this@ControlPanel
            }
        )
    }

    private fun addComposeKey(item: GameKeyEntity) {
        findViewById<FrameLayout>(R.id.controlviewcontainer).addView(
            CusComposeKeyView(context, item).apply {
                setMode(isEditing)
                controlListener = cusControlListener
                panelListener = keyEditListener
                multyKeyViewListener = this@ControlPanel
            }
        )
    }

    private fun showMultyKeyFrame(item: GameKeyEntity? = null) {
        // The edit frame is created and added once, then reused; a null item opens it for a new
        // key.
        if (multyKeyEditFrame == null) {
            multyKeyEditFrame = MultyKeyEditFrame(context).apply {
                editFrameListener = this@ControlPanel
                this@ControlPanel.addView(this)
            }
        }
        multyKeyEditFrame?.showCurMultyKeys(item)
    }

    private fun showComposeKeyFrame(item: GameKeyEntity? = null) {
        if (composeKeyEditFrame == null) {
            composeKeyEditFrame = ComposeEditFrame(context).apply {
                editFrameListener = this@ControlPanel
                this@ControlPanel.addView(this)
            }
        }
        composeKeyEditFrame?.showCurComposeKeys(item)
    }


    /**
     * The name falls back from the passed name to the standard key name and then to empty, with
     * slashes removed; the key is placed at mid-width and at addKeyLocationHeight.
     */
    private fun addCusKeyView(keycode: Int, keyName: String? = null) {
        var entity = GameKeyEntity(
                6,
                CusKeyType.KEY,
                keycode,
                (keyName ?: Consts.vkeyNames.get(keycode) ?: "").replace("/", ""),
                0,
                -1,
                DEFAULT_VIEW_LOCATION.first,
                addKeyLocationHeight,
                DEFAULT_KEYVIEW_SIZE / screenWidth.toFloat(),
                DEFAULT_KEYVIEW_SIZE / screenHeight.toFloat(),
                50,
                3,
                100,
                zoneIndex = curSelectKeyZone
        )
        addKeyView(entity, true)
    }

    //可能是鼠标模式，麦克风，放大，隐藏
    private fun addAssistKeyView(entity: GameKeyEntity) {
        entity.alphaProgress = LoginManager.allKeyAlpha
        val frameEditView = findViewById<FrameLayout>(R.id.controlviewcontainer)
        val addButton = AssistKeyView(context, entity, this)
        addButton.setMode(isEditing)
        addButton.panelListener = keyEditListener
        // Mouse-mode keys start with the current runtime mouse option and zoom keys with the
        // current zoom state.
        if (entity.keyCode == ASSIST_KEY_MOUSEMODE) {
            assistMouseModeView = addButton
            addButton.setMouseModeTouch(curLayoutMouseOption.optMode, curLayoutMouseOption.slidmouseMode)
        } else if (entity.keyCode == ASSIST_KEY_MICROPHONE) {
            assistMicrophoneView = addButton
        } else if (entity.keyCode == ASSIST_KEY_ZOOMIN) {
            assistZoomInView = addButton
            addButton.setZoomState(isSurfaceZoomBig)
        } else if (entity.keyCode == ASSIST_KEY_HIDE) {
            assistHideView = addButton
        }
        frameEditView.addView(addButton)
    }

    private fun addMouseSlide(entity: GameKeyEntity, isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.allKeyAlpha
        val frameEditView = findViewById<FrameLayout>(R.id.controlviewcontainer)
        val view = CusSlideMouseView(context, entity)
        view.attrView = findViewById(R.id.view_attr)
        view.controlListener = cusControlListener
        view.panelListener = keyEditListener
        view.ctrlProxy = ctrlProxy
        view.setMode(isEditing)
        frameEditView.addView(view)
    }

    private fun addMouseWheel(entity: GameKeyEntity, isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.allKeyAlpha
        val frameEditView = findViewById<FrameLayout>(R.id.controlviewcontainer)
        val view = CusMouseWheelView(context, entity)
        view.attrView = findViewById(R.id.view_attr)
        view.setMode(isEditing)
        view.controlListener = cusControlListener
        view.panelListener = keyEditListener
        frameEditView.addView(view)
    }

    private fun addDirectBar(entity: GameKeyEntity, isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.allKeyAlpha
        val frameEditView = findViewById<FrameLayout>(R.id.controlviewcontainer)
        val view = NewDirectBarView(context, entity)
        view.attrView = findViewById(R.id.view_attr)
        view.setMode(isEditing)
        view.controlListener = cusControlListener
        view.panelListener = keyEditListener
        frameEditView.addView(view)
    }

    private fun addRocker(entity: GameKeyEntity, isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.allKeyAlpha
        val frameEditView = findViewById<FrameLayout>(R.id.controlviewcontainer)
        val view = CusRockerView(context, entity)
        view.attrView = findViewById(R.id.view_attr)
        view.panelListener = keyEditListener
        view.setMode(isEditing)

        view.setCtrlListener(cusControlListener)
        frameEditView.addView(view)
    }

    /**
     * Only one half-screen rocker is kept; it is inserted at index 0 under the other keys.
     */
    private fun addHarfScreenRocker(entity: GameKeyEntity) {
        entity.alphaProgress = LoginManager.allKeyAlpha
        val frameEditView = findViewById<FrameLayout>(R.id.controlviewcontainer)
        frameEditView.clipChildren = false
        val view = CusShakerView(context, entity, isEditing) {
            harfScreenRockerView = null
        }
        harfScreenRockerView = view
        // The height fills the parent on phones, while on pads it is the key-zone height.
        view.layoutParams = FrameLayout.LayoutParams(
                view.context.resources.getDimension(R.dimen.qb_px_180).toInt(),
                if (Consts.isPadDeivce())
                    view.context.dip(Consts.keyboardZoneHeight)
                else
                    FrameLayout.LayoutParams.MATCH_PARENT
        )
        view.translationX = Consts.viewPanelPadding.toFloat()
        // Places the rocker's top at the key zone's top; on a phone keyboardZoneHeight is the
        // screen height in dp, so dip() gives back about the screen height and this is near 0.
        view.translationY = screenHeight.toFloat() - view.context.dip(Consts.keyboardZoneHeight)
        view.panelListener = keyEditListener
        view.setCtrlListener(cusControlListener)

        frameEditView.addView(view, 0)
    }

    private fun addMouseKey(mouse: GameKeyEntity, isEditable: Boolean = false) {
        mouse.alphaProgress = LoginManager.allKeyAlpha
        val frameEditView = findViewById<FrameLayout>(R.id.controlviewcontainer)
        val view = MouseKeyView(context, mouse)
        view.attrView = findViewById(R.id.view_attr)
        view.setMode(isEditing)
        view.controlListener = cusControlListener
        view.panelListener = keyEditListener
        view.ctrlProxy = ctrlProxy

        frameEditView.addView(view)
    }

    private fun addKeyView(entity: GameKeyEntity, isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.allKeyAlpha
        val frameEditView = findViewById<FrameLayout>(R.id.controlviewcontainer)
        val view = KeyViewImpl(context, entity)
        view.attrView = findViewById(R.id.view_attr)
        view.setMode(isEditing)
        view.controlListener = cusControlListener
        view.panelListener = keyEditListener
        view.ctrlProxy = ctrlProxy
        frameEditView.addView(view)
    }

    /**
     * Applies a layout's mouse option everywhere: zoom panel, listener, mouse-mode key, slide view
     * and extra mouse views; a null option changes nothing.
     */
    fun onCursorOptionChanged(option: MouseOption?) {
        if (option != null) {
            LogUtil.i(TAG, "onCursorTypeChanged ${JSON.toJSONString(option)}")
            if (curLayoutMouseOption.optMode != option.optMode){

            }

            val zoomView = findViewById<ZoomOptionView>(R.id.zoomoptionv)
            zoomView?.setMouseOption(option)

            panelListener?.onCursorOptionChanged(option)
            assistMouseModeView?.setMouseModeTouch(option.optMode, option.slidmouseMode)
            // A null optMode counts as 0 here and a null slidmouseMode as 1.
            slidview?.setOptMode(option.optMode ?: 0, option.slidmouseMode ?: 1)
            // The mouse is disabled only when optMode and clickEnable are both 0.
            slidview?.setMouseEnable(!(option.optMode == 0 && option.clickEnable == 0))
            slidview?.setDoubleTapEnable(option.optMode == 0 && option.slidmouseMode == 0)
            showMouseExtraView(option)

            // The passed object itself becomes the runtime option, so later in-place changes to
            // curLayoutMouseOption also change it.
            curLayoutMouseOption = option
            LoginManager.curMouseMode = option.slidmouseMode ?: 0
        }
    }

    override fun onAssistKeyHide(hide: Boolean) {
        LogUtil.i(TAG, "onAssistKeyHide ${hide} hidall:${LoginManager.keyHideAll}")
        XrEvent.addEvent("cloud_hide")
        // In extern mode the keys stay visible but the click sound still plays.
        if (!isExternMode) {
            hideKeys(hide)
            panelListener?.onAssistKeyHide(hide)
        }
        playAssistSound()
    }

    fun hideKeys(hide: Boolean) {
        // Hiding makes every key view except the hide key GONE and removes the extra mouse views;
        // showing makes all key views visible and rebuilds the extra views.
        isHidingState = hide
        if (hide) {
            for (index in 0 until findViewById<FrameLayout>(R.id.controlviewcontainer).childCount) {
                val child = findViewById<FrameLayout>(R.id.controlviewcontainer).getChildAt(index)
                if (child is IBaseKeyboardView) {
                    if (child.entity?.keyCode == ASSIST_KEY_HIDE) {

                    } else {
                        child.visibility = View.GONE
                    }
                }
            }
            findViewById<CusLayoutTransView>(R.id.layoutansview)?.visibility = View.INVISIBLE
            if (mouseExtraViewList.isNotEmpty()) {
                for (mouseExtraView in mouseExtraViewList) {
                    findViewById<FrameLayout>(R.id.controlviewcontainer)?.removeView(mouseExtraView)
                }
                mouseExtraViewList.clear()
            }
        } else {
            for (index in 0 until findViewById<FrameLayout>(R.id.controlviewcontainer).childCount) {
                val child = findViewById<FrameLayout>(R.id.controlviewcontainer).getChildAt(index)
                if (child is IBaseKeyboardView) {
                    child.visibility = View.VISIBLE
                }
            }
            // The switcher comes back only when more than one layout is listed.
            findViewById<CusLayoutTransView>(R.id.layoutansview).setVisible(layoutPopAdapter.data.size > 1)
            showMouseExtraView(curLayoutMouseOption)
        }
        harfScreenRockerView?.setVisible(!hide)
        // When hiding, the expression is always true, so the mouse stays enabled; when showing
        // with optMode 0 and clickEnable 0 it is false.
        slidview?.setMouseEnable(!(!hide && curLayoutMouseOption.optMode == 0 && curLayoutMouseOption.clickEnable == 0))
        slidview?.setDoubleTapEnable((curLayoutMouseOption.optMode == 0 && curLayoutMouseOption.slidmouseMode == 0))
    }

    override fun onAssistKeyClick(keycode: Int) {
        panelListener?.onAssistKeyClick(keycode)
        playAssistSound()
    }

    override fun onAssistMicrophone(isOpen: Boolean) {
        panelListener?.onMicrophoneOpen(isOpen)
    }

    override fun onAssistZoomIn(isBig: Boolean) {
        panelListener?.onAssistZoom(isBig)
    }

    override fun onAssistMouseModeChange(cptMode: Int, slidMode: Int) {
        // The runtime option is changed in place and then applied again through
        // onCursorOptionChanged.
        curLayoutMouseOption.optMode = cptMode
        curLayoutMouseOption.slidmouseMode = slidMode
        onCursorOptionChanged(curLayoutMouseOption)
        playAssistSound()
    }

    override fun onMouseClickTypeChange(isLeft: Boolean, showTip: Boolean) {
        LogUtil.i(TAG, "onMouseClickTypeChange left:$isLeft")
        XrEvent.addEvent("cloud_menu_Rightclick")
        // The proxy is told right-click mode is on whenever isLeft is false.
        ctrlProxy?.onAssistRightDown(!isLeft)
        playAssistSound()
        if (showTip) {
            if (isLeft) {
                Toast.makeText(context, "已进入鼠标左键点击状态，点击屏幕为左键", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "已进入鼠标右键点击状态，点击屏幕为右键", Toast.LENGTH_SHORT).show()
            }
        }

    }


    override fun editMultyKeyView(view: CusMultyKeyView) {
        // Remembered so the edit frame's completion updates this view instead of adding a new one.
        curEditMultyKeyView = view
        view.entity?.let {
            showMultyKeyFrame(it)
        }
    }

    override fun editComposeKeyView(view: CusComposeKeyView) {
        curEditComposeKeyView = view
        view.entity?.let {
            showComposeKeyFrame(it)
        }
    }


    override fun onMultyKeyEditComplete(subkeyList: List<MultySubKeyEntity>, multyName: String) {
        // The sub keys are copied so the edit frame's list is not shared with the view.
        val list = arrayListOf<MultySubKeyEntity>()
        list.addAll(subkeyList)
        curEditMultyKeyView?.let {
            it.changeSubKeys(list, multyName)
        } ?: run {
            val defaultSize = DEFAULT_KEYVIEW_SIZE
            // Multi and compose keys are created without a key zone, and with alpha 100 instead
            // of LoginManager.allKeyAlpha.
            val multyentity = GameKeyEntity(
                6, CusKeyType.MULTYKTY, -1, multyName, 0, -1,
                DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
                defaultSize.toFloat() / screenWidth,
                defaultSize.toFloat() / screenHeight,
                50, 3, 100,
                menuAttr = MenuAttr(menuSubKeys = list.map { sub -> SDLKeyEntity(sub.keyCode ?: -1, sub.keyTitile ?: "").apply { keyAlias = sub.keyAlias; keyType = sub.keyType } })
            )

            addMultyKey(multyentity)
        }
    }

    override fun onComposeKeyEditComplete(subkeyList: List<MultySubKeyEntity>, multyName: String) {
        val list = arrayListOf<MultySubKeyEntity>()
        list.addAll(subkeyList)
        curEditComposeKeyView?.let {
            it.changeSubKeys(list, multyName)
        } ?: run {
            val defaultSize = DEFAULT_KEYVIEW_SIZE
            // Compose keys start at a fixed 0.3 of the screen height instead of
            // addKeyLocationHeight.
            val multyentity = GameKeyEntity(
                6, CusKeyType.COMPOSEKEY, -1, multyName, 0, -1,
                DEFAULT_VIEW_LOCATION.first, 0.3F,
                defaultSize.toFloat() / screenWidth,
                defaultSize.toFloat() / screenHeight,
                50, 3, 100,
                menuAttr = MenuAttr(menuSubKeys = list.map { sub -> SDLKeyEntity(sub.keyCode ?: -1, sub.keyTitile ?: "").apply { keyAlias = sub.keyAlias; keyType = sub.keyType } })
            )
            addComposeKey(multyentity)
        }
    }

    override fun onComposeKeyEditCancel() {
        super.onComposeKeyEditCancel()
        // Slides the compose edit frame away if it was ever created.
        composeKeyEditFrame?.let {
            hideFromBottom(it) {

            }
        }
    }

    /*******************添加控制按钮的回调******************/
    /*
    * 添加一般按钮
    * */
    override fun onAddKey(keycode: Int, keyName: String?) {
        // Adds a plain key using the name given by the picker, or the standard name when none is
        // given.
        addCusKeyView(keycode, keyName)
    }

    override fun onAddMouse(keycode: Int) {
        val defaultSize = DEFAULT_MOUSEVIEW_SIZE
        // The fourth KeyAttr value is 1 only for key codes 1001 and 1002, and 0 otherwise.
        val mouse = GameKeyEntity(
            6, CusKeyType.MOUSE, keycode, Consts.vkeyNames[keycode] ?: "", 0, -1,
            DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
            defaultSize.toFloat() / screenWidth,
            defaultSize.toFloat() / screenHeight,
            50, 3, LoginManager.allKeyAlpha,
            keyAttr = KeyAttr(null, null, null, if (keycode == 1001 || keycode == 1002) 1 else 0),
            zoneIndex = curSelectKeyZone
        )
        addMouseKey(mouse, true)
    }

    override fun onAddMouseWheel() {
        val defaultSize = DEFAULT_ROCKER_SIZE
        val mouse = GameKeyEntity(
            6, CusKeyType.MOUSEWHEEL, 4, "", 0, -1,
            DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
            defaultSize.toFloat() / screenWidth,
            defaultSize.toFloat() / screenHeight,
            50, 3, LoginManager.allKeyAlpha,
            zoneIndex = curSelectKeyZone
        )
        addMouseWheel(mouse, true)
    }

    /*
    * 添加摇杆
    * */
    override fun onaddRocker(rockerType: Int) {
        XrEvent.addEvent("CreateOrEdit_Joystick_Joystick")
        val defaultSize = DEFAULT_ROCKER_SIZE
        // New rockers start with radius 25, the default sensitivity, eight directions and the key
        // type chosen in the picker.
        val rockerAttr = RockerAttr(
            radius = 25,
            sensitive = Consts.defaultRockerSensitive,
            directionMode = DirectionMode.DIRECTION_8.ordinal,
            directKeyType = rockerType
        )
        val rocker = GameKeyEntity(
            6, CusKeyType.ROCKER, 4, "", 0, -1,
            DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
            defaultSize.toFloat() / screenWidth,
            defaultSize.toFloat() / screenHeight,
            50, 3, LoginManager.allKeyAlpha,
            rockerAttr = rockerAttr,
            zoneIndex = curSelectKeyZone
        )
        addRocker(rocker, true)
    }

    /*
    * 添加半屏摇杆
    * */
    override fun onAddHalfRocker() {
        // If a half-screen rocker exists the attribute editor opens on it; otherwise a new WASD
        // rocker with default settings is created.
        harfScreenRockerView?.let {
            //已存在，直接编辑
            val edit = KeyAttrEditFrame(context, it, ControlPanelHalfRockerCallback)
            addView(edit)
            it.onAttrEditOpen()
        } ?: run {
            val rockerAttr = RockerAttr(
                radius = 25,
                sensitive = Consts.defaultRockerSensitive,
                directionMode = DirectionMode.DIRECTION_8.ordinal,
                directKeyType = DirectKeyType.type_wasd)
            val rocker = GameKeyEntity(
                6,
                CusKeyType.HALFROCKER,
                rockerAttr = rockerAttr
            )
            addHarfScreenRocker(rocker)
        }
        XrEvent.addEvent("cloud_menu_SetUp_edit_rocker")
    }

    override fun onAddMultiKey() {
        // Clearing the remembered view makes the frame's completion create a new key.
        curEditMultyKeyView = null
        showMultyKeyFrame()
    }

    override fun onAddComposeKey() {
        curEditComposeKeyView = null
        showComposeKeyFrame()
    }

    override fun onaddAssistKey(keycode: Int) {
        super.onaddAssistKey(keycode)
        val assistkeyentity = GameKeyEntity(
            6, CusKeyType.ASSISTKEY, keycode, "", 0, -1,
            DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
            DEFAULT_KEYVIEW_SIZE.toFloat() / screenWidth,
            DEFAULT_KEYVIEW_SIZE.toFloat() / screenHeight,
            50, 3, 100,
            zoneIndex = curSelectKeyZone
        )
        addAssistKeyView(assistkeyentity)
    }

    override fun onAddControllerKey(keyCode: Int) {
        val defaultSize = DEFAULT_KEYVIEW_SIZE
        // Controller keys are built with no name, and their alpha is set right after creation from
        // the shared setting; the PS view is chosen by originalEntity's type code.
        val entity = GameKeyEntity(
            6, CusKeyType.KEY, keyCode, "", 0, -1,
            DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
            defaultSize.toFloat() / screenWidth,
            defaultSize.toFloat() / screenHeight,
            50, 3, 100,
            zoneIndex = curSelectKeyZone)
        entity.alphaProgress = LoginManager.allKeyAlpha
        findViewById<FrameLayout>(R.id.controlviewcontainer).let {
            val keyview = if (originalEntity?.typecode == GamKeyboardTypeCode.CusController_ps.ordinal.toString()) {
                PsControlKeyViewImpl(context, entity).apply {
                    setMode(this@ControlPanel.isEditing)
                    controlListener = this@ControlPanel.controlListener
                    panelListener = this@ControlPanel.keyEditListener
                }
            } else {
                ControlKeyViewImpl(context, entity).apply {
                    setMode(this@ControlPanel.isEditing)
                    controlListener = this@ControlPanel.controlListener
                    panelListener = this@ControlPanel.keyEditListener
                }
            }
            it.addView(keyview)
        }
    }

    override fun onAddControllerRocker(isLeft: Boolean) {
        findViewById<FrameLayout>(R.id.controlviewcontainer).let {
            val defaultSize = DEFAULT_ROCKER_SIZE
            // The rocker side is fixed at creation through controllerRockerType.
            val entity = GameKeyEntity(
                6, CusKeyType.CONTROLLERROCKER, -1, "", 0, -1,
                DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
                defaultSize.toFloat() / screenWidth,
                defaultSize.toFloat() / screenHeight,
                50, 3, LoginManager.allKeyAlpha,
                controllerRockerAttr = ControllerRockerAttr(
                    radius = 20,
                    controllerRockerType = if (isLeft) CONTROLLERROCKERTYPE_LEFT else CONTROLLERROCKERTYPE_RIGHT
                ),
                zoneIndex = curSelectKeyZone
            )

            val keyview = ControllerRockerView(context, entity).apply {
                setMode(this@ControlPanel.isEditing)
                controlListener = this@ControlPanel.controlListener
                panelListener = this@ControlPanel.keyEditListener
            }
            it.addView(keyview)
        }
    }

    override fun onAddControllerDirctbar(isPs : Boolean) {
        findViewById<FrameLayout>(R.id.controlviewcontainer).let {
            // Unlike controller keys, the direction bar picks the PS or standard view from the
            // isPs argument.
            val keyview = if(isPs){
                val defaultSize = DEFAULT_ROCKER_SIZE
                val entity = GameKeyEntity(
                    6, CusKeyType.CONTROLLERDIRECTBAR, -1, "", 0, -1,
                    DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
                    defaultSize.toFloat() / screenWidth,
                    defaultSize.toFloat() / screenHeight,
                    50, 3, LoginManager.allKeyAlpha,
                    directBarAttr = DirectBarAttr(directionMode = DirectionMode.DIRECTION_8.ordinal, directKeyType = DirectKeyType.type_ctrl),
                    zoneIndex = curSelectKeyZone
                )
                 PsControllerDirectBarView(context, entity).apply {
                    setMode(this@ControlPanel.isEditing)
                    controlListener = this@ControlPanel.controlListener
                    panelListener = this@ControlPanel.keyEditListener
                }
            }else{
                val defaultSize = DEFAULT_ROCKER_SIZE
                val entity = GameKeyEntity(
                    6, CusKeyType.CONTROLLERDIRECTBAR, -1, "", 0, -1,
                    DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
                    defaultSize.toFloat() / screenWidth,
                    defaultSize.toFloat() / screenHeight,
                    50, 3, LoginManager.allKeyAlpha,
                    directBarAttr = DirectBarAttr(directionMode = DirectionMode.DIRECTION_8.ordinal, directKeyType = DirectKeyType.type_ctrl),
                    zoneIndex = curSelectKeyZone
                )
                 ControllerDirectBarView(context, entity).apply {
                    setMode(this@ControlPanel.isEditing)
                    controlListener = this@ControlPanel.controlListener
                    panelListener = this@ControlPanel.keyEditListener
                }
            }
            it.addView(keyview)
        }
    }
    /*
    * 添加方向键
    * */
    override fun onaddDirectbar(directType: Int) {
        XrEvent.addEvent("CreateOrEdit_Joystick_JoystickButton")
        val defaultSize = DEFAULT_ROCKER_SIZE
        val attr = DirectBarAttr(
            directionMode = DirectionMode.DIRECTION_8.ordinal,
            directKeyType = directType
        )
        // Direction bars start with eight directions and the direction key type chosen in the
        // picker.
        val directbar = GameKeyEntity(
            6, CusKeyType.DIRECTBAR, 4, "", 0, 4,
            DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
            defaultSize.toFloat() / screenWidth,
            defaultSize.toFloat() / screenHeight,
            50, 3, LoginManager.allKeyAlpha,
            directBarAttr = attr,
            zoneIndex = curSelectKeyZone
        )
        addDirectBar(directbar, true)
    }


    override fun onaddSlideMouse(slideMouseEventtype: Int) {
        XrEvent.addEvent("CreateOrEdit_Joystick_mouse")
        // Slide mouse areas are created at full alpha and take their event type from the picker.
        addMouseSlide(
            GameKeyEntity(
                6,
                CusKeyType.MOUSSLIDE,
                4,
                "",
                0,
                -1,
                DEFAULT_VIEW_LOCATION.first,
                addKeyLocationHeight,
                DEFAULT_ROCKER_SIZE.toFloat() / screenWidth,
                DEFAULT_ROCKER_SIZE.toFloat() / screenHeight,
                50,
                3,
                100,
                0.0f,
                slideMouseAttr = SlideMouseAttr(slideMouseEventtype, ""),
                zoneIndex = curSelectKeyZone
            ),
            true)
    }

    override fun onKeyZoneSelected(type: Int) {
        curSelectKeyZone = type
    }



    override fun onSetNewDefault(i: Int) {
        // Marks the keyboard with id i as the default; the loading hooks wrap the request.
        startGetRequest(
            "gamekey/setDefaultOfficialAndCollection.json",
            addMac("token" to LoginManager.token, "gameKeyId" to i.toString()),

            null,
            null,
            null,
            null,
            null,
            object : JsonCallback<SimpleResult>() {

                override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>) {
                    super.onStart(request)
                    showLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    hideLoading()
                }

                override fun onSuccess(response: Response<SimpleResult>) {
                    super.onSuccess(response)
                    Toast.makeText(context, "设置默认成功", Toast.LENGTH_SHORT).show()
                }
            })
    }


    private fun loadAllGames() {
        // The game matching originalEntity's gameTypeId becomes curGameEntity; if several match,
        // the last one wins, and nothing is picked if no keyboard is shown when the reply arrives.
        findKeyboardType {
            allGames = it
            LogUtil.i(TAG, "allgames:"+it.size)
            originalEntity?.let { entity ->
                allGames.forEach { game ->
                    val id = game.id
                    if (id == entity.gameTypeId) {
                        curGameEntity = game
                        LogUtil.i(TAG, "curGameEntity "+curGameEntity?.name+" "+curGameEntity?.id)
                    }
                }
            }
        }
    }



    //保存键盘布局  gameid gamekey的id  groupId控制键盘id
    fun saveKeyboard(gameid: String = "", groupId : String = "", cover: Boolean? = false, callback: (Int, MutableList<LayoutEntity>) -> Unit) {
        // Stores the URL-encoded name, uploads a screenshot of the keys, and only then sends the
        // keyboard with the screenshot URL.
        val edittext: EditText = findViewById(R.id.controlmenu_edit_keyboardname)
        val keyboardName = edittext.text.toString()

        curEntity?.keyboard = URLEncoder.encode(keyboardName, "UTF-8")

        showLoading()


        loadPicUrl {

            curEntity?.keyboardUrl = it

            //键盘id
            val keyboardId = when {
                curEntity?.status == 2 -> {""}
                curEntity?.status == 3 -> {""}
                curEntity?.id == -1 -> {""}
                cover == false -> { "" }
                else -> {curEntity?.id?.toString() ?: ""}
            }

            saveShareKeyboard(keyboardId,it,keyboardName,gameid,groupId,callback)

        }

    }

    /**
     * Renders the key container into a bitmap, saves it as a PNG in the cache folder off the main
     * thread, uploads it and passes the returned URL to callBack; failures only log, hide loading
     * and show a toast.
     */
    private fun loadPicUrl(callBack:(result:String)->Unit) {

        showLoading()

        val controlViewContainer = findViewById<FrameLayout>(R.id.controlviewcontainer)

        //创建背景
        val result: Bitmap = Bitmap.createBitmap(controlViewContainer.width,
            controlViewContainer.height,
            Bitmap.Config.ARGB_8888)
        val canvas1 = Canvas(result)
        // Gray is drawn first, then the background image stretched over the whole area, then the
        // key views on top.
        canvas1.drawColor(Color.GRAY)

        val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.bg_keyboard)
        if(bitmap != null) {
            val src = Rect(0,0,bitmap.width, bitmap.height)
            val dst = Rect(0,0,controlViewContainer.width, controlViewContainer.height)
            val paint = Paint()
            paint.isAntiAlias = true
            canvas1.drawBitmap(bitmap,src,dst,paint)
        }
        controlViewContainer.draw(canvas1)


        Flowable.just(result)
            .map {

                val file = File(context.cacheDir.toString() + "/" + System.currentTimeMillis() + ".png").apply {
                    if (!exists()) {
                        createNewFile()
                    }
                }

                // An empty Uri marks a failed save, and the subscriber tests for it with isBlank.
                val saved = ImageCompressUtil.compressImage(it)?.save(file.absolutePath)
                if (saved == true) {
                    Uri.fromFile(file)
                } else {
                    Uri.parse("")
                }

            }
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                LogUtil.i(TAG,"保存截图失败 ${it.message}")
            }
            .subscribe({
                if (!it.toString().isBlank()) {
                    LogUtil.i(TAG,"保存截图成功 uri=${it}")

                    val imagePath = FileUtils.getStringPath(context,it)
                    val file = File(imagePath)

                    // The file is sent as a multipart field named "file", and the server's result
                    // string is taken as the image URL.
                    OkGo.post<ComResult<String>>("https://api.cloudhost.example/yrcpt/file/upFile.json")
                        .tag(this)
                        .params("file",file)
                        .isMultipart(true)
                        .execute(object : JsonCallback<ComResult<String>>(){

                            override fun onSuccess(response: Response<ComResult<String>>) {
                                super.onSuccess(response)
                                val result = response?.body()?.result
                                if(result != null) {
                                    // The temp file is removed once the upload has finished,
                                    // whether or not the server returned a result.
                                    callBack(result)
                                    file.delete()
                                } else {
                                    onUploadFailed()
                                }
                            }

                            override fun onError(response: Response<ComResult<String>>?) {
                                super.onError(response)
                                onUploadFailed()
                            }

                            // Shared by both failure paths: the temp file is deleted, loading ends
                            // and a toast is shown.
                            private fun onUploadFailed() {
                                file.delete()
                                hideLoading()
                                Toast.makeText(context, "上传截图失败", Toast.LENGTH_SHORT).show()
                            }
                        })


                } else {
                    LogUtil.i(TAG,"保存截图失败 ")
                    hideLoading()
                }
            },{
                LogUtil.e(TAG,it.message,it)
                hideLoading()
            }){
            }

    }


    /** 保存键盘：可覆盖时先确认是否覆盖，按键键盘需选择游戏和分组 */
    internal fun checkGameId(callback: (Int, MutableList<LayoutEntity>) -> Unit) {
        // Overwrite is offered only for a non-official keyboard with a real id and status 1 shown
        // from RECOM_MINE, TEMP or COMMON; for example, a TEMP keyboard with id 57 and status 1
        // asks first.
        val popOver =
            (curShowType == KeyboardShowType.RECOM_MINE || curShowType == KeyboardShowType.TEMP || curShowType == KeyboardShowType.COMMON)
                    && curEntity?.isOfficial != "1"
                    && curEntity?.id != null && curEntity?.id != -1
                    && curEntity?.status == 1
        when (curKeyboardType) {
            // Keyboards also need a game and group: declining overwrite, or having no choice,
            // opens the group picker, which can lead to the game picker; both end in saveKeyboard
            // without overwrite.
            KeyboardType.KEYBOARD ->{
                if(popOver){
                    showSaveKeyboardOverDialog(context) { cover ->
                        if(cover){
                            saveKeyboard("${curEntity?.gameTypeId ?: ""}", curEntity?.groupId ?: "", true, callback)
                        }else{
                            context.showFragmentDialog(MoveGroupKeyboardDialogFragment(
                                    "2",
                                    "${curEntity?.gameTypeId ?: ""}",
                                    "${curEntity?.groupId}",
                                    "2",
                                    {
                                        context.showFragmentDialog(MoveGameKeyboardDialogFragment("2") { gameid: String ->
                                            saveKeyboard(gameid, "", false, callback)
                                        })
                                    },
                                    { gameid: String, group: String ->
                                        saveKeyboard(gameid, group, false, callback)
                                    }
                            ))
                        }
                    }
                }else{
                    context.showFragmentDialog(MoveGroupKeyboardDialogFragment(
                            "2",
                            "${curEntity?.gameTypeId ?: ""}",
                            "${curEntity?.groupId}",
                            "2",
                            {
                                context.showFragmentDialog(MoveGameKeyboardDialogFragment("2") { gameid: String ->
                                    saveKeyboard(gameid, "", false, callback)
                                })
                            },
                            { gameid: String, group: String ->
                                saveKeyboard(gameid, group, false, callback)
                            }
                    ))
                }
            }
            else -> {
                // Controllers are saved with empty game and group ids, overwriting only when the
                // user agrees.
                if(popOver){
                    showSaveKeyboardOverDialog(context) { cover ->
                        if(cover){
                            saveKeyboard("", "", true, callback)
                        }else{
                            saveKeyboard("", "", false, callback)
                        }
                    }
                }else {
                    saveKeyboard("", "", false, callback)
                }
            }
        }
    }

    private fun saveShareKeyboard(
            keyboardId: String = "",
            keyboardUrl: String = "",
            keyboardName: String = "",
            gameId: String = "",
            groupId: String = "",
            callback: (Int, MutableList<LayoutEntity>) -> Unit
    ) {
        // Packs all layouts and the mouse configuration into the addGameKey request.
        LogUtil.i(TAG, "saveKeyboard id:$keyboardId")
        recordUseTime()
        // Stores the screen into the selected layout without clearing it, so the upload includes
        // the latest edits.
        saveCurrentLayout()
        val layoutList = curLayoutMap.values.sortedBy { it.index }.toMutableList()
        // Controllers send only the first layout's key list, or the live keys when it has none;
        // keyboards send the whole sorted layout list.
        val keyboardattr = when (curKeyboardType) {
            KeyboardType.CONTROLLER -> {
                if (layoutList.isNotEmpty())
                    layoutList[0].keyboardattr ?: JSON.toJSONString(getEntityAttrList())
                else
                    JSON.toJSONString(getEntityAttrList())
            }
            else -> JSON.toJSONString(layoutList)
        }
        val mouseOptionStr = if (curKeyboardType == KeyboardType.CONTROLLER && layoutList.isNotEmpty()) {
            layoutList[0].mouseOption?.let {
                URLEncoder.encode(JSON.toJSONString(it)).replace("+", "%20")
            } ?: ""
        } else ""
        val confOption = ConfOptionEntity(mouseOptionStr, 0)
        val confOptionStr = JSON.toJSONString(confOption)
        LogUtil.i(TAG, "saveShareKeyboard mouseOption:$mouseOptionStr")
        LogUtil.i(TAG, "saveShareKeyboard attr:$keyboardattr")
        val keyboardTypecode = when (curKeyboardType) {
            KeyboardType.CONTROLLER -> originalEntity?.typecode ?: "8"
            else -> originalEntity?.typecode ?: "1"
        }
        val vrcloudVersion = AppUtil.getVersionName(context)
        LogUtil.i(TAG, "version:$vrcloudVersion")
        // With no layouts the save stops with a toast and loading ends.
        if (layoutList.isNotEmpty()) {
            val params = addMac(
                    "KeyBoard" to URLEncoder.encode(keyboardName, "UTF-8"),
                    // 空格编码为 %20 而不是 +
                    "keyboardattr" to URLEncoder.encode(keyboardattr.replace(" ","__SPACE__")).replace("__SPACE__","%20"),
                    "token" to LoginManager.getToken(),
                    "keyboardId" to keyboardId,
                    "typecode" to keyboardTypecode,
                    "gameId" to gameId,
                    "groupId" to groupId,
                    "remark" to "android",
                    "keyboardUrl" to keyboardUrl,
                    "version" to vrcloudVersion,
                    "gameMode" to (curEntity?.gamemode ?: 0).toString(),
                    "mouseMode" to (if (curMouseControlelrEditMouseMode) 1 else 0).toString(),
                    "conf" to confOptionStr
            )
            startPostRequest("gamekey/addGameKey.json", params,
                callback = ControlPanelSaveShareCallback(this, vrcloudVersion, confOptionStr, keyboardId, callback, layoutList))
        } else {
            Toast.makeText(context, "请添加布局", Toast.LENGTH_SHORT).show()
            hideLoading()
        }
    }

    /** 推荐到键盘大厅 */
    internal fun shareGameKeyToGameHome(keyboardId: String, gameId: String) {
        // Sends the keyboard to the shared hall for review and shows a toast on success.
        startGetRequest("gamekey/shareGameKeyToGameHome.json", addMac(
                "token" to LoginManager.getToken(),
                "keyboardId" to keyboardId,
                "gameId" to gameId
        ), callback = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                Toast.makeText(context, "已分享至键盘大厅等待审核", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun recordUseTime() {
        // Reports use time only for a status 2 keyboard with an id, and only once per non-zero
        // openTime.
        openTime.takeIf { it != 0L }?.let {
            originalEntity?.takeIf {
                it.status == 2
            }?.let {
                it.id?.let { id ->
                    XrEvent.addKeyboardUseTime(id.toString(), System.currentTimeMillis() - openTime)
                    openTime = 0L
                }
            }
        }
    }


    /** 分享游戏列表 */
    private fun findKeyboardType(callback : (List<ShareGameEntity>) -> Unit) {
        // Requests the list of games a keyboard can be shared under.
        startPostRequest("gamekey/findKeyboardType.json", addMac("token" to LoginManager.getToken()),
                callback = FindKeyboardTypeCallback(callback))
    }

    /**
     * The success callback runs only on success; an error carrying a MyException shows the
     * server's message.
     */
    private fun addGameKeyCollection(keyboardId: String, successCallback: (() -> Unit)){
        startGetRequest("gamekey/addGameKeyCollection.json", addMac(
                "token" to LoginManager.getToken(),
                "gameKeyId" to keyboardId
        ), callback = object : JsonCallback<SimpleResult>(){
            override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>) {
                super.onStart(request)
                showLoading()
            }

            override fun onFinish() {
                super.onFinish()
                hideLoading()
            }

            override fun onSuccess(response: Response<SimpleResult>) {
                super.onSuccess(response)
                successCallback.invoke()
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                (response?.exception as? MyException)?.let {
                    CusToast.show(context, it.errorBean.message)
                }
            }
        })
    }


    private fun deleteGameKeyCollection(keyboardId: String, successCallback: () -> Unit) {
        startGetRequest("gamekey/deleteGameKeyCollection.json",
            addMac( "token" to LoginManager.token,
                    "gameKeyId" to  keyboardId
            ),
            callback = object : JsonCallback<SimpleResult>() {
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
                    if (response?.exception is MyException){
                        CusToast.show(context, (response.exception as MyException).errorBean.message)
                    }
                }
            })
    }

    /**
     * The key list is downloaded only when the entity has no keyboardattr and no keys yet.
     */
    private fun loadKeybordVAttr(entity: ComKeyboardEntity, onloadSuccess: (ComKeyboardEntity) -> Unit) {
        LogUtil.i(TAG, "showCuskeyboard url ${entity.keyConfigUrl}")
        // A keyboard that carries its keyboardattr has its layout list read from it at once.
        // Otherwise, if viewList is already filled, onloadSuccess runs at once on the calling
        // thread; with no keyConfigUrl or a null body, onloadSuccess is never called.
        entity.keyboardattr?.let { return ControlPanelKeyboardAttrLoader(onloadSuccess, entity)(it) }
        if (entity.viewList.isNullOrEmpty()) {
            entity.keyConfigUrl?.let {
                loadAttrByUrl(it) { json ->
                    if (json != null) {
                        // The downloaded JSON array becomes the entity's key list before
                        // onloadSuccess runs.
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
        // Only a successful reply calls back, with a null body passed through; on a failure the
        // callback never runs.
        OkGo.get<String>(url).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                callback(response?.body())
            }
        })
    }

    private fun loadMouseExtraInfo(callback: (String?) -> Unit) {
        startGetRequest("cloud/getMouseVersionTypeUrl.json",
            addMac("token" to LoginManager.token),
            // On an error the callback gets null, which lets the caller fall back to the cached
            // list or the bundled asset.
            callback = ControlPanelMouseExtraInfoCallback(callback))
    }

    private fun addUseHistoryRecord(keyboardId: String) {
        startGetRequest("gamekey/addGameKeyHistory.json",
            addMac( "token" to LoginManager.token,
                    "gameKeyId" to  keyboardId),
            callback = UseHistoryRecordCallback())
    }

    /**
     * Each key view recomputes its own layout, for example after the panel has been resized.
     */
    fun screenChanged() {
        LogUtil.i(TAG, "screenChanged width:$width  height:$height")
        for (index in 0 until findViewById<FrameLayout>(R.id.controlviewcontainer).childCount) {
            val childView = findViewById<FrameLayout>(R.id.controlviewcontainer).getChildAt(index)
            if(childView is IBaseKeyboardView){
                childView.initView()
            }
        }
    }

    /**
     * Updates every key view on screen and every entity in curAssistViewMap with the new alpha.
     */
    fun alphaChange(progress: Int) {
        for (index in 0 until findViewById<FrameLayout>(R.id.controlviewcontainer).childCount) {
            val childView = findViewById<FrameLayout>(R.id.controlviewcontainer).getChildAt(index)
            if(childView is IBaseKeyboardView){
                childView.alphaChange(progress)
            }
        }
        for (entity in curAssistViewMap.values){
            entity.alphaProgress = progress
        }
    }

    fun playAssistSound() {
        if (LoginManager.keySound){
            soundPool.play(assistSoundId, 1f, 1f, 0, 0,1f)
        }
    }

    /**
     * Stores the new sizes, lays out the key zone again and redraws the shown keyboard so
     * fractional positions are taken against the new size; in extern mode the keys are not
     * redrawn.
     */
    fun surfaceChange(sWidth: Int, sHeight: Int, width: Int, height: Int, isAdaptNotch: Boolean = false) {
        screenWidth = sWidth
        screenHeight = sHeight
        surfaceWidth = width
        surfaceHeight =  height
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
        try {
            super.onDetachedFromWindow()
        }catch (e: Exception){

        }
    }

    /**
     * Applies a mouse option from the in-game menu to the slide view, mouse-mode key and extra
     * mouse views, without storing it as the runtime option or telling the panel listener.
     */
    fun onMenuCursorOptionChanged(curMouseOption: MouseOption) {
        LogUtil.i(TAG, "onMenuCursorOptionChanged "+JSON.toJSONString(curMouseOption))
        slidview?.setOptMode(curMouseOption?.optMode ?: 0, curMouseOption?.slidmouseMode ?: 1)
        slidview?.setMouseEnable(
            !(curMouseOption?.optMode == 0 && curMouseOption?.clickEnable == 0)
        )
        slidview?.setDoubleTapEnable(curMouseOption?.optMode == 0 &&
                curMouseOption?.slidmouseMode == 0)
        assistMouseModeView?.setMouseModeTouch(curMouseOption.optMode, curMouseOption.slidmouseMode)
        showMouseExtraView(curMouseOption)
    }

    private fun showMouseExtraView(option: MouseOption) {
        // Extra mouse views are only for type "1" keyboards whose configuration asks for them and
        // which are not hidden; in any other case existing extra views are removed.
        if (keybaordConfOption?.needShowMouseExtra != 1 || originalEntity?.typecode != "1" || isHidingState) {
            if (!mouseExtraViewList.isNullOrEmpty()) {
                mouseExtraViewList.forEach {
                    findViewById<FrameLayout>(R.id.controlviewcontainer)?.removeView(it)
                }
                mouseExtraViewList.clear()
            }
            return
        }

        // A null optMode counts as not touch mode, so the extra views are removed.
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
            // Views are built only when none exist, so repeated calls do not stack them.
            if (mouseExtraViewList.isNullOrEmpty()) {
                if (mouseExtrsKeyList != null && !mouseExtrsKeyList.isNullOrEmpty()) {
                    showMouseExtraViewList()
                } else {
                    // The remote list URL is tried first; if the URL request fails, the cached
                    // list is used, and with no cache the list bundled in assets is read.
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
                            val json = context.getFromAssets("MouseExtraInfo_532.json")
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

    /**
     * Adds a view for each slide, mouse or wheel entity in the cached list and tracks it for
     * removal; other types are skipped. Slide and mouse views always start out of edit mode.
     */
    fun showMouseExtraViewList() {
        mouseExtrsKeyList?.forEach {
            if (it.type == CusKeyType.MOUSSLIDE) {
                val parent = findViewById<FrameLayout>(R.id.controlviewcontainer)
                val mouseSlideView = CusSlideMouseView(context, it)
                mouseSlideView.setLongPressScrollEnable(true)
                mouseExtraViewList.add(mouseSlideView)
                mouseSlideView.attrView = findViewById<CusKeyAttrView>(R.id.view_attr)
                mouseSlideView.controlListener = cusControlListener
                mouseSlideView.panelListener = keyEditListener
                mouseSlideView.ctrlProxy = ctrlProxy
                mouseSlideView.setMode(false)
                parent.addView(mouseSlideView)
            } else if (it.type == CusKeyType.MOUSE) {
                it.alphaProgress = LoginManager.allKeyAlpha
                val parent = findViewById<FrameLayout>(R.id.controlviewcontainer)
                val mouseSlideView = MouseKeyView( context, it)
                mouseExtraViewList.add(mouseSlideView)
                mouseSlideView.setLongPressScrollEnable(true)
                mouseSlideView.attrView = findViewById<CusKeyAttrView>(R.id.view_attr)
                mouseSlideView.setMode(false)
                mouseSlideView.controlListener = cusControlListener
                mouseSlideView.panelListener = keyEditListener
                mouseSlideView.ctrlProxy = ctrlProxy
                parent.addView(mouseSlideView)
            } else if (it.type == CusKeyType.MOUSEWHEEL) {
                it.alphaProgress = LoginManager.allKeyAlpha
                val parent = findViewById<FrameLayout>(R.id.controlviewcontainer)
                val mouseWheelView = CusMouseWheelView( context, it)
                mouseExtraViewList.add(mouseWheelView)
                mouseWheelView.setLongPressScrollEnable(true)
                mouseWheelView.attrView = findViewById<CusKeyAttrView>(R.id.view_attr)
                mouseWheelView.setMode(isEditing)
                mouseWheelView.controlListener = cusControlListener
                mouseWheelView.panelListener = keyEditListener
                parent.addView(mouseWheelView)
            }
        }
    }

    fun onHideStateChanged(isHide: Boolean) {
        // Hides or shows the keys and keeps the hide key's icon in step.
        hideKeys(isHide)
        assistHideView?.setHideState(isHide)
    }

    fun onSelectSkinChanged() {
        // Redraws the shown keyboard so every key view is built again.
        originalEntity?.let { showKeyboard(it!!, curShowType) }
    }

    fun onAudioRecordingStateChanged() {
        assistMicrophoneView?.setMicrophoneStateChanged()
    }

    fun onAddExternKeyboardMouse() {
        // An external mouse switches the panel from optMode 1 to touch mode with slidmouseMode 0;
        // in any other mode nothing changes.
        if (curLayoutMouseOption.optMode == 1) {
            curLayoutMouseOption.optMode = 0
            curLayoutMouseOption.slidmouseMode = 0
            onCursorOptionChanged(curLayoutMouseOption)
        }
    }

    fun scaleSurfaceView(scale: Float) {
        // Any scale above 1.0 counts as zoomed in, for example 1.5; 1.0 itself does not.
        isSurfaceZoomBig = scale > 1.0f
        assistZoomInView?.setZoomState(isSurfaceZoomBig)
    }

    fun onCustomKeyUp(keyCode: Int) {
        // Only KeyViewImpl views have their hold cancelled, but the entry is removed for any view
        // type.
        if (!holdKeyMap.isNullOrEmpty() && holdKeyMap.containsKey(keyCode)) {
            val cusView = holdKeyMap[keyCode]
            if (cusView is KeyViewImpl) {
                cusView.cancelHold()
            }
            holdKeyMap.remove(keyCode)
        }
    }

    fun onZoomLockChanged(isLock: Boolean) {
       // The slide view and the zoom panel are shown one at a time, and the zoom panel gets the
       // runtime option when it appears.
       slidview?.setVisible(isLock)
       findViewById<ZoomOptionView>(R.id.zoomoptionv)?.setVisible(!isLock)
        if (!isLock) {
            findViewById<ZoomOptionView>(R.id.zoomoptionv)?.setMouseOption(curLayoutMouseOption)
        }
    }

    fun onZoomOpen(open: Boolean) {
        // Opening the zoom panel hides the slide view and gives the panel the runtime mouse
        // option.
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
