package net.dalmefen.view.controlpanel

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import java.net.URLDecoder
import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ConfOptionEntity
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.entity.MouseOption
import net.dalmefen.entity.iosKeyboardAttrToAndroid
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showFromBottom
import net.dalmefen.view.cuskeyboard.GamKeyboardTypeCode
import net.dalmefen.view.cuskeyboard.IBaseKeyboardView
import net.dalmefen.view.cuskeyboard.OnAddKeyPopUpWindowListener
import net.dalmefen.view.cuskeyboard.OnAssistKeyListener
import net.dalmefen.view.cuskeyboard.OnControllerPopListener
import net.dalmefen.view.cuskeyboard.OnMultyKeyViewListener
import net.dalmefen.view.gamekeyboard.CusSlidView
import net.dalmefen.view.gamekeyboard.KeyZoneView
import net.dalmefen.view.gamekeyboard.OnKeyZoneSelectListener

class ControlPanel : FrameLayout, OnAssistKeyListener, OnMultyKeyViewListener, OnMultyKeyEditFrameListener, OnAddKeyPopUpWindowListener, OnKeyZoneSelectListener, OnControllerPopListener {

    internal val TAG = ControlPanel::class.java.simpleName

    private var isCreating = false
    private var isExternMode = false //是否外部编辑模式
    internal var isEditing = false //true为编辑模式，有编辑键位和动作，false只可操作键位和动作
    private var screenWidth = 0
    private var screenHeight = 0
    private var surfaceWidth = 0
    private var surfaceHeight = 0

    internal lateinit var curLayoutMap: MutableMap<String, LayoutEntity> //组合键id为key，组合键
    internal lateinit var curLayoutViewListMap: MutableMap<String, List<GameKeyEntity>> //组合键id为key，组合键键位集合
    /**
     * Holds the same LayoutEntity objects as curLayoutMap, so changes to one show in the other.
     */
    private lateinit var layoutList: MutableList<LayoutEntity> //组合键集合（引用的curLayoutMap的值）
    internal var isLayoutNameSeted = false //组合键名称是否设置
    private var isMultLayoutTipShowed = true

//编辑面板组件或布局
    internal lateinit var editMenuLayoutAdapter: LayoutAdapter //编辑互动栏选中组合键的adapter
    private lateinit var layoutPopAdapter: TransLayoutAdapter //加按键编辑界面点击切换组合键adapter
    private var controlTipView: ControlTipView? = null //一开始操作提醒布局

//主键盘布局
    private var slidview: CusSlidView? = null //触摸区域
    private var holdKeyMap: MutableMap<Int, IBaseKeyboardView> = mutableMapOf()

    internal lateinit var curKeyboardType : KeyboardType //普通键盘还是手柄键盘
    internal lateinit var curShowType: KeyboardShowType //键盘来源类型

    private var isHidingState = false //是否显示\隐藏动画中
    private var keybaordConfOption: ConfOptionEntity? = null //键盘配置项——如光标样式等
    private var panelListener: OnControlPanelListener? = null
    private var addKeyLocationHeight = 0f //按键编辑选中按钮编辑栏区域高出阈值

    internal var originalEntity: ComKeyboardEntity? = null
    internal var curEntity: ComKeyboardEntity? = null

