package net.dalmefen.view.controlpanel

import android.content.Context
import android.media.SoundPool
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import kotlin.math.abs
import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.CtrlProxy
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ConfOptionEntity
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.entity.MouseOption
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.view.OnZoomOptionListener
import net.dalmefen.view.cuskeyboard.AddControllerKeysViewFrame
import net.dalmefen.view.cuskeyboard.AddKeysViewFrame
import net.dalmefen.view.cuskeyboard.AssistKeyView
import net.dalmefen.view.cuskeyboard.CusComposeKeyView
import net.dalmefen.view.cuskeyboard.CusMultyKeyView
import net.dalmefen.view.cuskeyboard.IBaseKeyboardView
import net.dalmefen.view.cuskeyboard.OnAddKeyPopUpWindowListener
import net.dalmefen.view.cuskeyboard.OnAssistKeyListener
import net.dalmefen.view.cuskeyboard.OnControllerPopListener
import net.dalmefen.view.cuskeyboard.OnMultyKeyViewListener
import net.dalmefen.view.cuskeyboard.ShareGameEntity
import net.dalmefen.view.gamekeyboard.CusShakerView
import net.dalmefen.view.gamekeyboard.CusSlidView
import net.dalmefen.view.gamekeyboard.OnKeyZoneSelectListener
import net.dalmefen.view.gamekeyboard.base.ControlListener
import org.jetbrains.anko.dip

