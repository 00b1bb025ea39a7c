package net.dalmefen.view.controlpanel

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.CtrlProxy
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.entity.MouseOption
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.toJson
import net.dalmefen.view.ZoomOptionView
import net.dalmefen.view.cuskeyboard.AssistKeyView
import net.dalmefen.view.cuskeyboard.ControlKeyViewImpl
import net.dalmefen.view.cuskeyboard.ControllerDirectBarView
import net.dalmefen.view.cuskeyboard.ControllerRockerView
import net.dalmefen.view.cuskeyboard.CusComposeKeyView
import net.dalmefen.view.cuskeyboard.CusKeyType
import net.dalmefen.view.cuskeyboard.CusMultyKeyView
import net.dalmefen.view.cuskeyboard.GamKeyboardTypeCode
import net.dalmefen.view.cuskeyboard.IBaseKeyboardView
import net.dalmefen.view.cuskeyboard.OnAddKeyPopUpWindowListener
import net.dalmefen.view.cuskeyboard.OnAssistKeyListener
import net.dalmefen.view.cuskeyboard.OnControllerPopListener
import net.dalmefen.view.cuskeyboard.OnMultyKeyViewListener
import net.dalmefen.view.cuskeyboard.PsControlKeyViewImpl
import net.dalmefen.view.cuskeyboard.PsControllerDirectBarView
import net.dalmefen.view.gamekeyboard.CusSlidView
import net.dalmefen.view.gamekeyboard.OnKeyZoneSelectListener
import net.dalmefen.view.gamekeyboard.base.ControlListener