    private fun initViewContainer() {
        LogUtil.i(TAG, "initViewContainer surfaceWidth:$surfaceWidth  surfaceHeight:$surfaceHeight screenWidth:${Consts.screenWidth}  screenHeight:${Consts.screenHeight}")
        Consts.keyboardPanelWidth = screenWidth
        Consts.keyboardPanelHeight = screenHeight
        Consts.viewPanelWidth  = surfaceWidth
        Consts.viewPanelPadding = 0f

        if (Consts.isPadDeivce) {
            Consts.viewPanelWidth  = screenWidth
            // On pads the zone spans the full width at a fixed height, pinned to the bottom.
            // Otherwise it fills the parent's height.
            findViewById<KeyZoneView>(R.id.zoneview).layoutParams = RelativeLayout.LayoutParams(screenWidth, context.resources.getDimension(R.dimen.qb_px_360).toInt()).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            findViewById<KeyZoneView>(R.id.zoneview).translationX = 0f
        } else {
            // viewPanelPadding was just set to 0, so this width equals screenWidth and the
            // translation below is 0.
            val keyboardWidth = (screenWidth - Consts.viewPanelPadding * 2).toInt()
            findViewById<KeyZoneView>(R.id.zoneview).layoutParams = RelativeLayout.LayoutParams(keyboardWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            findViewById<KeyZoneView>(R.id.zoneview).translationX = Consts.viewPanelPadding
            // The zone width is half the keyboard width, converted to dp. The height is the full
            // screen height.
            Consts.keyboardZoneWidth = ScreenUtil.px2dp(context, keyboardWidth / 2)
            Consts.keyboardZoneHeight = ScreenUtil.px2dp(context, screenHeight)
        }
        findViewById<KeyZoneView>(R.id.zoneview).changeZone(Consts.isPadDeivce)
        // Fraction of the screen height above which the key edit bar sits. For example, a 275px
        // dimension on a 1100px screen gives 1 - 0.25 = 0.75. A screenHeight of 0 makes this float
        // division infinite.
        addKeyLocationHeight = 1 - (context.resources.getDimension(R.dimen.qb_px_275) ) / screenHeight

        slidview?.setScreenInfo(screenWidth, screenHeight)
    }


    /**
     * 新创建键盘
     */
    fun createNewKeyboard() {
        if (isExternMode) {
            showFromBottom()
        }
        isEditing  = true
        isCreating = true
        originalEntity = null
        isHidingState = false
        curKeyboardType = KeyboardType.KEYBOARD

        curShowType = KeyboardShowType.TEMP
        // accid -1 and typecode "1" mark a fresh, unsaved plain keyboard.
        curEntity = ComKeyboardEntity(versionname = AppUtil.getVersionName(context), accid = -1, typecode = "1", status = 1)
        // Old views and layout data are cleared first, so addNewLayout leaves exactly one layout.
        findViewById<FrameLayout>(R.id.controlviewcontainer).removeAllViews()
        curLayoutMap.clear()
        curLayoutViewListMap.clear()
        layoutList.clear()
        layoutPopAdapter.setNewData(ArrayList())

        editMenuLayoutAdapter.setCurSelectPosition(0)
        editMenuLayoutAdapter.setCurSelectLayout(null)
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
        LogUtil.i(TAG, "showKeyboard ${URLDecoder.decode(entity.keyboard)}")
        if (isExternMode) {
            showFromBottom()
        }
        // Held keys from the previous keyboard must not carry over into the new one.
        holdKeyMap.clear()
        curShowType = showType
        keybaordConfOption = null
        isHidingState = false

        //配置项
        val downloadurlStr = entity.downloadurl
        downloadurlStr?.let {
            // Only the newer config format contains this key and is JSON. Any other string is kept
            // as a plain download url.
            keybaordConfOption = if (it.contains("needShowMouseExtra")) { //区分键盘配置项新旧版本
                JSON.parseObject(it, ConfOptionEntity::class.java)
            } else {
                ConfOptionEntity(downloadurl = it)
            }
        }

        // Only the two controller type codes, compared as ordinal strings, select CONTROLLER.
        // Every other typecode, including null, falls back to KEYBOARD.
        curKeyboardType = if (entity.typecode == GamKeyboardTypeCode.CusController.ordinal.toString() || entity.typecode == GamKeyboardTypeCode.CusController_ps.ordinal.toString()) KeyboardType.CONTROLLER else KeyboardType.KEYBOARD
        if (curKeyboardType != KeyboardType.NO) {
            isEditing = false
            isCreating = false

            curLayoutMap.clear()
            curLayoutViewListMap.clear()
            layoutList.clear()
            layoutPopAdapter.setNewData(ArrayList())

            editMenuLayoutAdapter.setCurSelectLayout(null)
            editMenuLayoutAdapter.setNewData(ArrayList())

            findViewById<LinearLayout>(R.id.controlmenu_edit_top_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.menu_frame_edit_bottom).visibility = View.GONE
            // The normal menu bar appears only in extern mode.
            findViewById<RelativeLayout>(R.id.controlmenu_normal_layout).visibility = if (isExternMode) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.controlmenu_normal_name).text = URLDecoder.decode(entity.keyboard)
            // Controllers have no layout switch entry.
            findViewById<TextView>(R.id.controlmenu_normal_layoutchange).setVisible(curKeyboardType != KeyboardType.CONTROLLER)
            findViewById<KeyZoneView>(R.id.zoneview).visibility = View.GONE

//            保存键盘的原始数据
            originalEntity = entity.clone()
            curEntity = originalEntity
            // A null isCollection counts as not collected. Only the value 1 checks the box.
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
        // curEntity must be non-null here. showKeyboard assigns it before calling.
        loadKeybordVAttr(curEntity!!) {
            // Layouts are shown in ascending sort order. Those without a uuid get no map entry but
            // still end up in layoutList below.
            it.layoutList?.sortedBy { layout -> layout.sort }?.let { layoutlist ->
                for (layout in layoutlist) {
                    layout.uuid?.let { layoutid ->
                        curLayoutMap[layoutid] = layout
                        // A blank keyboardattr leaves no key list for that layout. A parse failure
                        // is swallowed the same way, so showLayoutViews may receive null.
                        if (!layout.keyboardattr.isNullOrBlank()) {
                            try {
                                curLayoutViewListMap[layoutid] = if (layout.remark == "ios") {
                                    //ios的需要进行转换
                                    iosKeyboardAttrToAndroid(layout.keyboardattr!!, it.typecode)
                                } else {
                                    // The presence of "%20" is taken to mean the attribute string
                                    // is URL-encoded and must be decoded before parsing.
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

                if (layoutlist.isNotEmpty()) {
                    if (curKeyboardType == KeyboardType.CONTROLLER) {
                        keybaordConfOption?.mouseOption?.let {
                            // For controllers, the configured mouse option is applied to the first
                            // layout only.
                            layoutlist[0].mouseOption = JSON.parseObject(URLDecoder.decode(it), MouseOption::class.java)
                        }
                    }

                    layoutList.clear()
                    layoutList.addAll(layoutlist)

                    // A first layout with no uuid selects the empty id.
                    layoutPopAdapter.setSelectLayout(layoutlist[0].uuid ?: "")
                    layoutPopAdapter.setNewData(layoutList)

                    editMenuLayoutAdapter.setCurSelectLayout(layoutlist[0])
                    editMenuLayoutAdapter.setCurSelectPosition(0)
                    editMenuLayoutAdapter.setNewData(layoutList)
                    editMenuLayoutAdapter.removeAllFooterView()
                    isLayoutNameSeted = true
                    findViewById<EditText>(R.id.controlmenu_edit_layoutname).setText(layoutlist[0].name)
                    findViewById<TextView>(R.id.controlmenu_normal_layoutchange).text = layoutlist[0].name
                    // The add-layout footer is offered only while fewer than 3 layouts exist.
                    if (editMenuLayoutAdapter.data.size < 3) {
                        editMenuLayoutAdapter.addFooterView(getLayoutFooterView())
                    }

                    showLayoutViews(curLayoutViewListMap[layoutlist[0].uuid])
                    onCursorOptionChanged(layoutlist[0].mouseOption)
                    // Layout switching is shown only with more than one layout and outside extern
                    // mode.
                    if (layoutlist.size > 1 && !isExternMode()) {//多于一个组合键且非外部模式时显示切换组合键
                        findViewById<CusLayoutTransView>(R.id.layoutansview).setText(layoutlist[0].name)
                        findViewById<CusLayoutTransView>(R.id.layoutansview).visibility = View.VISIBLE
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
        isHidingState = false
        findViewById<RelativeLayout>(R.id.controlmenu_normal_layout).visibility = View.GONE
        findViewById<KeyZoneView>(R.id.zoneview).visibility = View.GONE
        findViewById<FrameLayout>(R.id.controlviewcontainer).removeAllViews()
        layoutList.clear()
        curLayoutMap.clear()
        curLayoutViewListMap.clear()
        originalEntity = null
        // NO marks that no keyboard is currently shown.
        curKeyboardType = KeyboardType.NO
        panelListener?.addVGameController(false)
    }

    fun setCurExternMode(isexternMode: Boolean) {
        isExternMode = isexternMode
    }
}
