package net.dalmefen.view.controlpanel

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import com.alibaba.fastjson.JSON
import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.CtrlProxy
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.MouseOption
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.setVisible
import net.dalmefen.view.ZoomOptionView
import net.dalmefen.view.cuskeyboard.AssistKeyView
import net.dalmefen.view.cuskeyboard.CusKeyType
import net.dalmefen.view.cuskeyboard.CusMouseWheelView
import net.dalmefen.view.cuskeyboard.CusRockerView
import net.dalmefen.view.cuskeyboard.CusSlideMouseView
import net.dalmefen.view.cuskeyboard.IBaseKeyboardView
import net.dalmefen.view.cuskeyboard.KeyViewImpl
import net.dalmefen.view.cuskeyboard.MouseKeyView
import net.dalmefen.view.cuskeyboard.NewDirectBarView
import net.dalmefen.view.cuskeyboard.OnAddKeyPopUpWindowListener
import net.dalmefen.view.cuskeyboard.OnAssistKeyListener
import net.dalmefen.view.cuskeyboard.OnControllerPopListener
import net.dalmefen.view.cuskeyboard.OnMultyKeyViewListener
import net.dalmefen.view.gamekeyboard.CusShakerView
import net.dalmefen.view.gamekeyboard.CusSlidView
import net.dalmefen.view.gamekeyboard.OnKeyZoneSelectListener
import net.dalmefen.view.gamekeyboard.base.ControlListener

import org.jetbrains.anko.dip

/**
 * 自定义按键控制器
 * 游戏按键与助手按键的合并处理
 */
