package net.dalmefen.view.controlpanel

import android.content.Context
import android.media.SoundPool
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import org.jetbrains.anko.dip
import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.CtrlProxy
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.entity.MouseOption
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.view.OnZoomOptionListener
import net.dalmefen.view.ZoomOptionView
import net.dalmefen.view.cuskeyboard.AssistKeyView
import net.dalmefen.view.cuskeyboard.IBaseKeyboardView
import net.dalmefen.view.cuskeyboard.OnAddKeyPopUpWindowListener
import net.dalmefen.view.cuskeyboard.OnAssistKeyListener
import net.dalmefen.view.cuskeyboard.OnControllerPopListener
import net.dalmefen.view.cuskeyboard.OnMultyKeyViewListener
import net.dalmefen.view.cuskeyboard.ShareGameEntity
import net.dalmefen.view.gamekeyboard.CusSlidView
import net.dalmefen.view.gamekeyboard.KeyZoneView
import net.dalmefen.view.gamekeyboard.OnKeyZoneSelectListener
import net.dalmefen.view.gamekeyboard.base.ControlListener

class ControlPanel @JvmOverloads constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int = 0) : FrameLayout(context, attributeSet, styleableRes), OnAssistKeyListener, OnMultyKeyViewListener, OnMultyKeyEditFrameListener, OnAddKeyPopUpWindowListener, OnKeyZoneSelectListener, OnControllerPopListener {

    internal val TAG = "ControlPanel"
    /**
     * Anko's dip converts to pixels once, at construction, using the screen density. For example,
     * 40dp at density 3.0 gives 120px.
     */
    private val DEFAULT_KEYVIEW_SIZE = context.dip(40)
    private val DEFAULT_MOUSEVIEW_SIZE = context.dip(55)
    private val DEFAULT_ROCKER_SIZE = context.dip(110)
    var panelListener: OnControlPanelListener? = null
    private var slidview: CusSlidView? = null
    private var DEFAULT_VIEW_LOCATION = Pair(0.5f, 0.5f)
    private var addKeyLocationHeight = 0.5f//添加按键或键位时的高度
    private var screenWidth = Consts.surfaceWidth
    private var screenHeight = Consts.surfaceHeight
    private var surfaceWidth = Consts.surfaceWidth
    private var surfaceHeight = Consts.surfaceHeight
    private var vMouseList = mutableListOf<ComKeyboardEntity>()
    var controlListener: ControlListener? = null
    var cusControlListener: ControlListener? = null

    /**
     * 音效播放
     */
    private val soundPool = SoundPool.Builder().build()
    private val assistSoundId = soundPool.load(context, R.raw.xboxclick2, 1)


    private var allGames = mutableListOf<ShareGameEntity>()


    private var defaultVirtualMouseId = ""

    //当前编辑的布局
    internal var curKeyboardType = KeyboardType.NO

    internal var curLayoutMap = mutableMapOf<String, LayoutEntity>()

    //布局与List<GameKeyEntity>的对应关系
    internal var curLayoutViewListMap = mutableMapOf<String, List<GameKeyEntity>>()

    //左摇杆 d_pad等的组合键及其 view对象
    private var curAssistViewMap = mutableMapOf<Int, GameKeyEntity>()

    /**
     * 当前游戏的所有布局列表
     * 编辑界面的布局列表的数据
     */
    private var layoutList = mutableListOf<LayoutEntity>()

    /**
     * 编辑界面的布局列表的适配器 帮助类
     */
    internal val editMenuLayoutAdapter = LayoutAdapter(layoutList).apply {
        this.setOnItemClickListener { adapter, _, position ->
            val clickLayout = adapter.data[position] as LayoutEntity
            // Tapping the layout that is already selected does nothing, so it is not saved and
            // redrawn again.
            if (this.curSelectLayout?.uuid == clickLayout.uuid) {
                return@setOnItemClickListener
            }
            // A layout switch is refused while the name field is blank. The current layout stays
            // selected and is not saved.
            if (findViewById<EditText>(R.id.controlmenu_edit_layoutname).text.toString().isBlank()) {
                Toast.makeText(context, "请输入布局名称", Toast.LENGTH_SHORT).show()
            } else {
                findViewById<CusLayoutTransView>(R.id.layoutansview).setText(clickLayout.name)
                // The current layout must be saved before curSelectLayout is replaced. Otherwise
                // its edits would be stored under the newly clicked layout.
                saveCurrentLayout(true)
                if (curLayoutViewListMap.containsKey(clickLayout.uuid)) {
                    showLayoutViews(curLayoutViewListMap[clickLayout.uuid])
                }
                this.curSelectLayout = clickLayout
                // A layout with no mouse option of its own uses the panel-wide option.
                this@ControlPanel.curEditingLayoutMouseOption = clickLayout.mouseOption ?: this@ControlPanel.curLayoutMouseOption

                this.curSelectPosition = position
                assistMouseModeView?.setMouseModeTouch(clickLayout.mouseOption?.optMode, clickLayout.mouseOption?.slidmouseMode)
                adapter.notifyDataSetChanged()
                layoutPopAdapter.setSelectLayout(clickLayout.uuid.toString())
                // 显示布局名
                findViewById<CusLayoutTransView>(R.id.layoutansview).setText(clickLayout.name)
                findViewById<TextView>(R.id.controlmenu_normal_layoutchange).text = clickLayout.name
                // This marks the next name-field change as programmatic. Without it, the setText
                // below would reach the TextWatcher and rename the layout.
                isLayoutNameSeted = true
                findViewById<EditText>(R.id.controlmenu_edit_layoutname).setText(clickLayout.name)
                findViewById<TextView>(R.id.controlmenu_normal_layoutchange).text = clickLayout.name
            }

        }
    }

