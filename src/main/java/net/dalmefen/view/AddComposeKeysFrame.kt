/*
 * Provides a panel for building a compose-key sequence from mouse buttons, keyboard keys or
 * controller buttons, shown as a horizontal, reorderable list. Taps on the key buttons and
 * key-down events from the embedded keyboard go through addKey. addKey either appends a new entity
 * or replaces the key of the selected one. Adapter callbacks open editors for the selected entry's
 * event type and delay time. Drag callbacks keep the adapter's holderList and selectPosition in
 * step with the moved data. show and hide reset the list and slide the panel in or out, and the
 * complete and close buttons report the list, or null, to composeCompleteListener.
 */
package net.dalmefen.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener

import java.util.ArrayList
import java.util.Collections

import kotlinx.android.synthetic.main.layout_addcompose_frame.view.*

import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.SDLKeyEntity
import net.dalmefen.interfaces.OnCustomKeyboardListener
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.toast
import net.dalmefen.view.blackfullkeyboard.BlackFullKeyboardSmall
import net.dalmefen.view.layoutmanager.NoScrollLinearLayoutManager

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class AddComposeKeysFrame : FrameLayout, OnItemDragListener, OnCustomKeyboardListener,
    OnComposeKeysAdapterListener {
    private val TAG = "AddComposeKeysFrame"

    /**
     * Read from the first styleable attribute in initView and never changed afterwards. It picks
     * the name table in keyNameBycode and is copied to the adapter.
     */
    private var isAddControllerComposeKeys = false
    private var imm: InputMethodManager? = null
    /**
     * Receives a copy of the key list when the user confirms, or null when the user cancels.
     */
    var composeCompleteListener: OnComposeCompleteListener? = null

    /**
     * Created empty when the field is initialised, before initView runs. The controller flag is
     * therefore pushed into it afterwards rather than through the constructor.
     */
    internal var composeAdapter = ComposeKeysAdapter(ArrayList(), this)
    /**
     * Position recorded when a drag starts, so onItemDragEnd can rebind every row between the
     * start and end positions.
     */
    private var startDragPosition = -1

    /**
     * Skin images for the five mouse buttons, loaded in initSkinDrawable. Each stays null when its
     * file cannot be decoded, and the layout's own image is then kept.
     */
    private var mouseLeft: Drawable? = null
    private var mouseRight: Drawable? = null
    private var mouseCenter: Drawable? = null
    private var mouseUp: Drawable? = null
    private var mouseDown: Drawable? = null

    /**
     * Controller button skin images, reloaded for the PS or Xbox skin each time
     * setAddComposeForController runs.
     */
    private var btn_A_normal : Drawable? = null
    private var btn_B_normal : Drawable? = null
    private var btn_X_normal : Drawable? = null
    private var btn_Y_normal : Drawable? = null
    private var btn_Up_normal : Drawable? = null
    private var btn_Down_normal : Drawable? = null
    private var btn_Left_normal : Drawable? = null
    private var btn_Right_normal : Drawable? = null
    private var btn_LT_normal : Drawable? = null
    private var btn_LB_normal : Drawable? = null
    private var btn_RT_normal : Drawable? = null
    private var btn_RB_normal : Drawable? = null

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, styleId: Int) :
            super(context, attributeSet, styleId) {
        initView(context, attributeSet)
    }

    /**
     * Reads the mode attribute, inflates the layout into this frame, then defers all wiring of the
     * list, buttons and checkboxes to a posted runnable on the main thread.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val typeArry =
                context.obtainStyledAttributes(attrs, R.styleable.AddComposeKeysFrame)
            // An attribute value of 1 selects controller mode. Any other value, or a missing
            // attribute (default 0), selects keyboard and mouse mode.
            isAddControllerComposeKeys = typeArry.getInteger(0, 0) == 1
            typeArry.recycle()
        }
        composeAdapter.isControllerKeys = isAddControllerComposeKeys
        LayoutInflater.from(context).inflate(R.layout.layout_addcompose_frame, this)
        imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Everything below runs on a later main-thread pass, not inside the constructor, so the
        // list has no adapter or layout manager until this block has run.
        post {
            // The drag helper is attached to the same adapter that holds the data, so a drag
            // reorders composeAdapter.data directly. This class is registered only to mirror that
            // move in holderList and selectPosition.
            val callback = ItemDragAndSwipeCallback(composeAdapter)
            val itemTouchHelper = ItemTouchHelper(callback)
            itemTouchHelper.attachToRecyclerView(composekeyslist)
            composeAdapter.enableDragItem(itemTouchHelper)
            composeAdapter.setOnItemDragListener(this)

            composekeyslist.layoutManager =
                NoScrollLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            composekeyslist.adapter = composeAdapter

            addcompose_fullkeyboard.setCustomKeyboardListener(this)

            compose_complete.onClick {
                // A combination needs at least two entries. With zero or one entry only the toast
                // is shown and the listener is not called.
                if (composeAdapter.data.size <= 1) {
                    context.toast("组合键至少需要两个按键")
                } else {
                    var resultComposeKeys = ArrayList<SDLKeyEntity>()
                    for (entity in composeAdapter.data) {
                        resultComposeKeys.add(entity)
                    }

                    //确认修改
                    composeCompleteListener?.onComposeComplete(composeAdapter.data.let {
                        var result = ArrayList<SDLKeyEntity>().apply {
                            addAll(composeAdapter.data)
                        }
                        result
                    })

                }
            }
            // A null argument is how the listener tells a cancel apart from a confirmed list.
            compose_close.onClick {
                //取消修改
                composeCompleteListener?.onComposeComplete(null)
            }


            // Resets data, selection, the last selected view and holderList together, because
            // addKey indexes holderList by the same positions as data.
            compose_clear.onClick {
                XrEvent.addEvent("keyboard_customize_Empty")
                //清空修改
                composeAdapter.apply {
                    data.clear()
                    selectPosition = -1
                    lastView = null
                    holderList.clear()
                    notifyDataSetChanged()
                }
            }

            // The three event-type boxes act as a radio group: checking one unchecks the other
            // two. The unchecked boxes then fire with checked false, which does nothing. Setting
            // isChecked from code, as showEventTypeContainer does, also runs these handlers and
            // writes the type into the selected entity.
            eventtype_singleclick.onCheckedChange { cb, checked ->
                if (checked) {
                    eventtype_presshold.isChecked = false
                    eventtype_holdup.isChecked = false

                    // Each box checks for a selection before writing the event type.
                    if (composeAdapter.selectPosition >= 0) {
                        composeAdapter.data[composeAdapter.selectPosition].eventType =
                            ComposeKeyEvent.SINGLECLICK.ordinal
                        composeAdapter.notifyItemChanged(composeAdapter.selectPosition)
                    }
                }
            }

            eventtype_presshold.onCheckedChange { cb, checked ->
                if (checked) {
                    eventtype_singleclick.isChecked = false
                    eventtype_holdup.isChecked = false
                    if (composeAdapter.selectPosition >= 0) {
                        composeAdapter.data[composeAdapter.selectPosition].eventType =
                            ComposeKeyEvent.LONGPRESS.ordinal
                        composeAdapter.notifyItemChanged(composeAdapter.selectPosition)
                    }
                }
            }

            eventtype_holdup.onCheckedChange { cb, checked ->
                if (checked) {
                    eventtype_singleclick.isChecked = false
                    eventtype_presshold.isChecked = false
                    if (composeAdapter.selectPosition >= 0) {
                        composeAdapter.data[composeAdapter.selectPosition].eventType =
                            ComposeKeyEvent.PRESSUP.ordinal
                        composeAdapter.notifyItemChanged(composeAdapter.selectPosition)
                    }
                }
            }

            // Codes 1001 to 1005 are the mouse codes used by this panel; keyNameBycode and
            // showEventTypeContainer treat them specially.
            addcomposekey_mouseleft.onClick { addKey(1001) }
            addcomposekey_mouseright.onClick { addKey(1002) }
            addcomposekey_mousecenter.onClick { addKey(1003) }
            addcomposekey_mouseup.onClick { addKey(1004) }
            addcomposekey_mousedown.onClick { addKey(1005) }

            addcontroller_a_ll.onClick { addKey(
                Consts.VKCONTROLLER_BUTTON_A) }
            addcontroller_b_ll.onClick { addKey(
                Consts.VKCONTROLLER_BUTTON_B) }
            addcontroller_x_ll.onClick { addKey(
                Consts.VKCONTROLLER_BUTTON_X) }
            addcontroller_y_ll.onClick { addKey(
                Consts.VKCONTROLLER_BUTTON_Y) }
            addcontroller_lb_ll.onClick { addKey(Consts.VKCONTROLLER_BUTTON_LB) }
            addcontroller_lt_ll.onClick { addKey(Consts.VKCONTROLLER_BUTTON_LT) }
            addcontroller_rb_ll.onClick { addKey(Consts.VKCONTROLLER_BUTTON_RB) }
            addcontroller_rt_ll.onClick { addKey(Consts.VKCONTROLLER_BUTTON_RT) }
            addcontroller_up_ll.onClick { addKey(
                Consts.VKCONTROLLER_BUTTON_UP) }
            addcontroller_left_ll.onClick { addKey(
                Consts.VKCONTROLLER_BUTTON_LEFT) }
            addcontroller_right_ll.onClick { addKey(
                Consts.VKCONTROLLER_BUTTON_RIGHT) }
            addcontroller_down_ll.onClick { addKey(
                Consts.VKCONTROLLER_BUTTON_Down) }

            compose_event_close.onClick { hideEventTypeContainer() }

            // Skin images are loaded from the files directory, and only those that decoded replace
            // the layout's default mouse images.
            initSkinDrawable()

            mouseLeft?.let {
                addcomposekey_mouseleft.setImageDrawable(it)
            }

            mouseRight?.let {
                addcomposekey_mouseright.setImageDrawable(it)
            }

            mouseCenter?.let {
                addcomposekey_mousecenter.setImageDrawable(it)
            }

            mouseUp?.let {
                addcomposekey_mouseup.setImageDrawable(it)
            }

            mouseDown?.let {
                addcomposekey_mousedown.setImageDrawable(it)
            }
        }
    }

    /**
     * Switches the panel from the keyboard section to the controller section. It tells the adapter
     * which controller style to draw and rebinds all rows. It then applies the PS or Xbox skin
     * images, leaving a button's default image wherever its file failed to load.
     */
    fun setAddComposeForController(isPs: Boolean) {
        add_keyboard_layout.visibility = View.GONE
        add_contraller_layout.visibility = View.VISIBLE
        composeAdapter.isPsController = isPs
        composeAdapter.notifyDataSetChanged()
        initControllerSkinDrawable(isPs)

        btn_A_normal?.let{addcontroller_a.setImageDrawable(it)}
        btn_B_normal?.let{addcontroller_b.setImageDrawable(it)}
        btn_X_normal?.let{addcontroller_x.setImageDrawable(it)}
        btn_Y_normal?.let{addcontroller_y.setImageDrawable(it)}
        btn_Left_normal?.let{addcontroller_left.setImageDrawable(it)}
        btn_Right_normal?.let{addcontroller_right.setImageDrawable(it)}
        btn_Up_normal?.let{addcontroller_up.setImageDrawable(it)}
        btn_Down_normal?.let{addcontroller_down.setImageDrawable(it)}
        btn_LT_normal?.let{addcontroller_lt.setImageDrawable(it)}
        btn_LB_normal?.let{addcontroller_lb.setImageDrawable(it)}
        btn_RT_normal?.let{addcontroller_rt.setImageDrawable(it)}
        btn_RB_normal?.let{addcontroller_rb.setImageDrawable(it)}
    }

    /**
     * Gives the display name for a code. In controller mode every code must be in
     * vControllerKeyNames. Otherwise 1001 to 1005 get fixed mouse names and any other code must be
     * in vkeyNames. A code missing from its table makes the !! throw.
     */
    private fun keyNameBycode(keycode: Int): String {
        return if (isAddControllerComposeKeys) {
             Consts.vControllerKeyNames.get(keycode)!!
        } else {
            when (keycode) {
                1001 -> "左键"
                1002 -> "右键"
                1003 -> "中键"
                1004 -> "上滚轮"
                1005 -> "下滚轮"
                else -> Consts.vkeyNames.get(keycode)!!
            }
        }
    }

    /**
     * With no selection (selectPosition -1) the key is appended and the list scrolls to it. For
     * example, with two entries, addKey(1001) adds index 2 and scrolls to 2. With a selection,
     * only the selected entity's keyCode changes and its row is redrawn.
     */
    internal fun addKey(keycode: Int) {
        if (composeAdapter.selectPosition == -1) {
            composeAdapter.addData(
                composeAdapter.data.size,
                SDLKeyEntity(keycode, keyNameBycode(keycode))
            )
            composekeyslist.scrollToPosition(composeAdapter.data.size - 1)

        } else {
            // The entity is changed in place, so its event type and delay time are kept when the
            // key is replaced.
            var currentEntity = composeAdapter.data.get(composeAdapter.selectPosition)
            currentEntity.keyCode = keycode
            // holderList must stay parallel to data, because the selected row's view is looked up
            // by the same position.
            var composeKeyView =
                composeAdapter.holderList.get(composeAdapter.selectPosition).getView<View>(
                    R.id.composeitem_keyview
                ) as ComposeItemKeyView?
            composeKeyView?.updateEntity(currentEntity)
            composeAdapter.notifyItemChanged(composeAdapter.selectPosition)
        }
    }

    /**
     * key drag start listener
     */
    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, startPosition: Int) {
        LogUtil.i(TAG, "onItemDragStart $startPosition")
        startDragPosition = startPosition
    }

    /**
     * key drag is on moving listener
     */
    override fun onItemDragMoving(
        source: RecyclerView.ViewHolder?,
        from: Int,
        target: RecyclerView.ViewHolder?,
        to: Int
    ) {
        LogUtil.i(TAG, "onItemDragMoving $from - $to ")
        // sort holder list view
        if (from < to) {
            for (i in from until to) {
                Collections.swap(composeAdapter.holderList, i, i + 1)
            }
        } else {
            for (i in from downTo to + 1) {
                Collections.swap(
                    composeAdapter.holderList,
                    i,
                    i - 1
                )
            }
        }

        // The selection follows the dragged row when it was selected. A selected row at the target
        // position is given the source position.
        if (composeAdapter.selectPosition == from) {
            composeAdapter.selectPosition = to
        } else if (composeAdapter.selectPosition == to) {
            composeAdapter.selectPosition = from
        }
    }

    /**
     * key drag is end listener
     */
    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, endposition: Int) {
        LogUtil.i(TAG, "onItemDragEnd $endposition")
        // rebind the items between the start and end positions
        if (startDragPosition < endposition) {
            composeAdapter.notifyItemRangeChanged(startDragPosition, endposition - startDragPosition + 1)
        } else {
            composeAdapter.notifyItemRangeChanged(endposition, startDragPosition - endposition + 1)
        }
        // The last row is rebound as well, even when it lies outside the dragged span.
        composeAdapter.notifyItemChanged(composeAdapter.data.size - 1)
    }

    /**
     * system key add listener
     */
    override fun onKeyboardDown(
        keycode: Int, down: Boolean, shifMode: Boolean?,
        ctrlMode: Boolean?, altMode: Boolean?, winMode: Boolean?,
        lwinMode: Boolean?, rwinMode: Boolean?, lshifMode: Boolean?,
        rshifMode: Boolean?, lctrlMode: Boolean?, rctrlMode: Boolean?,
        laltMode: Boolean?, raltMode: Boolean?
    ) {
        // Only key-down events add a key; releases are ignored, so each press on the embedded
        // keyboard adds or replaces exactly one entry.
        if (down) {
            addKey(keycode)
        }
    }

    override fun alphaChange(progress: Int) {

    }

    /***************** compose adapter listener **************/
    override fun showEventTypeContainer() {

        var composeKeyEntity = composeAdapter.data.get(composeAdapter.selectPosition)

        // wheel up/down only support single click
        compose_event_container.visibility = View.VISIBLE
        compose_add_keyboard.visibility = View.GONE
        // For the wheel codes 1004 and 1005, only single click is offered. Checking that box here
        // also runs its handler, which stores SINGLECLICK in the entity.
        if (composeKeyEntity.keyCode == 1004 || composeKeyEntity.keyCode == 1005) {
            eventtype_presshold_layout.visibility = View.GONE
            eventtype_holdup_layout.visibility = View.GONE
            eventtype_singleclick.isChecked = true
            eventtype_presshold.isChecked = false
            eventtype_holdup.isChecked = false
        } else {
            eventtype_presshold_layout.visibility = View.VISIBLE
            eventtype_holdup_layout.visibility = View.VISIBLE
            // A stored type that matches none of the three ordinals leaves the boxes exactly as
            // they were.
            var eventType = composeKeyEntity.eventType
            if (eventType == ComposeKeyEvent.SINGLECLICK.ordinal) {
                eventtype_singleclick.isChecked = true
                eventtype_presshold.isChecked = false
                eventtype_holdup.isChecked = false
            } else if (eventType == ComposeKeyEvent.LONGPRESS.ordinal) {
                eventtype_singleclick.isChecked = false
                eventtype_presshold.isChecked = true
                eventtype_holdup.isChecked = false
            } else if (eventType == ComposeKeyEvent.PRESSUP.ordinal) {
                eventtype_singleclick.isChecked = false
                eventtype_presshold.isChecked = false
                eventtype_holdup.isChecked = true
            }
        }
    }

    /**
     * Restores the keyboard section only when the event-type section is showing, so repeated calls
     * do nothing.
     */
    override fun hideEventTypeContainer() {
        if (compose_event_container.visibility == View.VISIBLE) {
            compose_event_container.visibility = View.GONE
            compose_add_keyboard.visibility = View.VISIBLE
        }
    }

    /**
     * Acts only when the keyboard section is hidden, and then hides the event-type section in its
     * place.
     */
    override fun showKeyboard() {
        if (compose_add_keyboard.visibility == View.GONE) {
            compose_event_container.visibility = View.GONE
            compose_add_keyboard.visibility = View.VISIBLE
        }
    }

    /**
     * Opens a bottom popup to edit the selected entity's delay time; like showEventTypeContainer,
     * it needs a valid selectPosition. The field starts with the current value, and the value is
     * stored only when the popup is dismissed.
     */
    override fun showDelayTimeInput() {
        var composeKeyEntity = composeAdapter.data.get(composeAdapter.selectPosition)
        val mPopWindow = PopupWindow(context)
        mPopWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.height = context.resources.getDimension(R.dimen.qb_px_50).toInt()
        mPopWindow.setBackgroundDrawable(context.getDrawable(R.drawable.transparent_bg))
        var contentView = View.inflate(context, R.layout.dialog_compose_delaytime, null)
        contentView.findViewById<EditText>(R.id.compose_delaytime_et)
            .text = Editable.Factory.getInstance().newEditable(composeKeyEntity.delayTime.toString())
        contentView.findViewById<EditText>(R.id.compose_delaytime_et).requestFocus()
        contentView.findViewById<TextView>(R.id.delaytime_minus).onClick {
            // A blank field counts as 20 before stepping. Minus never goes below 0: 5 becomes 4, 0
            // stays 0.
            var currentTime = 20
            var inputTime =
                contentView.findViewById<EditText>(R.id.compose_delaytime_et).text
            if (!inputTime.isBlank()) {
                currentTime =
                    contentView.findViewById<EditText>(R.id.compose_delaytime_et).text.toString()
                        .toInt()
            }
            currentTime = if (currentTime > 0) currentTime - 1 else currentTime
            contentView.findViewById<EditText>(R.id.compose_delaytime_et)
                .text = Editable.Factory.getInstance().newEditable(currentTime.toString())
        }

        contentView.findViewById<TextView>(R.id.delaytime_add).onClick {
            // A blank field counts as 20, so the first press gives 21. There is no upper bound.
            var currentTime = 20
            var inputTime =
                contentView.findViewById<EditText>(R.id.compose_delaytime_et).text
            if (!inputTime.isBlank()) {
                currentTime =
                    contentView.findViewById<EditText>(R.id.compose_delaytime_et).text.toString()
                        .toInt()
            }
            currentTime += 1
            contentView.findViewById<EditText>(R.id.compose_delaytime_et)
                .text = Editable.Factory.getInstance().newEditable(currentTime.toString())
        }

        mPopWindow.contentView = contentView

        // Dismissing is the only point where the edit is saved. A blank field stores 20, and the
        // selection is checked again because it may have been cleared while the popup was open.
        mPopWindow.setOnDismissListener {
            var currentTime = 20
            var inputTime =
                mPopWindow.contentView.findViewById<EditText>(R.id.compose_delaytime_et).text
            if (!inputTime.isBlank()) {
                currentTime =
                    mPopWindow.contentView.findViewById<EditText>(R.id.compose_delaytime_et).text.toString()
                        .toInt()
            }
            if (composeAdapter.selectPosition >= 0) {
                composeAdapter.data[composeAdapter.selectPosition].delayTime = currentTime
                composeAdapter.notifyItemChanged(composeAdapter.selectPosition)
            }
        }

        // A focusable, outside-touchable popup lets the EditText take input and closes on a tap
        // outside, which runs the dismiss handler above.
        mPopWindow.isOutsideTouchable = true
        mPopWindow.isFocusable = true
        mPopWindow.isTouchable = true
        mPopWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        mPopWindow.showAtLocation(composeroot, Gravity.BOTTOM, 0, 0)
        mPopWindow.let {
            // Toggles the soft keyboard after the popup is shown, so the focused field can be
            // typed into at once.
            imm?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Slides the panel down by the surface height while fading to half opacity, and sets it to
     * GONE only when the 100 ms animation ends.
     */
    fun hide() {
        animate().alpha(0.5f).translationY(Consts.surfaceHeight.toFloat())
            .setDuration(100).setListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                this@AddComposeKeysFrame.visibility = View.GONE
            }

        }).start()
    }

    /**
     * Clears every piece of adapter state, just as the clear button does, before the panel becomes
     * visible, so each session starts empty with the keyboard section showing.
     */
    fun show() {
        composeAdapter.apply {
            data.clear()
            selectPosition = -1
            lastView = null
            holderList.clear()
            notifyDataSetChanged()
        }
        compose_event_container.visibility = View.GONE
        compose_add_keyboard.visibility = View.VISIBLE
        visibility = View.VISIBLE
        // The starting alpha and offset are set directly to match hide's end state, so the panel
        // animates back in from the same position.
        alpha = 0.5f
        translationY = Consts.surfaceHeight.toFloat()
        // setListener(null) removes the listener installed by hide. The animator keeps its
        // listener between animations, and without this step the end of the show animation would
        // set the panel to GONE again.
        animate().alpha(1f).translationY(0f)
            .setDuration(100).setListener(null).start()
    }

    /**
     * Loads a saved combination into the list after show has cleared it. A null argument leaves
     * the current list unchanged.
     */
    fun showCusShortCuts(shortcuts: List<SDLKeyEntity>?) {
        shortcuts?.let {
            composeAdapter.setNewData(it)
        }
    }

    /**
     * Builds the mouse skin directory from the files directory and the current keyboard skin
     * setting. createFromPath gives null for a missing or undecodable file.
     */
    private fun initSkinDrawable() {
        var skinPath = "${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}"
        mouseLeft = Drawable.createFromPath("${skinPath}/mouseleft_normal.png")
        mouseRight = Drawable.createFromPath("${skinPath}/mouseright_normal.png")
        mouseCenter = Drawable.createFromPath("${skinPath}/mousemiddle_normal.png")
        mouseUp = Drawable.createFromPath("${skinPath}/mouseup_normal.png")
        mouseDown = Drawable.createFromPath("${skinPath}/mousedown_normal.png")
    }

    /**
     * Picks the PS or Xbox skin directory from the current login settings and loads one image per
     * button. Every one of the twelve fields is overwritten, so images from the other controller
     * style never remain.
     */
    private fun initControllerSkinDrawable(isPsController: Boolean) {
        if (isPsController) {
            var skinPath = "${context.filesDir}/dalmefen_skin/ps/${LoginManager.psSkinWeight}"
            btn_A_normal = Drawable.createFromPath("${skinPath}/ps_a_normal.png")
            btn_B_normal = Drawable.createFromPath("${skinPath}/ps_b_normal.png")
            btn_X_normal = Drawable.createFromPath("${skinPath}/ps_x_normal.png")
            btn_Y_normal = Drawable.createFromPath("${skinPath}/ps_y_normal.png")
            btn_Up_normal = Drawable.createFromPath("${skinPath}/ps_up_normal.png")
            btn_Down_normal = Drawable.createFromPath("${skinPath}/ps_down_normal.png")
            btn_Left_normal = Drawable.createFromPath("${skinPath}/ps_left_normal.png")
            btn_Right_normal = Drawable.createFromPath("${skinPath}/ps_right_normal.png")
            btn_LB_normal = Drawable.createFromPath("${skinPath}/ps_lb_normal.png")
            btn_LT_normal = Drawable.createFromPath("${skinPath}/ps_lt_normal.png")
            btn_RB_normal = Drawable.createFromPath("${skinPath}/ps_rb_normal.png")
            btn_RT_normal = Drawable.createFromPath("${skinPath}/ps_rt_normal.png")
        } else {
            var skinPath = "${context.filesDir}/dalmefen_skin/xbox/${LoginManager.xboxSkinWeight}"
            btn_A_normal = Drawable.createFromPath("${skinPath}/xbox_a_normal.png")
            btn_B_normal = Drawable.createFromPath("${skinPath}/xbox_b_normal.png")
            btn_X_normal = Drawable.createFromPath("${skinPath}/xbox_x_normal.png")
            btn_Y_normal = Drawable.createFromPath("${skinPath}/xbox_y_normal.png")
            btn_Up_normal = Drawable.createFromPath("${skinPath}/xbox_up_normal.png")
            btn_Down_normal = Drawable.createFromPath("${skinPath}/xbox_down_normal.png")
            btn_Left_normal = Drawable.createFromPath("${skinPath}/xbox_left_normal.png")
            btn_Right_normal = Drawable.createFromPath("${skinPath}/xbox_right_normal.png")
            btn_LB_normal = Drawable.createFromPath("${skinPath}/xbox_lb_normal.png")
            btn_LT_normal = Drawable.createFromPath("${skinPath}/xbox_lt_normal.png")
            btn_RB_normal = Drawable.createFromPath("${skinPath}/xbox_rb_normal.png")
            btn_RT_normal = Drawable.createFromPath("${skinPath}/xbox_rt_normal.png")
        }
    }
}
