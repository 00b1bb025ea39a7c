package net.dalmefen.view.controlpanel

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar

import com.alibaba.fastjson.JSON
import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.entity.MouseOption
import net.dalmefen.fragment.groupmanager.MoveGameKeyboardDialogFragment
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.MD5Utils
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.hideFromBottom
import net.dalmefen.utils.hideFromLeft
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showConnectComTwoBtnDialog
import net.dalmefen.utils.showFragmentDialog
import net.dalmefen.utils.showFromLeft
import net.dalmefen.utils.textChange
import net.dalmefen.utils.toJson
import net.dalmefen.view.cuskeyboard.AddControllerKeysViewFrame
import net.dalmefen.view.cuskeyboard.AddKeysViewFrame
import net.dalmefen.view.cuskeyboard.OnAddKeyPopUpWindowListener
import net.dalmefen.view.cuskeyboard.OnAssistKeyListener
import net.dalmefen.view.cuskeyboard.OnControllerPopListener
import net.dalmefen.view.cuskeyboard.OnMultyKeyViewListener
import net.dalmefen.view.gamekeyboard.OnKeyZoneSelectListener
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class ControlPanel(context: Context) : FrameLayout(context), OnAssistKeyListener,
    OnMultyKeyViewListener, OnMultyKeyEditFrameListener, OnAddKeyPopUpWindowListener,
    OnKeyZoneSelectListener, OnControllerPopListener {

    val TAG = ControlPanel::class.java.simpleName

    var panelListener: OnControlPanelListener? = null

    lateinit var curKeyboardType: KeyboardType

    var curEntity: ComKeyboardEntity? = null
    lateinit var curShowType: KeyboardShowType


    lateinit var editMenuLayoutAdapter: LayoutAdapter

    private lateinit var layoutPopAdapter: TransLayoutAdapter
    lateinit var curLayoutMap: MutableMap<String, LayoutEntity>
    lateinit var curLayoutViewListMap: MutableMap<String, List<GameKeyEntity>>
    private var layoutPopWindow: TransLayoutListPopUpWindow? = null

    private lateinit var curLayoutMouseOption: MouseOption
    private lateinit var curEditingLayoutMouseOption: MouseOption

    private var addKeysViewFrame: AddKeysViewFrame? = null
    //手柄按键设置
    private var addConKeysViewFrame: AddControllerKeysViewFrame? = null

    /**
     * Holds the digest taken when editing started. It is matched against a fresh MD5 on close.
     */
    private var beforeEditKeyJson: String? = null

    /**
     * When true, closing the edit menu does not compare hashes or offer to save.
     */
    private var isCreating = false

    var originalEntity: ComKeyboardEntity? = null

    private var isExternMode = false

    private fun initEvent() {
        // An empty click handler consumes taps so they do not fall through to views beneath the
        // panel.
        findViewById<RelativeLayout>(R.id.controlpanelroot).onClick { }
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
            // A keyboard still being created skips the unsaved-change check and just leaves edit
            // mode.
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
                        // Capture the key list before touching the layout, so that the same list
                        // is stored in curLayoutViewListMap and serialized into keyboardattr.
                        val curEditDatalist = getEntityAttrList()
                        // The close path writes curLayoutMouseOption into the selected layout, so
                        // the hash below covers its mouse settings too.
                        it.gamemode = curLayoutMouseOption.gamemode
                        it.mouseOption = curLayoutMouseOption
                        it.uuid?.let { uuid ->
                            curLayoutViewListMap.put(uuid, curEditDatalist)

                            curLayoutMap[uuid]?.let { entity ->
                                entity.name = findViewById<EditText>(R.id.controlmenu_edit_layoutname).text.toString()
                                // remark is always set to "android" before hashing, so it never
                                // makes a layout look changed on its own.
                                entity.remark = "android"
                                entity.keyboardattr = curEditDatalist.toJson()
                            }
                        }
                    }
                    // Keyboard mode hashes every layout, not just the selected one. The result
                    // depends on the iteration order of curLayoutMap.values.
                    keylistStr = JSON.toJSONString(curLayoutMap.values.toList())
                } else {
                    // Controller mode hashes only the on-screen key list.
                    keylistStr = JSON.toJSONString(getEntityAttrList())
                }
                //判断当前是否有未保存的修改
                var curEditKeyMd5 = MD5Utils.string2MD5(keylistStr)
                LogUtil.i(
                    TAG,
                    "close beforeEditKeyMD5:${beforeEditKeyJson} curEditKeyMd5:${curEditKeyMd5} "
                )
                // The MD5 of the serialized state is compared with beforeEditKeyJson. Equal means
                // nothing changed, so the panel closes without asking and the original keyboard is
                // shown again.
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

        findViewById<EditText>(R.id.controlmenu_edit_keyboardname).textChange {
            // A blank name is ignored, and the previous keyboard name is kept.
            if (it.isNotBlank()) {
                curEntity?.keyboard = it
            }
        }

        findViewById<TextView>(R.id.controlmenu_edit_addkeys).onClick {
            // Typecodes "8" and "9" use the controller key picker. Every other typecode uses the
            // regular key picker. Each frame is created and added once, then reused.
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
            showConnectComTwoBtnDialog(context,
                "清空按键",
                if (editMenuLayoutAdapter.data.size == 1) "是否清空按键" else "是否清空按键的同时删除当前布局？",
                if (editMenuLayoutAdapter.data.size == 1) "是" else "仅清空按键",
                if (editMenuLayoutAdapter.data.size == 1) "" else "删除布局",
                onOKCallCack = {
                    //仅清空当前布局的按键
                    editMenuLayoutAdapter.curSelectLayout?.uuid?.let {
                        // Clearing stores an empty list instead of removing the entry, so the
                        // layout itself survives.
                        curLayoutViewListMap[it] = arrayListOf()
                    }
                    showLayoutViews(arrayListOf())
                },
                onCancelCallCack = {
                    //删除当前布局
                    editMenuLayoutAdapter.curSelectLayout?.uuid?.let {
                        // Both maps are keyed by the same uuid and are removed together so they
                        // stay in step.
                        curLayoutMap.remove(it)
                        curLayoutViewListMap.remove(it)
                    }
                    showLayoutViews(arrayListOf())
                })

        }

        //重置
        findViewById<TextView>(R.id.controlmenu_edit_reset).onClick {
            // Reset only applies to controller keyboards. It redraws the stored list for the
            // selected layout, dropping on-screen edits made since it was stored.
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
            // The normal-mode close button does nothing unless the panel is in extern mode.
            if (isExternMode()) {
                panelListener?.exitPanel()
                hideFromBottom(onFinish = {})
            }
        }

        //布局切换
        findViewById<TextView>(R.id.controlmenu_normal_layoutchange).onClick {
            // The popup is created lazily and shared with the layoutansview trigger. Its width is
            // set again before every show.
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
            panelListener?.closePanel()
        }


        //上传
        findViewById<TextView>(R.id.controlmenu_normal_share).onClick {
            XrEvent.addEvent("cloud_menu_SetUp_Upload")
            originalEntity?.let { entity ->
                if (curKeyboardType == KeyboardType.CONTROLLER) {
                    // Controller keyboards are shared without a class id. Keyboards first pick one
                    // through the dialog.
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
            originalEntity?.let {
                // The click arrives after the checkbox has toggled, so isChecked is the new state.
                // Unchecked removes the collection, checked adds it.
                if (!findViewById<CheckBox>(R.id.controlmenu_normal_collect).isChecked
                ) {
                    // Only remove when the entity is currently collected (1), so no duplicate
                    // delete is sent.
                    if (it.isCollection() != null && it.isCollection() == 1) {
                        //清除收藏
                        XrEvent.addEvent("cloud_menu_SetUp_CancelCollect")
                        it.id?.let {
                            deleteGameKeyCollection(it.toString()) {
                            }
                        }

                    }
                } else {
                    // Only add when not already collected, so a repeat check sends no second
                    // request.
                    if (it.isCollection() == null || (it.isCollection() != null && it.isCollection() != 1)) {
                        //点击收藏
                        XrEvent.addEvent("cloud_menu_SetUp_Collect")
                        //需要收藏
                        it.id?.let {
                            addGameKeyCollection(it.toString()) {
                            }
                        }
                    }
                }
            }
        }

        //使用
        findViewById<TextView>(R.id.controlmenu_normal_use).onClick {
            panelListener?.onUseKeyboard(originalEntity, curShowType)
            hideFromBottom(onFinish = {})
        }


        findViewById<FrameLayout>(R.id.mousesetframe).onClick {
            findViewById<FrameLayout>(R.id.mousesetframe).hideFromLeft()
        }
        // Consumes taps inside the settings box so they do not reach mousesetframe, which hides
        // itself on click.
        findViewById<LinearLayout>(R.id.mousesetframe_layout).onClick { }

        findViewById<TextView>(R.id.controlmenu_edit_optionset).onClick {
            // Checking radio buttons here also fires the onCheckedChange listeners below. They
            // write the same values back and call mouseSetchange.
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
            // The bar counts 10 ms steps, with 200 ms used when clickDelay is null (progress 20).
            // If the progress actually changes, the listener writes progress * 10 back, so 205
            // becomes 200.
            findViewById<AppCompatSeekBar>(R.id.mousespeed_delaybar).progress =
                (curEditingLayoutMouseOption.clickDelay ?: 200) / 10
            findViewById<TextView>(R.id.mousespeed_delaytext).text =
                "${curEditingLayoutMouseOption.clickDelay}ms"

            findViewById<AppCompatSeekBar>(R.id.mousespeed_seekbar).progress =
                curEditingLayoutMouseOption.mouseSpeed ?: LoginManager.androidmousespeed
            // Speed is shown as mouseSpeed / 150 cut to three characters. For example, 225 shows
            // "1.5" and 100 shows "0.6".
            findViewById<TextView>(R.id.mousespeed_text).text =
                "${((curEditingLayoutMouseOption.mouseSpeed
                    ?: LoginManager.androidmousespeed) / 150.0f).toString()
                    .substring(0, 3)}"
            mouseSetchange(curEditingLayoutMouseOption)
            findViewById<FrameLayout>(R.id.mousesetframe).showFromLeft()
        }
        findViewById<RadioGroup>(R.id.optmode_rg).onCheckedChange { group, checkedId ->

            when (checkedId) {
                // Any other id, such as -1 after clearCheck, leaves optMode unchanged.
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
        // Any id other than the "zhi" button, including -1, selects mode 1.
        findViewById<RadioGroup>(R.id.mousemode_rg).onCheckedChange { group, checkedId ->
            if (checkedId == R.id.mousemode_zhi_rb) {
                curEditingLayoutMouseOption.slidmouseMode = 0
            } else
                curEditingLayoutMouseOption.slidmouseMode = 1
            mouseSetchange(curEditingLayoutMouseOption)
        }
        findViewById<RadioGroup>(R.id.gamemode_rg).onCheckedChange { group, checkedId ->
            if (checkedId == R.id.standgame_rb) {
                curEditingLayoutMouseOption.gamemode = 1
            } else
                curEditingLayoutMouseOption.gamemode = 0
            mouseSetchange(curEditingLayoutMouseOption)
        }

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
                // Click delay moves in 10 ms steps. Progress 35 gives 350 ms.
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
                // Speed is stored as the raw progress value. Only the label divides it by 150.
                curEditingLayoutMouseOption.mouseSpeed = progress
                findViewById<TextView>(R.id.mousespeed_text).text =
                    "${((curEditingLayoutMouseOption.mouseSpeed
                        ?: LoginManager.androidmousespeed) / 150.0f).toString()
                        .substring(0, 3)}"
            }
        })

        // Opens the same layout popup as the normal-mode switch button, and also plays the assist
        // sound.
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
}