class ControlPanel(context: Context) : FrameLayout(context),
        OnAssistKeyListener,
        OnMultyKeyViewListener,
        OnMultyKeyEditFrameListener,
        OnAddKeyPopUpWindowListener,
        OnKeyZoneSelectListener,
        OnControllerPopListener {

    /**
     * Tag used for every log line this panel writes.
     */
    private val TAG = this::class.java.simpleName

    private var panelListener: OnControlPanelListener? = null

    private var assistZoomInView: AssistKeyView? = null
    private var assistMicrophoneView: AssistKeyView? = null
    private var assistMouseModeView: AssistKeyView? = null
    private var assistHideView: AssistKeyView? = null

    private var slidview: CusSlidView? = null
    private var harfScreenRockerView: CusShakerView? = null

    /**
     * 是否是编辑模式
     */
    var isEditing = false

    /**
     * 按键隐藏状态
     */
    private var isHidingState = false

    /**
     * When true, onAssistKeyHide leaves the keys as they are but still plays the assist sound.
     */
    private var isExternMode = false

    /**
     * Read when the 2004 key view is created, so a new zoom key starts in the current zoom state.
     */
    private var isSurfaceZoomBig = false

    /**
     * Keys added through addCusKeyView are placed in this zone via keyArea.
     */
    private var curSelectKeyZone = 0

    private var ctrlProxy: CtrlProxy? = null
    private var cusControlListener: ControlListener? = null

    private val DEFAULT_KEYVIEW_SIZE = context.dip(50)
    private var DEFAULT_VIEW_LOCATION = Pair(context.dip(100).toFloat(), context.dip(20).toFloat())
    private var addKeyLocationHeight = 0F
    private var screenWidth = 0
    private var screenHeight = 0

    private lateinit var layoutPopAdapter: TransLayoutAdapter

    /**
     * 按键编辑监听
     */
    private lateinit var keyEditListener: OnControlPanelKeyListener

    /**
     * 当前鼠标设置参数
     */
    private lateinit var curLayoutMouseOption: MouseOption

    /**
     * 鼠标模式额外按键
     */
    private lateinit var mouseExtraViewList: MutableList<View>

    private fun addCusKeyView(keycode: Int, keyName: String? = null) {
        var entity = GameKeyEntity(
                6,
                CusKeyType.KEY,
                keycode,
                (keyName ?: Consts.vkeyNames.get(keycode)).replace("/", ""),
                keyRotation = 0,
                alphaProgress = -1,
                horProgress = DEFAULT_VIEW_LOCATION.first,
                varProgress = addKeyLocationHeight,
                widProgress = DEFAULT_KEYVIEW_SIZE / screenWidth.toFloat(),
                horHeiProgress = DEFAULT_KEYVIEW_SIZE / screenHeight.toFloat(),
                keySensi = 50,
                accelerate = 3,
                mouseRatio = 100,
                keyArea = curSelectKeyZone
        )
        addKeyView(entity, true)
    }

    //可能是鼠标模式，麦克风，放大，隐藏
    private fun addAssistKeyView(entity: GameKeyEntity) {
        // Assist keys always take the global alpha, whatever the entity carried.
        entity.alphaProgress = LoginManager.allKeyAlpha
        val frameEditView = findViewById<FrameLayout>(R.id.controlviewcontainer)
        val addButton = AssistKeyView(context, entity, this)
        addButton.setMode(isEditing)
        addButton.setPanelListener(keyEditListener)
        // Only these four codes are kept in fields, so their state can be updated later. Other
        // assist codes are just added to the container.
        if (entity.keyCode == 2011) {
            assistMouseModeView = addButton
            // curLayoutMouseOption is lateinit and must be assigned before a 2011 key is added.
            addButton.setMouseModeTouch(curLayoutMouseOption.optMode, curLayoutMouseOption.slidmouseMode)
        } else if (entity.keyCode == 2005) {
            assistMicrophoneView = addButton
        } else if (entity.keyCode == 2004) {
            assistZoomInView = addButton
            addButton.setZoomState(isSurfaceZoomBig)
        } else if (entity.keyCode == 2001) {
            assistHideView = addButton
        }
        frameEditView.addView(addButton)
    }

    private fun addMouseSlide(entity: GameKeyEntity, isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.allKeyAlpha
        val frameEditView = findViewById<FrameLayout>(R.id.controlviewcontainer)
        val view = CusSlideMouseView(context, entity)
        view.setAttrView(findViewById(R.id.view_attr))
        view.setControlListener(cusControlListener)
        view.setPanelListener(keyEditListener)
        view.setCtrlProxy(ctrlProxy)
        view.setMode(isEditing)
        frameEditView.addView(view)
    }

    private fun addMouseWheel(entity: GameKeyEntity, isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.allKeyAlpha
        val frameEditView = findViewById<FrameLayout>(R.id.controlviewcontainer)
        val view = CusMouseWheelView(context, entity)
        view.setAttrView(findViewById(R.id.view_attr))
        view.setMode(isEditing)
        view.setControlListener(cusControlListener)
        view.setPanelListener(keyEditListener)
        frameEditView.addView(view)
    }

    private fun addDirectBar(entity: GameKeyEntity, isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.allKeyAlpha
        val frameEditView = findViewById<FrameLayout>(R.id.controlviewcontainer)
        val view = NewDirectBarView(context, entity)
        view.setAttrView(findViewById(R.id.view_attr))
        view.setMode(isEditing)
        view.setControlListener(cusControlListener)
        view.setPanelListener(keyEditListener)
        frameEditView.addView(view)
    }

    private fun addRocker(entity: GameKeyEntity, isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.allKeyAlpha
        val frameEditView = findViewById<FrameLayout>(R.id.controlviewcontainer)
        val view = CusRockerView(context, entity)
        view.setAttrView(findViewById(R.id.view_attr))
        view.setPanelListener(keyEditListener)
        view.setMode(isEditing)

        view.setCtrlListener(cusControlListener)
        frameEditView.addView(view)
    }

    private fun addHarfScreenRocker(entity: GameKeyEntity) {
        entity.alphaProgress = LoginManager.allKeyAlpha
        val frameEditView = findViewById<FrameLayout>(R.id.controlviewcontainer)
        // Lets the rocker draw outside its own bounds within the container.
        frameEditView.clipChildren = false
        val view = CusShakerView(context, entity, isEditing) {
            // Drops the reference once the view reports it is gone, so later hide or show calls
            // skip it.
            harfScreenRockerView = null
        }
        harfScreenRockerView = view
        view.layoutParams = FrameLayout.LayoutParams(
                view.context.resources.getDimension(R.dimen.qb_px_180).toInt(),
                if (Consts.isPadDeivce())
                    view.context.dip(Consts.keyboardZoneHeight)
                else
                    FrameLayout.LayoutParams.MATCH_PARENT
        )
        view.translationX = Consts.viewPanelPadding.toFloat()
        // Places the view so it ends at the bottom of the screen. For example, a 1080 px screen
        // and a 300 px zone put its top at y = 780.
        view.translationY = screenHeight.toFloat() - view.context.dip(Consts.keyboardZoneHeight)
        view.setPanelListener(keyEditListener)
        view.setCtrlListener(cusControlListener)

        // Index 0 puts the rocker behind every other child, so keys on top of it still get touches
        // first.
        frameEditView.addView(view, 0)
    }

    private fun addMouseKey(mouse: GameKeyEntity, isEditable: Boolean = false) {
        mouse.alphaProgress = LoginManager.allKeyAlpha
        val frameEditView = findViewById<FrameLayout>(R.id.controlviewcontainer)
        val view = MouseKeyView(context, mouse)
        view.setAttrView(findViewById(R.id.view_attr))
        view.setMode(isEditing)
        view.setControlListener(cusControlListener)
        view.setPanelListener(keyEditListener)
        view.setCtrlProxy(ctrlProxy)

        frameEditView.addView(view)
    }

    private fun addKeyView(entity: GameKeyEntity, isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.allKeyAlpha
        val frameEditView = findViewById<FrameLayout>(R.id.controlviewcontainer)
        val view = KeyViewImpl(context, entity)
        view.setAttrView(findViewById(R.id.view_attr))
        view.setMode(isEditing)
        view.setControlListener(cusControlListener)
        view.setPanelListener(keyEditListener)
        view.setCtrlProxy(ctrlProxy)
        frameEditView.addView(view)
    }

    fun onCursorOptionChanged(option: MouseOption?) {
        if (option != null) {
            LogUtil.i(TAG, "onCursorTypeChanged ${JSON.toJSONString(option)}")
            if (curLayoutMouseOption.optMode != option.optMode){

            }

            val zoomView = findViewById<ZoomOptionView>(R.id.zoomoptionv)
            zoomView?.setMouseOption(option)

            panelListener?.onCursorOptionChanged(option)
            assistMouseModeView?.setMouseModeTouch(option.optMode, option.slidmouseMode)
            slidview?.setOptMode(option.optMode ?: 0, option.slidmouseMode ?: 1)
            slidview?.setMouseEnable(!(option.optMode == 0 && option.clickEnable == 0))
            slidview?.setDoubleTapEnable(option.optMode == 0 && option.slidmouseMode == 0)
            showMouseExtraView(option)

            // Until this line curLayoutMouseOption still holds the previous option.
            curLayoutMouseOption = option
            LoginManager.curMouseMode = option.slidmouseMode ?: 0
        }
    }

    /**
     * Hides or shows all keys except 2001 and notifies the panel listener. Both steps are skipped
     * in extern mode.
     */
    override fun onAssistKeyHide(hide: Boolean) {
        LogUtil.i(TAG, "onAssistKeyHide ${hide} hidall:${LoginManager.keyHideAll}")
        addEvent("cloud_hide")
        if (!isExternMode) {
            hideKeys(hide)
            panelListener?.onAssistKeyHide(hide)
        }
        playAssistSound()
    }

    fun hideKeys(hide: Boolean) {
        isHidingState = hide
        if (hide) {
            for (index in 0 until findViewById<FrameLayout>(R.id.controlviewcontainer).childCount) {
                val child = findViewById<FrameLayout>(R.id.controlviewcontainer).getChildAt(index)
                if (child is IBaseKeyboardView) {
                    // The 2001 view, the one kept as assistHideView, is left untouched so it stays
                    // on screen while the rest are hidden.
                    if (child.entity?.keyCode == 2001) {

                    } else {
                        child.visibility = View.GONE
                    }
                }
            }
            // The layout switcher is only made invisible, not gone, while hiding.
            findViewById<CusLayoutTransView>(R.id.layoutansview)?.visibility = View.INVISIBLE
            if (mouseExtraViewList.isNotEmpty()) {
                for (mouseExtraView in mouseExtraViewList) {
                    // Extra mouse views are removed, not hidden. They are rebuilt by
                    // showMouseExtraView when the keys are shown again.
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
            // The layout switcher is shown only when more than one layout exists.
            findViewById<CusLayoutTransView>(R.id.layoutansview).setVisible(layoutPopAdapter.data.size > 1)
            showMouseExtraView(curLayoutMouseOption)
        }
        harfScreenRockerView?.setVisible(!hide)
        // While hidden the slide mouse is always enabled. While shown it is disabled only when
        // optMode is 0 and clickEnable is 0.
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
        // Mutates the current option in place and passes the same object on, so the old and the
        // new option are identical inside onCursorOptionChanged.
        curLayoutMouseOption.optMode = cptMode
        curLayoutMouseOption.slidmouseMode = slidMode
        onCursorOptionChanged(curLayoutMouseOption)
        playAssistSound()
    }

    override fun onMouseClickTypeChange(isLeft: Boolean, showTip: Boolean) {
        LogUtil.i(TAG, "onMouseClickTypeChange left:$isLeft")
        addEvent("cloud_menu_Rightclick")
        // Passes true when switching to right click, false for left.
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


}