class ControlPanel : FrameLayout, OnAssistKeyListener, OnMultyKeyViewListener,
    OnMultyKeyEditFrameListener, OnAddKeyPopUpWindowListener, OnKeyZoneSelectListener,
    OnControllerPopListener {

    private val TAG = ControlPanel::class.java.simpleName

    /**
     * Sizes are in dp and are converted to pixels once, with the density at construction.
     */
    private val DEFAULT_KEYVIEW_SIZE = context.dip(40)
    private val DEFAULT_MOUSEVIEW_SIZE = context.dip(55)
    private val DEFAULT_ROCKER_SIZE = context.dip(110)
    private var DEFAULT_VIEW_LOCATION = 0.5f to 0.5f
    private var addKeyLocationHeight = 0.5f

    private var screenWidth = Consts.surfaceWidth
    private var screenHeight = Consts.surfaceHeight

    private var surfaceWidth = Consts.surfaceWidth
    private var surfaceHeight = Consts.surfaceHeight
    private var isSurfaceZoomBig = false
    private var isHidingState = false  //是否是隐藏状态

    private lateinit var addKeysViewFrame: AddKeysViewFrame            //添加按键的View
    private lateinit var addConKeysViewFrame: AddControllerKeysViewFrame
    private lateinit var composeKeyEditFrame: ComposeEditFrame         //组合按键编辑框
    private lateinit var multyKeyEditFrame: MultyKeyEditFrame          //组合按键编辑框
    private var panelListener: OnControlPanelListener? = null  //控制面板回调事件
    private var controlListener: ControlListener? = null
    private var cusControlListener: ControlListener? = null
    private var curEntity: ComKeyboardEntity? = null
    private var isEditing = false
    private var isCreating: Boolean = false
    private lateinit var assistZoomInView: AssistKeyView
    private lateinit var assistMouseModeView: AssistKeyView
    private lateinit var assistMicrophoneView: AssistKeyView
    private lateinit var assistHideView: AssistKeyView
    private lateinit var ctrlProxy: CtrlProxy
    private lateinit var layoutPopWindow: TransLayoutListPopUpWindow

    private lateinit var controlTipView: ControlTipView
    private val soundPool = SoundPool.Builder().build()         //提示声音 音频池
    /**
     * SoundPool loads in the background, so playing this id before loading finishes produces no
     * sound.
     */
    private val assistSoundId = soundPool.load(context, R.raw.xboxclick2, 1) //辅助按键音效id

    private var curAssistViewMap = mutableMapOf<Int, GameKeyEntity>() //当前存在对应功能模式的辅助按键
    private var vMouseList = mutableListOf<ComKeyboardEntity>()  //虚拟鼠标实体
    private var defaultVirtualMouseId = ""
    private var allGames = mutableListOf<ShareGameEntity>()
    private var curMouseControlelrEditMouseMode = true //编辑模式时是否为触屏模式，默认true

    private var harfScreenRockerView: CusShakerView? = null      //半屏初始化位置摇杆
    private lateinit var slidview: CusSlidView                           //下滑菜单view

    private var curSelectKeyZone = 0//当前键区,从0开始
    private var curGameEntity: ShareGameEntity? = null

    private var curEditMultyKeyView : CusMultyKeyView? = null //进行编辑的组合按键view
    private var curEditComposeKeyView : CusComposeKeyView?= null //进行编辑的长按组合按键

    internal var curKeyboardType = KeyboardType.NO //当前的操盘最组合类型

    internal var curLayoutMap = mutableMapOf<String, LayoutEntity>() //当前控制面板布局map
    internal var curLayoutViewListMap = mutableMapOf<String, MutableList<GameKeyEntity>>() //当前控制面板布局列表所对应的按键 textName-List
    internal var originalEntity: ComKeyboardEntity? = null
    private var layoutList = mutableListOf<LayoutEntity>()
    internal val editMenuLayoutAdapter = LayoutAdapter(layoutList).apply {
        setOnItemClickListener { baseAdapter, itemView, position ->
            onEditMenuLayoutItemClick(
                this, this@ControlPanel, baseAdapter, itemView, position
            )
        }
    }

    /**
     * Built on first access, after the panel exists, because it needs this panel.
     */
    private val layoutFooterView by lazy {
        LayoutFooterView(this)
    }

    private val layoutPopAdapter = TransLayoutAdapter(layoutList, "").apply {
        setOnItemChildClickListener { baseAdapter, itemView, position ->
            onLayoutPopItemChildClick(
                this@ControlPanel, this, baseAdapter, itemView, position
            )
        }
    }

    //当前按住的按键 keyCode-按键view
    private var holdKeyMap = mutableMapOf<Int, IBaseKeyboardView>()

    private val keyEditListener = object : OnControlPanelKeyListener {
        override fun onKeyEdit(view: IBaseKeyboardView) {
            val frame = KeyAttrEditFrame(context, view) { }
            // When no layout is selected, the edit frame falls back to mouse mode true.
            frame.curLayoutMouseMode = editMenuLayoutAdapter.curSelectLayout?.mouseMode ?: true
            addView(frame)
        }

        override fun onKeyHoldStateChanged(view: IBaseKeyboardView, hold: Boolean) {
            // Held keys are tracked only outside extern mode. The map keeps one view per keyCode,
            // so a second hold of the same keyCode replaces the first. Releasing that keyCode
            // removes the entry, whichever view held it.
            if (!isExternMode()) {
                val entity = view.entity
                if (entity != null) {
                    val keyCode = entity.keyCode
                    if (hold) {
                        // Only entities that are not null are tracked, so a view without an entity
                        // is never recorded as held.
                        holdKeyMap[keyCode] = view
                    } else {
                        holdKeyMap.remove(keyCode)
                    }
                }
            }
        }
    }

    private val displayMetrics = DisplayMetrics()

    private var curEditingLayoutMouseOption: MouseOption? = MouseOption(
        speed = LoginManager.androidmousespeed.toInt()
    ) //布局所绑定的鼠标按键
    private lateinit var zoomOptionListener: OnZoomOptionListener
    private lateinit var keybaordConfOption: ConfOptionEntity
    private var isTest = false
    private var openTime = 0L

    internal var mouseExtrsKeyList: List<GameKeyEntity>? =
        null //鼠标附加按键列表

    internal var isLayoutNameSeted = false      //布局名称是否已经被设置过

    //鼠标相关属性
    internal var nokeyboardMouseIsTouchMode =
        true //无键盘时外接鼠标是否为触屏模式

    private var isExternMode = false //是否是外接鼠标模式，默认为false

    private var isMultLayoutTipShowed =
        false //多布局下是否已经提示过

    private var curLayoutMouseOption: MouseOption? = MouseOption(
        speed = LoginManager.androidmousespeed.toInt()
    ) //当前的鼠标配置对象
    private lateinit var beforeEditKeyJson: String//按键属性json的备份

    internal var curShowType = KeyboardShowType.TEMP

    private var mouseExtraViewList = mutableListOf<View>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    init {
        val dm = context.resources.displayMetrics
        // Ratio is width over height in pixels, so it depends on the orientation at construction
        // time.
        val ratio = dm.widthPixels * 1f / dm.heightPixels
        LogUtil.i(TAG, "screenRatio:$ratio")
        Consts.setPadDeivce(ScreenUtil.isPad(context))
        // A 1920x1080 display gives 1.7778, within 0.01 of 16/9, so it counts as 16:9. A 2340x1080
        // display gives 2.1667 and does not. The same display held in portrait gives 0.5625, so it
        // never counts as 16:9.
        Consts.set169Screen(abs(ratio - (16f / 9f)) < 0.01f)
        View.inflate(context, R.layout.view_control_panel, this)
        // Runs onPostInit on a later main-thread turn, after the constructor has returned and the
        // inflated children exist.
        post { onPostInit(this@ControlPanel) }
    }

    //编辑时同步布局名称输入到当前选中的布局
    private val textWatcher = object : TextWatcher {
        override fun onTextChanged(newstr: CharSequence?, start: Int, before: Int, count: Int) {
            // This flag swallows exactly one change and then clears itself. Code that sets the
            // name text raises it first so that change is not written back into the layout list; a
            // later user edit is written normally.
            if (isLayoutNameSeted) {
                isLayoutNameSeted = false
            } else {
                val s = newstr?.toString()
                if (isEditing) {
                    // This bounds check stops a stale curSelectPosition from indexing past the
                    // data after layouts are removed.
                    if (editMenuLayoutAdapter.data.isNotEmpty() && editMenuLayoutAdapter.curSelectLayout != null
                        && editMenuLayoutAdapter.curSelectPosition < editMenuLayoutAdapter.data.size
                    ) {
                        // When the text is null, the layout name is set to null too.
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
}