class ControlPanel : FrameLayout, OnAssistKeyListener, OnMultyKeyViewListener, OnMultyKeyEditFrameListener,
        OnAddKeyPopUpWindowListener, OnKeyZoneSelectListener, OnControllerPopListener {
    val TAG = ControlPanel::class.java.simpleName
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    var originalEntity: ComKeyboardEntity? = null
    var curLayoutMap: MutableMap<String, LayoutEntity> = HashMap()
    var curLayoutViewListMap: MutableMap<String, MutableList<GameKeyEntity>> = HashMap()
    private var ctrlProxy: CtrlProxy? = null
    private var multyKeyEditFrame: MultyKeyEditFrame? = null
    private var composeKeyEditFrame: ComposeEditFrame? = null
    private var slidview: CusSlidView? = null
    var isEditing: Boolean = false
    var isLayoutNameSeted: Boolean = false
    private var layoutList: MutableList<LayoutEntity> = ArrayList()
    val editMenuLayoutAdapter = LayoutAdapter()
    private val layoutPopAdapter = TransLayoutAdapter()
    private var controlListener: ControlListener? = null
    private var cusControlListener: ControlListener? = null
    private val keyEditListener = OnControlPanelKeyListener()
    private var assistMouseModeView: AssistKeyView? = null
    private var isExternMode = false

    private var curLayoutMouseOption: MouseOption = MouseOption()

    private var curEditingLayoutMouseOption: MouseOption = MouseOption()


    private fun addNewLayout(viewList: MutableList<GameKeyEntity>?) {
        LogUtil.i(TAG, "addNewLayout")
        // The current layout's key views must be captured and the container emptied before the new
        // layout is built; otherwise the old layout's edits are lost and its views stay on screen.
        saveCurrentLayout(true)
        // The name depends only on how many layouts exist, so any count of two or more gets the
        // third name.
        val layoutname = when (editMenuLayoutAdapter.data.size) {
            0 -> "布局一"
            1 -> "布局二"
            else -> "布局三"
        }
        // Index is one-based and counts the new layout: with two layouts already listed, the new
        // one gets index 3.
        val layoutindex = editMenuLayoutAdapter.data.size + 1
        val mouseOption = MouseOption(slidmouseMode = LoginManager.androidmousespeed)
        val newlayout = LayoutEntity(
            name = layoutname, index = layoutindex,
            mouseMode = 0, isSelect = false,
            mouseOption = mouseOption
        )
        // Without a uuid the layout is still listed, but no views are kept for it and its keys are
        // not shown.
        newlayout.uuid?.let {
            curLayoutMap.put(it, newlayout)
            curLayoutViewListMap.put(it, viewList ?: ArrayList())
            if (viewList != null) {
                showLayoutViews(curLayoutViewListMap[it])
            }
        }

        layoutList.add(newlayout)
        editMenuLayoutAdapter.setCurSelectLayout(newlayout)
        // data.size is read before setNewData, so it still holds the old count, which is the
        // zero-based position of the appended layout.
        editMenuLayoutAdapter.setCurSelectPosition(editMenuLayoutAdapter.data.size)

        editMenuLayoutAdapter.setNewData(layoutList)
        isLayoutNameSeted = true
        findViewById<EditText>(R.id.controlmenu_edit_layoutname).setText(layoutname)
        editMenuLayoutAdapter.removeAllFooterView()
        // The add-layout footer stays only while fewer than three layouts exist, which caps the
        // list at three.
        if (editMenuLayoutAdapter.data.size < 3) {
            editMenuLayoutAdapter.addFooterView(getLayoutFooterView())
        }
        layoutPopAdapter.setSelectLayout(newlayout.uuid ?: "")
        layoutPopAdapter.setNewData(layoutList)
        assistMouseModeView?.setMouseModeTouch(
            newlayout.mouseOption?.optMode,
            newlayout.mouseOption?.slidmouseMode
        )
        // The layout switcher is shown only when more than one layout exists and the panel is not
        // in extern mode.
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
    fun showLayoutViews(viewlist: MutableList<GameKeyEntity>?) {
        // Clearing first keeps views from being duplicated on redraw; this also drops the slide
        // view, which addSlidView puts back.
        findViewById<FrameLayout>(R.id.controlviewcontainer).removeAllViews()
        for (item in viewlist.orEmpty()) {
            when (item.type) {
                CusKeyType.KEY -> {
                    // Typecodes are stored as the enum ordinal in string form, so comparisons use
                    // ordinal.toString().
                    if (originalEntity?.typecode == GamKeyboardTypeCode.CusController.ordinal.toString() ||
                        originalEntity?.typecode == GamKeyboardTypeCode.CusController_ps.ordinal.toString()
                    ) {
                        // Shoulder, trigger, back and start buttons are never drawn as circles on
                        // controller layouts.
                        if (item.keyCode == Consts.VKCONTROLLER_BUTTON_LB
                            || item.keyCode == Consts.VKCONTROLLER_BUTTON_RB
                            || item.keyCode == Consts.VKCONTROLLER_BUTTON_LT
                            || item.keyCode == Consts.VKCONTROLLER_BUTTON_RT
                            || item.keyCode == Consts.VKCONTROLLER_BUTTON_BACK
                            || item.keyCode == Consts.VKCONTROLLER_BUTTON_START
                        ) {
                            item.cicleView = false
                        }
                        item.alphaProgress = LoginManager.allKeyAlpha
                        val keynewview = if (originalEntity?.typecode ==
                            GamKeyboardTypeCode.CusController_ps.ordinal.toString()
                        ) {
                            PsControlKeyViewImpl(context, item).apply {
                                setMode(isEditing)
                                setControlListener(controlListener)
                                setPanelListener(keyEditListener)
                            }
                        } else {
                            ControlKeyViewImpl(context, item).apply {
                                setMode(isEditing)
                                setControlListener(controlListener)
                                setPanelListener(keyEditListener)
                            }
                        }
                        findViewById<FrameLayout>(R.id.controlviewcontainer).addView(keynewview)
                    } else if (originalEntity?.typecode == GamKeyboardTypeCode.VMOUSE.ordinal.toString()) {
                        addMouseKey(item)
                    } else {
                        // On plain keyboard layouts every "/" is removed from the key name, and
                        // the change stays in the entity.
                        item.keyName = item.keyName.replace("/", "")
                        addKeyView(item)
                    }

                }
                CusKeyType.ROCKER -> {
                    addRocker(item)
                }
                // Menu entries get no view.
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
                            setControlListener(controlListener)
                            setPanelListener(keyEditListener)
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
                                setControlListener(controlListener)
                                setPanelListener(keyEditListener)
                            }
                        } else {
                            ControllerDirectBarView(context, item).apply {
                                setMode(isEditing)
                                setControlListener(controlListener)
                                setPanelListener(keyEditListener)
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
        // Children may draw outside their bounds.
        findViewById<FrameLayout>(R.id.controlviewcontainer).clipChildren = false
        addSlidView()
    }

    private fun addSlidView() {
        if (!isExternMode) {
            // The previous slide view is removed so that only one remains in the container.
            if (slidview != null) {
                findViewById<FrameLayout>(R.id.controlviewcontainer).removeView(slidview)
            }
            slidview = CusSlidView(getContext()).also {
                it.layoutParams = FrameLayout.LayoutParams(width, height)
                ctrlProxy?.let { it1 -> it.setCtrlProxy(it1) }
                // A null optMode counts as enabled, since null != 0.
                it.setMouseEnable(curLayoutMouseOption.optMode != 0 || curLayoutMouseOption.clickEnable != 0)
                it.setOptMode(
                    curLayoutMouseOption.optMode ?: 1,
                    curLayoutMouseOption.slidmouseMode ?: 1
                )
                // Double tap is on only when both values are exactly 0; null leaves it off.
                it.setDoubleTapEnable(curLayoutMouseOption.optMode == 0 && curLayoutMouseOption.slidmouseMode == 0)
                it.setScreenInfo(screenWidth, screenHeight)
                // Index 0 puts the slide view beneath every key view, so keys draw on top and
                // receive touches first.
                findViewById<FrameLayout>(R.id.controlviewcontainer).addView(
                    it, 0
                )
            }
            // While the zoom option view is visible the slide view stays hidden.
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
        val entitylist: MutableList<GameKeyEntity> = arrayListOf()
        for (index in 0 until findViewById<FrameLayout>(R.id.controlviewcontainer).childCount) {
            val view = findViewById<FrameLayout>(R.id.controlviewcontainer).getChildAt(index)
            // Only key views are collected; the slide view and other children are skipped, as are
            // views that return no entity. The list follows child order.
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
        // With no layout selected nothing is saved, but views are still removed when requested.
        val selectindex = editMenuLayoutAdapter.curSelectLayout
        selectindex?.let {
            val curEntityAttrList = getEntityAttrList()
            it.gamemode = curEditingLayoutMouseOption.gamemode
            // A clone is stored so that later edits to curEditingLayoutMouseOption do not change
            // the saved layout.
            it.mouseOption = curEditingLayoutMouseOption.clone()
            it.uuid?.let { uuid ->
                curLayoutViewListMap.put(uuid, curEntityAttrList)
                curLayoutMap[uuid]?.let { layout ->
                    layout.name = findViewById<EditText>(R.id.controlmenu_edit_layoutname).text.toString()
                    layout.remark = "android"
                    // The same list is kept both in curLayoutViewListMap and as JSON in
                    // keyboardattr.
                    layout.keyboardattr = curEntityAttrList.toJson()
                    layout.mouseMode = it.mouseMode
                    layout.gamemode = it.gamemode
                }
            }
        }
        if (removelayoutviews) {
            findViewById<FrameLayout>(R.id.controlviewcontainer).removeAllViews()
        }
    }

    private fun addMultyKey(item: GameKeyEntity) {
        findViewById<FrameLayout>(R.id.controlviewcontainer).addView(
            CusMultyKeyView(context, item).apply {
                setMode(isEditing)
                // Multi keys and compose keys report through cusControlListener, not
                // controlListener.
                setControlListener(cusControlListener)
                setPanelListener(keyEditListener)
                setMultyKeyViewListener(this@ControlPanel)
            }
        )
    }

    private fun addComposeKey(item: GameKeyEntity) {
        findViewById<FrameLayout>(R.id.controlviewcontainer).addView(
            CusComposeKeyView(context, item).apply {
                setMode(isEditing)
                setControlListener(cusControlListener)
                setPanelListener(keyEditListener)
                setMultyKeyViewListener(this@ControlPanel)
            }
        )
    }

    private fun showMultyKeyFrame(item: GameKeyEntity? = null) {
        // The frame is created once and added to the panel itself, not to the key container, so
        // clearing the container never removes it.
        if (multyKeyEditFrame == null) {
            multyKeyEditFrame = MultyKeyEditFrame(context).apply {
                setEditFrameListener(this@ControlPanel)
                this@ControlPanel.addView(this)
            }
        }
        multyKeyEditFrame?.showCurMultyKeys(item)
    }

    private fun showComposeKeyFrame(item: GameKeyEntity? = null) {
        if (composeKeyEditFrame == null) {
            composeKeyEditFrame = ComposeEditFrame(context).apply {
                setEditFrameListener(this@ControlPanel)
                this@ControlPanel.addView(this)
            }
        }
        composeKeyEditFrame?.showCurComposeKeys(item)
    }

}