    private val layoutPopAdapter = TransLayoutAdapter(layoutList, "").apply {
        this.setOnItemChildClickListener { adapter, _, position ->
            try {
                val layout = adapter.data[position] as LayoutEntity
                showLayoutViews(curLayoutViewListMap[layout.uuid])
                editMenuLayoutAdapter.curSelectLayout = layout
                editMenuLayoutAdapter.curSelectPosition = position
                this@ControlPanel.onCursorOptionChanged(layout.mouseOption)
                this@ControlPanel.curEditingLayoutMouseOption = layout.mouseOption ?: this@ControlPanel.curLayoutMouseOption

                editMenuLayoutAdapter.notifyDataSetChanged()

                // uuid is nullable. A layout without one skips selectLayoutName but still shows
                // its name.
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

    internal val layoutFooterView: View by lazy { createLayoutFooterView(this) }

    internal var curMouseControlelrEditMouseMode = true
    private var holdKeyMap = mutableMapOf<Int, IBaseKeyboardView>()
    private val keyEditListener = object : OnControlPanelKeyListener {

        override fun onKeyEdit(view: IBaseKeyboardView) {
            this@ControlPanel.addView(
                    KeyAttrEditFrame(
                            context,
                            view,
                            { _: Boolean -> this@ControlPanel.saveCurrentLayout(false) }
                    ).apply {
                        // With no layout selected, the edit frame uses mouse mode.
                        this.curLayoutMouseMode = this@ControlPanel.editMenuLayoutAdapter.curSelectLayout?.mouseMode ?: true
                    })
        }

        @Suppress("NAME_SHADOWING")
        override fun onKeyHoldStateChanged(view: IBaseKeyboardView, hold: Boolean) {
            // In extern mode hold state is not tracked at all.
            if (!isExternMode) {
                view.entity?.let { entity ->
                    if (hold) {
                        // Entries are keyed by keyCode. Two views with the same keyCode share one
                        // entry, and releasing either removes it.
                        holdKeyMap[entity.keyCode] = view
                    } else {
                        holdKeyMap.remove(entity.keyCode)
                    }
                }
            }
        }
    }

    var isExternMode = false//是否外设配置

    internal var isEditing = false
    internal var isLayoutNameSeted = false

    var zoomOptionListener: OnZoomOptionListener? = null

    private var assistMouseModeView: AssistKeyView? = null
    private var ctrlProxy: CtrlProxy? = null
    private var layoutPopWindow: TransLayoutListPopUpWindow? = null


    val displayMetrics = DisplayMetrics()
    internal var nokeyboardMouseIsTouchMode = true

    //当前布局模板的鼠标和触屏配置
    private var curLayoutMouseOption = MouseOption(curosrSpeed = LoginManager.androidmousespeed)

    private var curEditingLayoutMouseOption = MouseOption(curosrSpeed = LoginManager.androidmousespeed)

    internal var curShowType = KeyboardShowType.TEMP

    private var mouseExtraViewList = mutableListOf<View>()

    /**
     * The view tree is inflated synchronously here. The setup that needs measured width and height
     * is posted so that it runs after layout.
     */
    init {
        val screenRatio = (displayMetrics.widthPixels.toFloat() / displayMetrics.heightPixels.toFloat())
        LogUtil.i(TAG, "screenRatio:$screenRatio")
        Consts.padDeivce = ScreenUtil.isPad(context)
        Consts.is169Screen = abs(screenRatio - 1.7777778f) < 0.01f

        LayoutInflater.from(context).inflate(R.layout.view_control_panel, this, true)

        // Listeners, the layout list and the slide view are attached in this post, not during
        // construction. Setters called before it runs only store their values.
        this.post {
            LogUtil.i(TAG, "screenChanged width:${this.width}  height:${this.height}")
            initViewContainer()
            findViewById<KeyZoneView>(R.id.zoneview).setKeyZoneListener(this)
            // A listener set before this post ran is applied here. setZoomOptionViewListener also
            // applies it directly.
            zoomOptionListener?.let {
                findViewById<ZoomOptionView>(R.id.zoomoptionv)?.setZoomOptionListener(it)
            }
            //列表
            findViewById<RecyclerView>(R.id.controlmenu_edit_layoutlist).apply {
                layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
                adapter = editMenuLayoutAdapter
            }
            initEvent()
            loadAllGames()
            addSlidView()
        }

    }

    //编辑时同步修改当前布局的名称
    private val textWatcher = object : TextWatcher {
        override fun onTextChanged(newstr: CharSequence?, start: Int, before: Int, count: Int) {
            // This flag is one-shot. The first change after a programmatic setText is skipped, and
            // the flag is cleared so later user typing renames the layout.
            if (isLayoutNameSeted) {
                isLayoutNameSeted = false
            } else {
                val s = newstr?.toString()
                // Renaming happens only in edit mode. Outside it, typing changes nothing.
                if (isEditing) {
                    if (editMenuLayoutAdapter.data.isNotEmpty() && editMenuLayoutAdapter.curSelectLayout != null
                            && editMenuLayoutAdapter.curSelectPosition < editMenuLayoutAdapter.data.size) {
                        // The name is written into the adapter's data list, which is the same
                        // layoutList the popup adapter shows. It may be null when the change
                        // carries no text.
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

    fun setCtrlProxy(cp: CtrlProxy) {
        ctrlProxy = cp
        // If the slide view has not been added yet, only ctrlProxy is kept.
        slidview?.setCtrlProxy(cp)
    }

    fun setZoomOptionViewListener(listener: OnZoomOptionListener) {
        zoomOptionListener = listener
        // The listener is stored as well, so the posted setup in init applies it again.
        findViewById<ZoomOptionView>(R.id.zoomoptionv)?.setZoomOptionListener(listener)
    }
}
