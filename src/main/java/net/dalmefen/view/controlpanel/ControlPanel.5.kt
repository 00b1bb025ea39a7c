package net.dalmefen.view.controlpanel

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import java.net.URLDecoder
import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.entity.MouseOption
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.MD5Utils
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.hideFromBottom
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showInputKeyboardNameDialog
import net.dalmefen.utils.toJson
import net.dalmefen.view.cuskeyboard.IBaseKeyboardView
import net.dalmefen.view.cuskeyboard.OnAddKeyPopUpWindowListener
import net.dalmefen.view.cuskeyboard.OnAssistKeyListener
import net.dalmefen.view.cuskeyboard.OnControllerPopListener
import net.dalmefen.view.cuskeyboard.OnMultyKeyViewListener
import net.dalmefen.view.gamekeyboard.CusSlidView
import net.dalmefen.view.gamekeyboard.KeyZoneView
import net.dalmefen.view.gamekeyboard.OnKeyZoneSelectListener

// Control panel view for showing, editing and saving on-screen keyboards.
@SuppressLint("ClickableViewAccessibility", "ViewConstructor")
class ControlPanel(@NonNull context: Context) : FrameLayout(context), OnAssistKeyListener, OnMultyKeyViewListener,
    OnMultyKeyEditFrameListener, OnAddKeyPopUpWindowListener, OnKeyZoneSelectListener, OnControllerPopListener {
    val TAG: String = this::class.java.simpleName
    

    private var beforeEditKeyJson: String? = null
    private var isEditing = false
    private var isCreating = false

    private var originalEntity: ComKeyboardEntity? = null
    var curEntity: ComKeyboardEntity? = null
    var panelListener: OnControlPanelListener? = null
    var curKeyboardType: KeyboardType
    var curLayoutMap: Map<String, LayoutEntity>
    private var layoutList: MutableList<LayoutEntity>? = null
    val editMenuLayoutAdapter: LayoutAdapter
    private var curLayoutMouseOption: MouseOption? = null
    private var curEditingLayoutMouseOption: MouseOption? = null
    var curShowType: KeyboardShowType
    private var mouseExtraViewList: MutableList<View> = ArrayList()

    private var slidview: CusSlidView? = null

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable?) {
            val curSelectLayout = editMenuLayoutAdapter.curSelectLayout
            // A layout whose layoutId is -1 is never renamed from this field.
            if (curSelectLayout != null && curSelectLayout.layoutId != -1) {
                curSelectLayout.layoutName = editable.toString()
                editMenuLayoutAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun onNormalCommentClick(view: View?) {

        LogUtil.i(TAG, "controlmenu_normal_comment")
        XrEvent.addEvent("cloud_menu_SetUp_evaluate")
        // Does nothing when the original entity or its id is null.
        originalEntity?.id?.let {
            panelListener?.onShowCommentView(it)
        }
    }

    private fun mouseSetchange(option: MouseOption) {
        // These rows show only when optMode is 0. The left-delay row also needs slidmouseMode to
        // be 0.
        setVisible(findViewById<LinearLayout>(R.id.mouseframe_mousemodelayout), option.optMode == 0)
        setVisible(findViewById<LinearLayout>(R.id.mouseframe_mousespeedlayout), option.optMode == 0)
        setVisible(findViewById<LinearLayout>(R.id.mouseframe_gamemodelayout), option.optMode == 0)
        setVisible(findViewById<LinearLayout>(R.id.mouseframe_leftdelaylayout), option.optMode == 0 && option.slidmouseMode == 0)
        // For typecode "8" or "9", the row also hides when slidmouseMode is not 0.
        if (curEntity?.typecode == "8" || curEntity?.typecode == "9") {
            setVisible(findViewById<LinearLayout>(R.id.mouseframe_nouselayout), option.slidmouseMode == 0 && option.optMode == 0)
        } else {
            setVisible(findViewById<LinearLayout>(R.id.mouseframe_nouselayout), option.optMode == 0)
        }
    }

    private fun startEditKeyboard() {
        curEntity = originalEntity
        // Both fields now point to the same object, so this id reset is also seen through
        // originalEntity. Entities with status 2 or 3 get id -1 here.
        if (curEntity?.status == 2 || curEntity?.status == 3) {
            curEntity?.id = -1
        }

        LogUtil.i(TAG, "curEntity?.id:${curEntity?.id}" )
        setKeyboardEditMode(true)
        // Every keyboard child in the container becomes deletable while editing.
        val childCount = findViewById<FrameLayout>(R.id.controlviewcontainer).childCount
        for (i in 0 until childCount) {
            val childAt = findViewById<FrameLayout>(R.id.controlviewcontainer).getChildAt(i)
            if (childAt is IBaseKeyboardView) {
                childAt.setDeleteEnable(true)
            }
        }

        // MD5 of the key layout when editing starts
        beforeEditKeyJson = if (curKeyboardType === KeyboardType.KEYBOARD) {
            MD5Utils.string2MD5(JSON.toJSONString(curLayoutMap.values.toList()))
        } else {
            MD5Utils.string2MD5(JSON.toJSONString(getEntityAttrList()))
        }

        val curSelectLayout = editMenuLayoutAdapter.curSelectLayout
        // Falls back to the panel-wide mouse option when no layout is selected or the selected one
        // has none.
        curEditingLayoutMouseOption = curSelectLayout?.mouseOption ?: curLayoutMouseOption
    }

    fun startSaveKeyboard() {
        saveEditKeyboard { _, layoutList ->
            this@ControlPanel.isCreating = false
            curEntity?.let {
                // A saved entity always ends with status 1, and its attributes are rebuilt from
                // the layouts that were just saved.
                it.status = 1
                it.remark = "android"
                it.keyboardattr = toJson(layoutList)
                it.layoutList = layoutList
            }
            // curEntity is moved into originalEntity and then cleared, so the block below works on
            // the saved entity.
            originalEntity = curEntity
            curEntity = null

            // The keyboard is shown again before the listener is told, and the panel hides only
            // after editing is reported as finished.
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
        // Collect and comment are hidden for entities with status 1.
        setVisible(
            findViewById<CheckBox>(R.id.controlmenu_normal_collect),
            !(originalEntity?.status == 1)
        )
        setVisible(
            findViewById<TextView>(R.id.controlmenu_normal_comment),
            !(originalEntity?.status == 1)
        )
        // Share is never shown for official keyboards. Beyond that, the rule depends on the show
        // type: COMMON also needs a status other than 3, and TEMP needs status 1.
        setVisible(
            findViewById<TextView>(R.id.controlmenu_normal_share),
            (curShowType == KeyboardShowType.RECOM_MINE && originalEntity?.isOfficial != "1")
                    || (curShowType == KeyboardShowType.COMMON && originalEntity?.status != 3 && originalEntity?.isOfficial != "1")
                    || (curShowType == KeyboardShowType.TEMP && originalEntity?.status == 1 && originalEntity?.isOfficial != "1")
        )
    }

    private fun saveEditKeyboard(callback: (Int, MutableList<LayoutEntity>) -> Unit) {
        LogUtil.i(TAG, "edit_menu_save ${curEntity?.id}")
        XrEvent.addEvent("cloud_menu_SetUp_edit_preservation")
        val keyName = findViewById<EditText>(R.id.controlmenu_edit_keyboardname).text.toString()
        val layoutName = findViewById<EditText>(R.id.controlmenu_edit_layoutname).text.toString()
        // A blank keyboard name opens a dialog instead of saving. After a name is entered, saving
        // goes on only if the layout name read before the dialog was non-blank. Otherwise nothing
        // more happens and no toast is shown.
        if (keyName.isBlank()) {
            CusToast.show(context, "请输入键盘名称")
            showInputKeyboardNameDialog(context) { keyboardName ->
                findViewById<EditText>(R.id.controlmenu_edit_keyboardname).setText(keyboardName)
                if (layoutName.isNotBlank()) {
                    checkGameId(callback)
                }
            }
            return
        }
        // Saving needs both a keyboard name and a layout name. Either one blank stops the save.
        if (layoutName.isBlank()) {
            CusToast.show(context, "请输入布局名称")
            return
        }
        checkGameId(callback)
    }

    /**
     * Turning edit mode off undoes what turning it on set up. The name watcher is removed, and
     * child views go back to non-edit mode. The text watcher is added when edit mode starts and
     * removed when it ends, so it is attached only while editing.
     */
    private fun setKeyboardEditMode(isEnableEdit: Boolean) {
        isEditing = isEnableEdit
        slidview?.setEditMode(isEnableEdit)
        if (!isEnableEdit) {
            findViewById<LinearLayout>(R.id.controlmenu_edit_top_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.menu_frame_edit_bottom).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.controlmenu_normal_layout).visibility = View.VISIBLE
            findViewById<EditText>(R.id.controlmenu_edit_layoutname).removeTextChangedListener(textWatcher)
            findViewById<KeyZoneView>(R.id.zoneview).visibility = View.GONE
            // A keyboard that was still being created has nothing saved to fall back to, so all
            // its views are dropped.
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
            setVisible(findViewById<LinearLayout>(R.id.menu_frame_edit_bottom), curKeyboardType == KeyboardType.KEYBOARD|| curKeyboardType == KeyboardType.CONTROLLER)
            setVisible(findViewById<TextView>(R.id.controlmenu_edit_reset), curKeyboardType === KeyboardType.CONTROLLER)
            setVisible(findViewById<TextView>(R.id.controlmenu_edit_clear), curKeyboardType === KeyboardType.KEYBOARD)
            setVisible(findViewById<EditText>(R.id.controlmenu_edit_layoutname), curKeyboardType === KeyboardType.KEYBOARD)
            setVisible(findViewById<View>(R.id.controlmenu_line_bottom), curKeyboardType == KeyboardType.KEYBOARD)
            setVisible(findViewById<RecyclerView>(R.id.controlmenu_edit_layoutlist), curKeyboardType == KeyboardType.KEYBOARD)
            setVisible(findViewById<View>(R.id.controlmenu_line), curKeyboardType == KeyboardType.KEYBOARD)
            findViewById<KeyZoneView>(R.id.zoneview).visibility = View.VISIBLE
            // The stored keyboard name is URL-decoded for display. A null name shows as empty.
            findViewById<EditText>(R.id.controlmenu_edit_keyboardname).setText(URLDecoder.decode(curEntity?.keyboard ?: ""))
            findViewById<EditText>(R.id.controlmenu_edit_layoutname).addTextChangedListener(textWatcher)
            // Extra mouse views are taken out of the container before editing, and the list is
            // emptied so they are not removed twice.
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
        // The listener is told only after all visibility and mode changes are done.
        panelListener?.onEditKeyboardStateChanged(isEditing)
    }


}
