/*
 * Draws an on-screen keyboard split into two halves and turns taps on its keys into key events for
 * an OnCustomKeyboardListener. Each half has a top row, a number row and a main grid, each a
 * five-span RecyclerView fed by its own BlackAdapter. The two main grids swap between letter,
 * symbol and function key lists. Every adapter gives this view to its key views as listener, so
 * key events reach onBlackKeyboard and hold changes reach onHoldKeyStateChange, which keep
 * functionKeyMap, the case flags and the current layout in step. Any constructor builds the key
 * lists, but the grids stay empty until initKeys runs.
 */
package net.dalmefen.view.blackkeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager

import kotlinx.android.synthetic.main.view_blackkeyboard.view.*

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.interfaces.OnCustomKeyboardListener
import net.dalmefen.utils.AnimationUtils
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.view.OnAlphaSelectListener
import net.dalmefen.view.OnScaleSelectListener

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange


/**
 * Layout ids kept in curKeyboardType. KEYTYPE_WORD puts leftKeys_1/rightKeys_1 in the two main
 * grids, KEYTYPE_SYMBOL puts leftKeys_2/rightKeys_2 and KEYTYPE_FUNCTION puts
 * leftKeys_3/rightKeys_3. keyboardChange only stores any other value.
 */
val KEYTYPE_WORD = 0x0
val KEYTYPE_SYMBOL = 0x1
val KEYTYPE_FUNCTION = 0x2

//按键码均为 Windows 虚拟键码，负数为键盘内部切换键
class BlackKeyboardView : FrameLayout, OnBlackKeyboardListener, OnAlphaSelectListener {

    /**
     * Constructor for creation from code. The other two constructors repeat this body exactly, so
     * any change to the wiring or the key lists has to be made in all three. Field initializers
     * such as the six adapters, functionKeyMap and is123Show have already run when this body
     * starts, because Kotlin runs them before a secondary constructor's body.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_blackkeyboard, this, true)
        // Grid wiring is posted, so it runs on the UI queue after the constructor returns. The
        // lateinit key lists below are assigned before it runs, but the adapters stay empty until
        // initKeys.
        post {
            // Every grid uses five spans per row, so a row is full when the spanSize values of its
            // keys add up to 5.
            leftkeytop.layoutManager = GridLayoutManager(leftkeytop.context, 5)
            leftkeytop.adapter = leftTopAdapter
            // The number rows get no span lookup, because their five one-span keys fill exactly
            // one row.
            leftkey123.layoutManager = GridLayoutManager(leftkey123.context, 5)
            leftkey123.adapter = left123Adapter
            leftkeyList.layoutManager = GridLayoutManager(leftkeyList.context, 5)
            leftkeyList.adapter = leftAdapter
            (leftkeyList.layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    // Reads the span from whatever list leftAdapter holds at layout time, so
                    // widths follow each setNewData swap. In leftKeys_1 the last row is 中/英, 123,
                    // the full stop and the space with spanSize 2, which gives 1 + 1 + 1 + 2 = 5.
                    override fun getSpanSize(position: Int): Int = leftAdapter.data[position].spanSize
                }
            // The right half is wired the same way: top row, number row, then the main grid with
            // its own span lookup.
            rightkeytop.layoutManager = GridLayoutManager(rightkeytop.context, 5)
            rightkeytop.adapter = rightTopAdapter
            rightkey123.layoutManager = GridLayoutManager(rightkey123.context, 5)
            rightkey123.adapter = right123Adapter
            rightkeyList.layoutManager = GridLayoutManager(rightkeyList.context, 5)
            rightkeyList.adapter = rightAdapter
            (rightkeyList.layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    // In rightKeys_1, b, n and m plus the two-span delete key make one row (1 + 1
                    // + 1 + 2 = 5). Space, comma, 符 and the two-span Enter make the last row.
                    override fun getSpanSize(position: Int): Int = rightAdapter.data[position].spanSize
                }
            // The checkbox starts from LoginManager.keyboardAutoShow and writes every change back.
            // showKeyboardAnim sets it again from LoginManager on each show.
            blackkeyboard_auto_ck.isChecked = LoginManager.keyboardAutoShow
            blackkeyboard_auto_ck.onCheckedChange { _, isChecked -> LoginManager.keyboardAutoShow = isChecked }
            // The alpha and scale buttons only toggle their pickers between VISIBLE and GONE. The
            // picked values arrive through the pickers' listeners.
            blackkeyboard_alpha_btn.onClick {
                alphaprogressbar.visibility =
                    if (alphaprogressbar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            // Alpha picks come back to this view's onAlphaSelect, and the picker is given the
            // stored LoginManager.keyboardAlpha value.
            alphaprogressbar.listener = this
            alphaprogressbar.checkAlpha(LoginManager.keyboardAlpha)
            blackkeyboard_scale_btn.onClick {
                scaleprogressbar.visibility =
                    if (scaleprogressbar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            // curScale is 1f here unless setCurScale ran before this block. The scale picker's
            // listener is not this view but whatever setScaleChangeListener supplies.
            scaleprogressbar.checkScale(curScale)
            // Hides with an empty callback, so unlike HideKeyboardClickListener this button never
            // leads to afterHideKeyboard on keyboardListener.
            closekeyboard_btn.onClick { showKeyboardAnim(false) {} }
            // From letters or symbols this goes to the function layout, and from there back to
            // letters, which is the same choice the -6 key makes in onBlackKeyboard.
            blackkeyboard_transkeyboard_btn.onClick {
                keyboardChange(if (curKeyboardType == KEYTYPE_FUNCTION) KEYTYPE_WORD else KEYTYPE_FUNCTION)
            }
        }
        //左右 Win、Shift、Ctrl、Alt 的按住状态
        functionKeyMap[91] = 0
        // All eight modifier codes start at 0 because the checks compare with 0. onBlackKeyboard
        // reports a code as held when its entry is != 0, and a missing entry is null, which is
        // also != 0 and so would read as held.
        functionKeyMap[92] = 0
        functionKeyMap[160] = 0
        functionKeyMap[161] = 0
        functionKeyMap[162] = 0
        functionKeyMap[163] = 0
        functionKeyMap[164] = 0
        functionKeyMap[165] = 0
        // Left top row: Win, Esc, Shift, Ctrl and Alt. The four holdable ones use codes 91, 160,
        // 162 and 164, the same codes seeded in functionKeyMap above.
        lefttop = listOf(
            BlackKeyEntity(
                91, keyImg = R.mipmap.key_full_win, isFunctionKey = true, isHold = true, isModifier = true
            ),
            BlackKeyEntity(27, keyName = "Esc", isFunctionKey = true),
            BlackKeyEntity(
                160, keyName = "Shift", isFunctionKey = true, isHold = true, isModifier = true
            ),
            BlackKeyEntity(
                162, keyName = "Ctrl", isFunctionKey = true, isHold = true, isModifier = true
            ),
            BlackKeyEntity(164, keyName = "Alt", isFunctionKey = true, isHold = true, isModifier = true)
        ) as MutableList<BlackKeyEntity>
        // Left number row 1 to 5, codes 49 to 53. It is visible only while is123Show is true and
        // the letter layout is current.
        left123 = listOf(
            BlackKeyEntity(49, keyName = "1"),
            BlackKeyEntity(50, keyName = "2"),
            BlackKeyEntity(51, keyName = "3"),
            BlackKeyEntity(52, keyName = "4"),
            BlackKeyEntity(53, keyName = "5")
        ) as MutableList<BlackKeyEntity>
        // Right top row. Position 4 must stay the -6 layout key, because keyboardChange edits
        // rightTopAdapter.data[4] directly, swapping its icon for the label 返回 in the function
        // layout. The @ key is code 50, the 2 key, with isShiftHold set.
        righttop = listOf(
            BlackKeyEntity(
                165, "Alt Gr", isFunctionKey = true, isHold = true, isModifier = true
            ),
            BlackKeyEntity(46, "Del", isFunctionKey = true),
            BlackKeyEntity(9, "Tab", isFunctionKey = true),
            BlackKeyEntity(50, "@", isFunctionKey = true, isShiftHold = true),
            BlackKeyEntity(
                -6,
                keyImg = R.mipmap.ic_keyboard_trans, isFunctionKey = true
            )
        ) as MutableList<BlackKeyEntity>
        // Right number row 6 to 9 then 0, which are codes 54 to 57 and then 48.
        right123 = listOf(
            BlackKeyEntity(54, keyName = "6"),
            BlackKeyEntity(55, keyName = "7"),
            BlackKeyEntity(56, keyName = "8"),
            BlackKeyEntity(57, keyName = "9"),
            BlackKeyEntity(48, keyName = "0")
        ) as MutableList<BlackKeyEntity>
        // Letter layout, left half, whose positions are used by index elsewhere. Position 10 is
        // the Caps Lock key (code 20), whose label onBlackKeyboard, keyboardChange and
        // changesKeyState rewrite. Position 16 is the -101 key that opens the number rows, whose
        // holdState keyboardChange refreshes from is123Show. The 中/英 key sends code 32 with
        // isWinHold, which BlackKeyEntity maps to isWinMode.
        leftKeys_1 = listOf(
            BlackKeyEntity(81, keyName = "q", isLetter = true, isCharKey = true),
            BlackKeyEntity(87, keyName = "w", isLetter = true, isCharKey = true),
            BlackKeyEntity(69, keyName = "e", isLetter = true, isCharKey = true),
            BlackKeyEntity(82, keyName = "r", isLetter = true, isCharKey = true),
            BlackKeyEntity(84, keyName = "t", isLetter = true, isCharKey = true),
            BlackKeyEntity(9, keyName = "Tab"),
            BlackKeyEntity(65, keyName = "a", isLetter = true, isCharKey = true),
            BlackKeyEntity(83, keyName = "s", isLetter = true, isCharKey = true),
            BlackKeyEntity(68, keyName = "d", isLetter = true, isCharKey = true),
            BlackKeyEntity(70, keyName = "f", isLetter = true, isCharKey = true),
            BlackKeyEntity(20, keyName = "大写"),
            BlackKeyEntity(90, keyName = "z", isLetter = true, isCharKey = true),
            BlackKeyEntity(88, keyName = "x", isLetter = true, isCharKey = true),
            BlackKeyEntity(67, keyName = "c", isLetter = true, isCharKey = true),
            BlackKeyEntity(86, keyName = "v", isLetter = true, isCharKey = true),
            BlackKeyEntity(
                32, keyName = "中/英", isWinHold = true
            ),
            BlackKeyEntity(-101, keyName = "123", isHold = true, holdState = is123Show),
            BlackKeyEntity(190, keyName = ".", isCharKey = true),
            BlackKeyEntity(32, keyImg = R.mipmap.ic_space, spanSize = 2)
        ) as MutableList<BlackKeyEntity>
        // Letter layout, right half. Releasing 符 (-103) switches to the symbol layout inside
        // onBlackKeyboard and returns before keyboardListener is called, but its press event is
        // still forwarded.
        rightKeys_1 = listOf(
            BlackKeyEntity(89, keyName = "y", isLetter = true, isCharKey = true),
            BlackKeyEntity(85, keyName = "u", isLetter = true, isCharKey = true),
            BlackKeyEntity(73, keyName = "i", isLetter = true, isCharKey = true),
            BlackKeyEntity(79, keyName = "o", isLetter = true, isCharKey = true),
            BlackKeyEntity(80, keyName = "p", isLetter = true, isCharKey = true),
            BlackKeyEntity(71, keyName = "g", isLetter = true, isCharKey = true),
            BlackKeyEntity(72, keyName = "h", isLetter = true, isCharKey = true),
            BlackKeyEntity(74, keyName = "j", isLetter = true, isCharKey = true),
            BlackKeyEntity(75, keyName = "k", isLetter = true, isCharKey = true),
            BlackKeyEntity(76, keyName = "l", isLetter = true, isCharKey = true),
            BlackKeyEntity(66, keyName = "b", isLetter = true, isCharKey = true),
            BlackKeyEntity(78, keyName = "n", isLetter = true, isCharKey = true),
            BlackKeyEntity(77, keyName = "m", isLetter = true, isCharKey = true),
            BlackKeyEntity(
                8,
                keyImg = R.mipmap.key_del,
                spanSize = 2,
                isFunctionKey = true
            ),
            BlackKeyEntity(32, keyImg = R.mipmap.ic_space),
            BlackKeyEntity(188, keyName = ",", isCharKey = true),
            BlackKeyEntity(-103, keyName = "符", isFunctionKey = true),
            BlackKeyEntity(13, keyName = "Enter", spanSize = 2, isFunctionKey = true)
        ) as MutableList<BlackKeyEntity>
        // Symbol layout, left half. A shifted symbol reuses its base key's code with isShiftHold
        // set: ! is code 49, the 1 key, and BlackKeyEntity turns isShiftHold into isShiftMode. An
        // unshifted symbol on the same key, like = beside +, shares the code without the flag.
        leftKeys_2 = listOf(
            BlackKeyEntity(192, keyName = "~", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(192, keyName = "`", isCharKey = true),
            BlackKeyEntity(49, keyName = "!", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(51, keyName = "#", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(52, keyName = "$", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(57, keyName = "(", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(48, keyName = ")", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(187, keyName = "+", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(187, keyName = "=", isCharKey = true),
            BlackKeyEntity(219, keyName = "{", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(220, keyName = "\\", isCharKey = true),
            BlackKeyEntity(188, keyName = "<", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(190, keyName = ">", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(222, keyName = "\"", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(222, keyName = "'", isCharKey = true),
            BlackKeyEntity(191, keyName = "/", isCharKey = true),
            BlackKeyEntity(186, keyName = ":", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(190, keyName = ".", isCharKey = true),
            BlackKeyEntity(32, keyImg = R.mipmap.ic_space, spanSize = 2)
        ) as MutableList<BlackKeyEntity>
        // Symbol layout, right half. Releasing ABC (-107) returns to letters. The quote pair on
        // code 222 also appears in the left half.
        rightKeys_2 = listOf(
            BlackKeyEntity(53, keyName = "%", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(54, keyName = "^", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(55, keyName = "&", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(56, keyName = "*", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(189, keyName = "-", isCharKey = true),
            BlackKeyEntity(221, keyName = "}", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(219, keyName = "[", isCharKey = true),
            BlackKeyEntity(221, keyName = "]", isCharKey = true),
            BlackKeyEntity(189, keyName = "_", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(186, keyName = ";", isCharKey = true),
            BlackKeyEntity(222, keyName = "\"", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(222, keyName = "'", isCharKey = true),
            BlackKeyEntity(220, keyName = "|", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(
                8,
                keyImg = R.mipmap.key_del,
                spanSize = 2,
                isFunctionKey = true
            ),
            BlackKeyEntity(188, keyName = ",", isCharKey = true),
            BlackKeyEntity(191, keyName = "?", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(-107, keyName = "ABC"),
            BlackKeyEntity(13, keyName = "Enter", spanSize = 2, isFunctionKey = true)
        ) as MutableList<BlackKeyEntity>
        // Function layout, left half. Shortcut keys carry their modifier in the entity, for
        // example code 67 (C) with isCtrlHold, so that one key reports Ctrl with C without the
        // top-row Ctrl being held.
        leftKeys_3 = listOf(
            BlackKeyEntity(67, keyImg = R.mipmap.ic_ctrl_c, isCtrlHold = true),
            BlackKeyEntity(112, keyName = "F1"),
            BlackKeyEntity(113, keyName = "F2"),
            BlackKeyEntity(114, keyName = "F3"),
            BlackKeyEntity(187, keyName = "+", isShiftHold = true),
            BlackKeyEntity(88, keyImg = R.mipmap.ic_ctrl_x, isCtrlHold = true),
            BlackKeyEntity(115, keyName = "F4"),
            BlackKeyEntity(116, keyName = "F5"),
            BlackKeyEntity(117, keyName = "F6"),
            BlackKeyEntity(189, keyName = "-"),
            BlackKeyEntity(65, keyImg = R.mipmap.ic_ctrl_a, isCtrlHold = true),
            BlackKeyEntity(118, keyName = "F7"),
            BlackKeyEntity(119, keyName = "F8"),
            BlackKeyEntity(120, keyName = "F9"),
            BlackKeyEntity(56, keyName = "*", isShiftHold = true),
            BlackKeyEntity(86, keyImg = R.mipmap.ic_ctrl_v, isCtrlHold = true),
            BlackKeyEntity(121, keyName = "F10"),
            BlackKeyEntity(122, keyName = "F11"),
            BlackKeyEntity(123, keyName = "F12"),
            BlackKeyEntity(191, keyName = "/")
        ) as MutableList<BlackKeyEntity>
        // Function layout, right half. Position 6 is the holdable Insert key (code 45), which
        // changesKeyState marks held through rightKeys_3[6], so inserting a key before it breaks
        // that link.
        rightKeys_3 = listOf(
            BlackKeyEntity(44, keyName = "PrtScn"),
            BlackKeyEntity(145, keyName = "Scr Lk"),
            BlackKeyEntity(19, keyName = "Break"),
            BlackKeyEntity(9, keyImg = R.mipmap.ic_alt_tab, isAltHold = true),
            BlackKeyEntity(115, keyImg = R.mipmap.ic_alt_f4, isAltHold = true),
            BlackKeyEntity(36, keyName = "Home"),
            BlackKeyEntity(45, keyName = "Insert", isHold = true),
            BlackKeyEntity(33, keyName = "Pg Up"),
            BlackKeyEntity(
                27,
                keyImg = R.mipmap.ic_ctrl_alt_del,
                isShiftHold = true,
                isCtrlHold = true
            ),
            BlackKeyEntity(77, keyImg = R.mipmap.ic_win_m, isWinHold = true),
            BlackKeyEntity(35, keyName = "End"),
            BlackKeyEntity(38, keyImg = R.mipmap.ic_up),
            BlackKeyEntity(34, keyName = "Pg Dn"),
            BlackKeyEntity(8, keyImg = R.mipmap.key_del, spanSize = 2),
            BlackKeyEntity(37, keyImg = R.mipmap.ic_left),
            BlackKeyEntity(40, keyImg = R.mipmap.ic_down),
            BlackKeyEntity(39, keyImg = R.mipmap.ic_right),
            BlackKeyEntity(13, keyName = "Enter", spanSize = 2)
        ) as MutableList<BlackKeyEntity>
    }

    //上方功能键
    private lateinit var lefttop: MutableList<BlackKeyEntity>
    private lateinit var righttop: MutableList<BlackKeyEntity>

    //数字键盘
    private lateinit var left123: MutableList<BlackKeyEntity>
    private lateinit var right123: MutableList<BlackKeyEntity>
    /**
     * The main-grid adapters are internal so LeftSpanSizeLookup and RightSpanSizeLookup can read
     * their data. Every adapter passes this view as listener, so the key views of all six grids
     * get it as their keyboardListener.
     */
    internal val leftAdapter: BlackAdapter =
        BlackAdapter(
            mutableListOf(),
            this
        )

    /**
     * The ten lateinit key lists are assigned in every constructor body, so they are set before
     * any public method can be called.
     */
    private lateinit var leftKeys_1: MutableList<BlackKeyEntity>
    private lateinit var rightKeys_1: MutableList<BlackKeyEntity>
    /**
     * The top-row and number-row adapters get their lists only in initKeys. Only the two main-grid
     * adapters ever receive new data after that.
     */
    private val left123Adapter: BlackAdapter =
        BlackAdapter(
            mutableListOf(),
            this
        )
    private val leftTopAdapter: BlackAdapter =
        BlackAdapter(
            mutableListOf(),
            this
        )
    internal val rightAdapter: BlackAdapter =
        BlackAdapter(
            mutableListOf(),
            this
        )
    private val right123Adapter: BlackAdapter =
        BlackAdapter(
            mutableListOf(),
            this
        )
    private val rightTopAdapter: BlackAdapter =
        BlackAdapter(
            mutableListOf(),
            this
        )
    /**
     * Lists for the symbol (_2) and function (_3) layouts, which reach the screen only through
     * keyboardChange.
     */
    private lateinit var leftKeys_2: MutableList<BlackKeyEntity>
    private lateinit var rightKeys_2: MutableList<BlackKeyEntity>
    private lateinit var leftKeys_3: MutableList<BlackKeyEntity>
    private lateinit var rightKeys_3: MutableList<BlackKeyEntity>

    private val TAG = "BlackKeyboardView"
    /**
     * Receives every forwarded key event from onBlackKeyboard, and AfterHideKeyboardCallback and
     * TransKeyboardTypeClickListener call it too. While it is null, key events are still handled
     * here but go no further.
     */
    var keyboardListener: OnCustomKeyboardListener? = null
    /**
     * Whether the number rows are open. onHoldKeyStateChange sets it from the -101 entry of
     * functionKeyMap, and keyboardChange copies it into the 123 key when letters return.
     */
    private var is123Show = false

    //当前键盘的 键帽状态
    private var isCapUpper = true
    /**
     * Case actually applied to the key views. It equals isCapUpper while neither Shift (160, 161)
     * is held and is its opposite while either is: isCapUpper true with left Shift at 1 gives
     * false. capsChange passes this value, not isCapUpper, to toggleCaps.
     */
    private var isCapLocksed = false

    //当前键盘类型
    private var curKeyboardType = KEYTYPE_WORD

    //当前功能键状态
    private val functionKeyMap = HashMap<Int, Int>()

    //最后一次设置的键盘透明度
    private var lastAlpha = 0

    //当前键盘缩放倍率
    private var curScale = 1f

    /**
     * Applies isCapLocksed to the key views of both main grids, whatever layout they show. It
     * changes views only, not entities. It looks up adapter positions from 0 up to the layout
     * manager's child count, so nothing happens while a layout manager is missing or has no
     * children.
     */
    private fun capsChange() {
        for (i in 0 until (leftkeyList.layoutManager?.childCount ?: 0)) {
            leftkeyList.layoutManager?.findViewByPosition(i)?.let {
                it.findViewById<BlackKeyView>(R.id.blackkey).toggleCaps(isCapLocksed)
            }
        }
        for (i in 0 until (rightkeyList.layoutManager?.childCount ?: 0)) {
            rightkeyList.layoutManager?.findViewByPosition(i)?.let {
                it.findViewById<BlackKeyView>(R.id.blackkey).toggleCaps(isCapLocksed)
            }
        }
    }

    /**
     * Asks each key view in the two top rows, where the holdable modifiers sit, to drop its hold.
     * isHide is passed through: showKeyboardAnim passes true when hiding and onBlackKeyboard keeps
     * the default false. A missing layout manager gives a count of 0 and no work.
     */
    private fun cancelHolder(isHide: Boolean? = false) {
        for (i in 0 until (leftkeytop.layoutManager?.childCount ?: 0)) {
            leftkeytop.layoutManager?.findViewByPosition(i)?.findViewById<BlackKeyView>(R.id.blackkey)
                ?.let {
                    it.cancelViewHolder(it, isHide)
                }
        }
        for (i in 0 until (rightkeytop.layoutManager?.childCount ?: 0)) {
            rightkeytop.layoutManager?.findViewByPosition(i)?.findViewById<BlackKeyView>(R.id.blackkey)
                ?.let {
                    it.cancelViewHolder(it, isHide)
                }
        }
    }

    /**
     * Stores the new type at once but applies the list swaps in posted blocks, so curKeyboardType
     * can be ahead of the grids until the UI queue runs them. A value other than the three KEYTYPE
     * constants only changes curKeyboardType.
     */
    private fun keyboardChange(type: Int) {
        curKeyboardType = type
        if (type == KEYTYPE_WORD) {
            // Copies is123Show into the 123 key before the letter list is shown again, because
            // onHoldKeyStateChange can change is123Show while another layout is up.
            leftKeys_1[16].holdState = is123Show
            leftkeyList?.post {
                leftAdapter.setNewData(leftKeys_1)
                rightAdapter.setNewData(rightKeys_1)
                // The number rows reappear only here and in onHoldKeyStateChange, and only for the
                // letter layout.
                if (is123Show == true) {
                    leftkey123.visibility = View.VISIBLE
                    rightkey123.visibility = View.VISIBLE
                }
                // Redoes the case and the caps label for the rebound letter keys. When
                // isCapLocksed is false this step is skipped.
                if (isCapLocksed) {
                    capsChange()
                    // The label follows isCapUpper, not isCapLocksed, so holding Shift flips the
                    // key case but not this label.
                    leftKeys_1[10].keyName = if (isCapUpper) "小写" else "大写"
                    leftAdapter.notifyItemChanged(10)
                }
            }
            // Restores the icon of the layout key at position 4, which the function branch
            // replaced with text.
            leftkeytop?.post {
                rightTopAdapter.data[4].keyImg = R.mipmap.ic_keyboard_trans
                rightTopAdapter.notifyItemChanged(4)
            }
        } else if (type == KEYTYPE_SYMBOL) {
            // Symbol layout: hides the number rows but leaves is123Show alone, so returning to
            // letters shows them again if they were open.
            leftkeyList?.post {
                leftAdapter.setNewData(leftKeys_2)
                rightAdapter.setNewData(rightKeys_2)
                leftkey123.visibility = View.GONE
                rightkey123.visibility = View.GONE
            }
        } else if (type == KEYTYPE_FUNCTION) {
            // Function layout: besides swapping the main lists, it drops the layout key's icon and
            // labels it 返回, since that key leads back to letters from here.
            leftkeytop?.post {
                leftAdapter.setNewData(leftKeys_3)
                rightAdapter.setNewData(rightKeys_3)
                leftkey123.visibility = View.GONE
                rightkey123.visibility = View.GONE
                rightTopAdapter.data[4].keyImg = null
                rightTopAdapter.data[4].keyName = "返回"
                rightTopAdapter.notifyItemChanged(4)
            }
        }
    }

    /**
     * Entry point for key events from the key views. Releases of the internal codes -6, -107 and
     * -103 change the layout and return. All other events, presses included, go on to
     * keyboardListener. The isShiftMode to isWinMode arguments are the key's own flags and pass
     * through unchanged, while the eight held-modifier flags added after them come from
     * functionKeyMap.
     */
    override fun onBlackKeyboard(
        blackKeyView: BlackKeyView,
        keycode: Int,
        isPress: Boolean,
        isShiftMode: Boolean,
        isCtrlMode: Boolean,
        isAltMode: Boolean,
        isWinMode: Boolean
    ) {
        LogUtil.i(
            TAG,
            "keycode:" + keycode + " ispress:" + isPress
        )
        //在字母/符号键盘与功能键盘之间切换
        if (keycode == -6 && !isPress) {
            if (curKeyboardType == KEYTYPE_WORD || curKeyboardType == KEYTYPE_SYMBOL) {
                keyboardChange(KEYTYPE_FUNCTION)
            } else {
                keyboardChange(KEYTYPE_WORD)
            }
            // Returning here keeps a -6 release away from both cancelHolder and keyboardListener,
            // so held top-row modifiers survive a layout switch.
            return
        }
        //从符号键盘返回字母键盘
        if (keycode == -107 && !isPress) {
            keyboardChange(KEYTYPE_WORD)
            // The -107 and -103 releases return early too, so switching layouts never clears
            // top-row holds.
            return
        }
        //切换到符号键盘
        if (keycode == -103 && !isPress) {
            keyboardChange(KEYTYPE_SYMBOL)
            return
        }
        // Caps Lock (20) is handled here and still forwarded below. On release it flips isCapUpper
        // and recomputes isCapLocksed from the two Shift entries. For example, isCapUpper false
        // becomes true, and with no Shift held isCapLocksed becomes true as well.
        if (!isPress && keycode == 20) {
            isCapUpper = !isCapUpper
            val b =
                functionKeyMap[160] == 0 && functionKeyMap[161] == 0
            isCapLocksed = if (b) {
                isCapUpper
            } else {
                !isCapUpper
            }
            capsChange()
            // The label is set on the entity now, while the redraw is posted.
            // notifyItemChanged(10) refreshes position 10 of whatever list leftAdapter holds,
            // which is the caps key only in the letter layout.
            leftKeys_1[10].keyName = if (isCapUpper) "小写" else "大写"
            leftkeyList?.post {
                //键帽状态改变时需要强制更新ui
                leftAdapter.notifyItemChanged(10)
            }
        }
        // Releasing any key whose code is not one of the eight modifier codes asks the top-row key
        // views to drop their holds. Caps Lock and -101 count as non-modifiers here, while a press
        // never clears anything.
        if (!isPress && !listOf(
                91,
                92,
                160,
                161,
                162,
                163,
                164,
                165
            ).contains(keycode)
        ) {
            cancelHolder()
        }
        // The eight held flags follow code order 91, 92, 160, 161, 162, 163, 164, 165. Each is
        // true for any entry other than 0, null included, and is read from functionKeyMap after
        // cancelHolder has been called.
        keyboardListener?.onKeyboardDown(
            keycode,
            isPress,
            isShiftMode,
            isCtrlMode,
            isAltMode,
            isWinMode,
            functionKeyMap[91] != 0,
            functionKeyMap[92] != 0,
            functionKeyMap[160] != 0,
            functionKeyMap[161] != 0,
            functionKeyMap[162] != 0,
            functionKeyMap[163] != 0,
            functionKeyMap[164] != 0,
            functionKeyMap[165] != 0
        )
    }

    /**
     * Records hold-state changes under any code, not only the modifiers, and the -101 entry read
     * below arrives the same way. A change to 160 or 161 re-derives isCapLocksed like the Caps
     * Lock branch does, and the number-row check then runs on every call.
     */
    override fun onHoldKeyStateChange(keycode: Int, state: Int) {
        LogUtil.i(
            TAG,
            "statechange  code:" + keycode + "  state:" + state
        )
        functionKeyMap[keycode] = state
        // A missing Shift entry makes b false through these null checks, so it counts as held.
        // That matches the == 0 tests in onBlackKeyboard and changesKeyState, where null == 0 is
        // also false.
        if (keycode == 160 || keycode == 161) {
            val b =
                (functionKeyMap[160] != null && functionKeyMap[160] == 0) &&
                        (functionKeyMap[161] != null && functionKeyMap[161] == 0)
            isCapLocksed = if (b) {
                isCapUpper
            } else {
                !isCapUpper
            }
            capsChange()
        }
        // The number rows open only when the -101 entry is exactly 1. A missing entry or any other
        // value closes them and clears is123Show, even when the call was about another key.
        if (functionKeyMap[-101] == null || functionKeyMap[-101] != 1) {
            is123Show = false
            leftkey123.visibility = View.GONE
            rightkey123.visibility = View.GONE
        } else {
            is123Show = true
            // While symbols or function keys are shown, is123Show is set but the rows stay hidden
            // until keyboardChange brings letters back.
            if (curKeyboardType == KEYTYPE_WORD) {
                leftkey123.visibility = View.VISIBLE
                rightkey123.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Constructor used when the view is inflated from XML. Its body matches the first
     * constructor's, and each instance builds its own entities, so no key state is shared between
     * keyboards.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_blackkeyboard, this, true)
        // initKeys may run before this posted block, because it only fills adapters that the block
        // attaches afterwards.
        post {
            leftkeytop.layoutManager = GridLayoutManager(leftkeytop.context, 5)
            leftkeytop.adapter = leftTopAdapter
            leftkey123.layoutManager = GridLayoutManager(leftkey123.context, 5)
            leftkey123.adapter = left123Adapter
            leftkeyList.layoutManager = GridLayoutManager(leftkeyList.context, 5)
            leftkeyList.adapter = leftAdapter
            (leftkeyList.layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    // LeftSpanSizeLookup computes the same span from outside the class through the
                    // internal leftAdapter.
                    override fun getSpanSize(position: Int): Int = leftAdapter.data[position].spanSize
                }
            rightkeytop.layoutManager = GridLayoutManager(rightkeytop.context, 5)
            rightkeytop.adapter = rightTopAdapter
            rightkey123.layoutManager = GridLayoutManager(rightkey123.context, 5)
            rightkey123.adapter = right123Adapter
            rightkeyList.layoutManager = GridLayoutManager(rightkeyList.context, 5)
            rightkeyList.adapter = rightAdapter
            (rightkeyList.layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int = rightAdapter.data[position].spanSize
                }
            blackkeyboard_auto_ck.isChecked = LoginManager.keyboardAutoShow
            blackkeyboard_auto_ck.onCheckedChange { _, isChecked -> LoginManager.keyboardAutoShow = isChecked }
            blackkeyboard_alpha_btn.onClick {
                alphaprogressbar.visibility =
                    if (alphaprogressbar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            alphaprogressbar.listener = this
            alphaprogressbar.checkAlpha(LoginManager.keyboardAlpha)
            blackkeyboard_scale_btn.onClick {
                scaleprogressbar.visibility =
                    if (scaleprogressbar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            scaleprogressbar.checkScale(curScale)
            closekeyboard_btn.onClick { showKeyboardAnim(false) {} }
            blackkeyboard_transkeyboard_btn.onClick {
                keyboardChange(if (curKeyboardType == KEYTYPE_FUNCTION) KEYTYPE_WORD else KEYTYPE_FUNCTION)
            }
        }
        //左右 Win、Shift、Ctrl、Alt 的按住状态
        functionKeyMap[91] = 0
        // 92, 161 and 163 have no key in any list here, so their entries stay 0 and report not
        // held unless onHoldKeyStateChange receives them.
        functionKeyMap[92] = 0
        functionKeyMap[160] = 0
        functionKeyMap[161] = 0
        functionKeyMap[162] = 0
        functionKeyMap[163] = 0
        functionKeyMap[164] = 0
        functionKeyMap[165] = 0
        // The Shift key must keep code 160, because onHoldKeyStateChange recomputes the case only
        // for 160 and 161.
        lefttop = listOf(
            BlackKeyEntity(
                91, keyImg = R.mipmap.key_full_win, isFunctionKey = true, isHold = true, isModifier = true
            ),
            BlackKeyEntity(27, keyName = "Esc", isFunctionKey = true),
            BlackKeyEntity(
                160,
                keyName = "Shift",
                isFunctionKey = true,
                isHold = true,
                isModifier = true
            ),
            BlackKeyEntity(162, keyName = "Ctrl", isFunctionKey = true, isHold = true, isModifier = true),
            BlackKeyEntity(164, keyName = "Alt", isFunctionKey = true, isHold = true, isModifier = true)
        ) as MutableList<BlackKeyEntity>
        left123 = listOf(
            BlackKeyEntity(49, keyName = "1"),
            BlackKeyEntity(50, keyName = "2"),
            BlackKeyEntity(51, keyName = "3"),
            BlackKeyEntity(52, keyName = "4"),
            BlackKeyEntity(53, keyName = "5")
        ) as MutableList<BlackKeyEntity>
        righttop = listOf(
            BlackKeyEntity(
                165, "Alt Gr", isFunctionKey = true, isHold = true, isModifier = true
            ),
            BlackKeyEntity(46, "Del", isFunctionKey = true),
            BlackKeyEntity(9, "Tab", isFunctionKey = true),
            BlackKeyEntity(50, "@", isFunctionKey = true, isShiftHold = true),
            BlackKeyEntity(
                -6,
                keyImg = R.mipmap.ic_keyboard_trans, isFunctionKey = true
            )
        ) as MutableList<BlackKeyEntity>
        right123 = listOf(
            BlackKeyEntity(54, keyName = "6"),
            BlackKeyEntity(55, keyName = "7"),
            BlackKeyEntity(56, keyName = "8"),
            BlackKeyEntity(57, keyName = "9"),
            BlackKeyEntity(48, keyName = "0")
        ) as MutableList<BlackKeyEntity>
        // is123Show is still false while the constructor runs, so the 123 key always starts not
        // held.
        leftKeys_1 = listOf(
            BlackKeyEntity(81, keyName = "q", isLetter = true, isCharKey = true),
            BlackKeyEntity(87, keyName = "w", isLetter = true, isCharKey = true),
            BlackKeyEntity(69, keyName = "e", isLetter = true, isCharKey = true),
            BlackKeyEntity(82, keyName = "r", isLetter = true, isCharKey = true),
            BlackKeyEntity(84, keyName = "t", isLetter = true, isCharKey = true),
            BlackKeyEntity(9, keyName = "Tab"),
            BlackKeyEntity(65, keyName = "a", isLetter = true, isCharKey = true),
            BlackKeyEntity(83, keyName = "s", isLetter = true, isCharKey = true),
            BlackKeyEntity(68, keyName = "d", isLetter = true, isCharKey = true),
            BlackKeyEntity(70, keyName = "f", isLetter = true, isCharKey = true),
            BlackKeyEntity(20, keyName = "大写"),
            BlackKeyEntity(90, keyName = "z", isLetter = true, isCharKey = true),
            BlackKeyEntity(88, keyName = "x", isLetter = true, isCharKey = true),
            BlackKeyEntity(67, keyName = "c", isLetter = true, isCharKey = true),
            BlackKeyEntity(86, keyName = "v", isLetter = true, isCharKey = true),
            BlackKeyEntity(
                32, keyName = "中/英", isWinHold = true
            ),
            BlackKeyEntity(-101, keyName = "123", isHold = true, holdState = is123Show),
            BlackKeyEntity(
                190, keyName = ".", isCharKey = true
            ),
            BlackKeyEntity(32, keyImg = R.mipmap.ic_space, spanSize = 2)
        ) as MutableList<BlackKeyEntity>
        rightKeys_1 = listOf(
            BlackKeyEntity(89, keyName = "y", isLetter = true, isCharKey = true),
            BlackKeyEntity(85, keyName = "u", isLetter = true, isCharKey = true),
            BlackKeyEntity(73, keyName = "i", isLetter = true, isCharKey = true),
            BlackKeyEntity(79, keyName = "o", isLetter = true, isCharKey = true),
            BlackKeyEntity(80, keyName = "p", isLetter = true, isCharKey = true),
            BlackKeyEntity(71, keyName = "g", isLetter = true, isCharKey = true),
            BlackKeyEntity(72, keyName = "h", isLetter = true, isCharKey = true),
            BlackKeyEntity(74, keyName = "j", isLetter = true, isCharKey = true),
            BlackKeyEntity(75, keyName = "k", isLetter = true, isCharKey = true),
            BlackKeyEntity(76, keyName = "l", isLetter = true, isCharKey = true),
            BlackKeyEntity(66, keyName = "b", isLetter = true, isCharKey = true),
            BlackKeyEntity(78, keyName = "n", isLetter = true, isCharKey = true),
            BlackKeyEntity(77, keyName = "m", isLetter = true, isCharKey = true),
            BlackKeyEntity(
                8,
                keyImg = R.mipmap.key_del,
                spanSize = 2,
                isFunctionKey = true
            ),
            BlackKeyEntity(32, keyImg = R.mipmap.ic_space),
            BlackKeyEntity(188, keyName = ",", isCharKey = true),
            BlackKeyEntity(-103, keyName = "符", isFunctionKey = true),
            BlackKeyEntity(13, keyName = "Enter", spanSize = 2, isFunctionKey = true)
        ) as MutableList<BlackKeyEntity>
        leftKeys_2 = listOf(
            BlackKeyEntity(192, keyName = "~", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(192, keyName = "`", isCharKey = true),
            BlackKeyEntity(49, keyName = "!", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(51, keyName = "#", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(52, keyName = "$", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(57, keyName = "(", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(48, keyName = ")", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(187, keyName = "+", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(187, keyName = "=", isCharKey = true),
            BlackKeyEntity(219, keyName = "{", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(220, keyName = "\\", isCharKey = true),
            BlackKeyEntity(188, keyName = "<", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(190, keyName = ">", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(222, keyName = "\"", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(222, keyName = "'", isCharKey = true),
            BlackKeyEntity(191, keyName = "/", isCharKey = true),
            BlackKeyEntity(186, keyName = ":", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(190, keyName = ".", isCharKey = true),
            BlackKeyEntity(32, keyImg = R.mipmap.ic_space, spanSize = 2)
        ) as MutableList<BlackKeyEntity>
        rightKeys_2 = listOf(
            BlackKeyEntity(53, keyName = "%", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(54, keyName = "^", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(55, keyName = "&", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(56, keyName = "*", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(189, keyName = "-", isCharKey = true),
            BlackKeyEntity(221, keyName = "}", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(219, keyName = "[", isCharKey = true),
            BlackKeyEntity(221, keyName = "]", isCharKey = true),
            BlackKeyEntity(189, keyName = "_", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(186, keyName = ";", isCharKey = true),
            BlackKeyEntity(222, keyName = "\"", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(222, keyName = "'", isCharKey = true),
            BlackKeyEntity(220, keyName = "|", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(
                8,
                keyImg = R.mipmap.key_del,
                spanSize = 2,
                isFunctionKey = true
            ),
            BlackKeyEntity(188, keyName = ",", isCharKey = true),
            BlackKeyEntity(191, keyName = "?", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(-107, keyName = "ABC"),
            BlackKeyEntity(13, keyName = "Enter", spanSize = 2, isFunctionKey = true)
        ) as MutableList<BlackKeyEntity>
        leftKeys_3 = listOf(
            BlackKeyEntity(67, keyImg = R.mipmap.ic_ctrl_c, isCtrlHold = true),
            BlackKeyEntity(112, keyName = "F1"),
            BlackKeyEntity(113, keyName = "F2"),
            BlackKeyEntity(114, keyName = "F3"),
            BlackKeyEntity(187, keyName = "+", isShiftHold = true),
            BlackKeyEntity(88, keyImg = R.mipmap.ic_ctrl_x, isCtrlHold = true),
            BlackKeyEntity(115, keyName = "F4"),
            BlackKeyEntity(116, keyName = "F5"),
            BlackKeyEntity(117, keyName = "F6"),
            BlackKeyEntity(189, keyName = "-"),
            BlackKeyEntity(65, keyImg = R.mipmap.ic_ctrl_a, isCtrlHold = true),
            BlackKeyEntity(118, keyName = "F7"),
            BlackKeyEntity(119, keyName = "F8"),
            BlackKeyEntity(120, keyName = "F9"),
            BlackKeyEntity(56, keyName = "*", isShiftHold = true),
            BlackKeyEntity(86, keyImg = R.mipmap.ic_ctrl_v, isCtrlHold = true),
            BlackKeyEntity(121, keyName = "F10"),
            BlackKeyEntity(122, keyName = "F11"),
            BlackKeyEntity(123, keyName = "F12"),
            BlackKeyEntity(191, keyName = "/")
        ) as MutableList<BlackKeyEntity>
        rightKeys_3 = listOf(
            BlackKeyEntity(44, keyName = "PrtScn"),
            BlackKeyEntity(145, keyName = "Scr Lk"),
            BlackKeyEntity(19, keyName = "Break"),
            BlackKeyEntity(9, keyImg = R.mipmap.ic_alt_tab, isAltHold = true),
            BlackKeyEntity(115, keyImg = R.mipmap.ic_alt_f4, isAltHold = true),
            BlackKeyEntity(36, keyName = "Home"),
            BlackKeyEntity(45, keyName = "Insert", isHold = true),
            BlackKeyEntity(33, keyName = "Pg Up"),
            BlackKeyEntity(
                27,
                keyImg = R.mipmap.ic_ctrl_alt_del,
                isShiftHold = true,
                isCtrlHold = true
            ),
            BlackKeyEntity(77, keyImg = R.mipmap.ic_win_m, isWinHold = true),
            BlackKeyEntity(35, keyName = "End"),
            BlackKeyEntity(38, keyImg = R.mipmap.ic_up),
            BlackKeyEntity(34, keyName = "Pg Dn"),
            BlackKeyEntity(8, keyImg = R.mipmap.key_del, spanSize = 2),
            BlackKeyEntity(37, keyImg = R.mipmap.ic_left),
            BlackKeyEntity(40, keyImg = R.mipmap.ic_down),
            BlackKeyEntity(39, keyImg = R.mipmap.ic_right),
            BlackKeyEntity(13, keyName = "Enter", spanSize = 2)
        ) as MutableList<BlackKeyEntity>
    }

    /**
     * Fills all six adapters with the starting lists, and until it is called every grid is empty.
     * It always shows the letter lists and does not touch curKeyboardType or the number-row
     * visibility.
     */
    fun initKeys() {
        leftTopAdapter.setNewData(lefttop)
        left123Adapter.setNewData(left123)
        leftAdapter.setNewData(leftKeys_1)
        rightTopAdapter.setNewData(righttop)
        right123Adapter.setNewData(right123)
        rightAdapter.setNewData(rightKeys_1)
    }

    /**
     * Scale picks go straight to the given listener, not to this view, so curScale changes only
     * through setCurScale and resumeScale.
     */
    fun setScaleChangeListener(listener: OnScaleSelectListener) {
        scaleprogressbar.listener = listener
    }

    /**
     * Only the stored value is reset. The picker shows it on the next showKeyboardAnim(true),
     * which calls checkScale(curScale).
     */
    fun resumeScale() {
        curScale = 1f
    }

    /**
     * Stored without a range check. As with resumeScale, the picker reflects it at the next show.
     */
    fun setCurScale(scale: Float) {
        this.curScale = scale
    }

    /**
     * Constructor taking a default style attribute, with the same body as the other two. The three
     * bodies must stay identical or the keyboard will differ depending on how it was created.
     */
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_blackkeyboard, this, true)
        // The listeners set in this posted block capture this view, so clicks act on this
        // instance's state.
        post {
            leftkeytop.layoutManager = GridLayoutManager(leftkeytop.context, 5)
            leftkeytop.adapter = leftTopAdapter
            leftkey123.layoutManager = GridLayoutManager(leftkey123.context, 5)
            leftkey123.adapter = left123Adapter
            leftkeyList.layoutManager = GridLayoutManager(leftkeyList.context, 5)
            leftkeyList.adapter = leftAdapter
            (leftkeyList.layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int = leftAdapter.data[position].spanSize
                }
            rightkeytop.layoutManager = GridLayoutManager(rightkeytop.context, 5)
            rightkeytop.adapter = rightTopAdapter
            rightkey123.layoutManager = GridLayoutManager(rightkey123.context, 5)
            rightkey123.adapter = right123Adapter
            rightkeyList.layoutManager = GridLayoutManager(rightkeyList.context, 5)
            rightkeyList.adapter = rightAdapter
            (rightkeyList.layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int = rightAdapter.data[position].spanSize
                }
            blackkeyboard_auto_ck.isChecked = LoginManager.keyboardAutoShow
            blackkeyboard_auto_ck.onCheckedChange { _, isChecked -> LoginManager.keyboardAutoShow = isChecked }
            blackkeyboard_alpha_btn.onClick {
                alphaprogressbar.visibility =
                    if (alphaprogressbar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            alphaprogressbar.listener = this
            alphaprogressbar.checkAlpha(LoginManager.keyboardAlpha)
            blackkeyboard_scale_btn.onClick {
                scaleprogressbar.visibility =
                    if (scaleprogressbar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            scaleprogressbar.checkScale(curScale)
            closekeyboard_btn.onClick { showKeyboardAnim(false) {} }
            blackkeyboard_transkeyboard_btn.onClick {
                keyboardChange(if (curKeyboardType == KEYTYPE_FUNCTION) KEYTYPE_WORD else KEYTYPE_FUNCTION)
            }
        }
        //左右 Win、Shift、Ctrl、Alt 的按住状态
        functionKeyMap[91] = 0
        functionKeyMap[92] = 0
        functionKeyMap[160] = 0
        functionKeyMap[161] = 0
        functionKeyMap[162] = 0
        functionKeyMap[163] = 0
        functionKeyMap[164] = 0
        functionKeyMap[165] = 0
        lefttop = listOf(
            BlackKeyEntity(
                91, keyImg = R.mipmap.key_full_win, isFunctionKey = true, isHold = true, isModifier = true
            ),
            BlackKeyEntity(27, keyName = "Esc", isFunctionKey = true),
            BlackKeyEntity(
                160, keyName = "Shift", isFunctionKey = true, isHold = true, isModifier = true
            ),
            BlackKeyEntity(
                162, keyName = "Ctrl", isFunctionKey = true, isHold = true, isModifier = true
            ),
            BlackKeyEntity(164, keyName = "Alt", isFunctionKey = true, isHold = true, isModifier = true)
        ) as MutableList<BlackKeyEntity>
        left123 = listOf(
            BlackKeyEntity(49, keyName = "1"),
            BlackKeyEntity(50, keyName = "2"),
            BlackKeyEntity(51, keyName = "3"),
            BlackKeyEntity(52, keyName = "4"),
            BlackKeyEntity(53, keyName = "5")
        ) as MutableList<BlackKeyEntity>
        righttop = listOf(
            BlackKeyEntity(
                165, "Alt Gr", isFunctionKey = true, isHold = true, isModifier = true
            ),
            BlackKeyEntity(46, "Del", isFunctionKey = true),
            BlackKeyEntity(9, "Tab", isFunctionKey = true),
            BlackKeyEntity(50, "@", isFunctionKey = true, isShiftHold = true),
            BlackKeyEntity(
                -6,
                keyImg = R.mipmap.ic_keyboard_trans, isFunctionKey = true
            )
        ) as MutableList<BlackKeyEntity>
        right123 = listOf(
            BlackKeyEntity(54, keyName = "6"),
            BlackKeyEntity(55, keyName = "7"),
            BlackKeyEntity(56, keyName = "8"),
            BlackKeyEntity(57, keyName = "9"),
            BlackKeyEntity(48, keyName = "0")
        ) as MutableList<BlackKeyEntity>
        leftKeys_1 = listOf(
            BlackKeyEntity(81, keyName = "q", isLetter = true, isCharKey = true),
            BlackKeyEntity(87, keyName = "w", isLetter = true, isCharKey = true),
            BlackKeyEntity(69, keyName = "e", isLetter = true, isCharKey = true),
            BlackKeyEntity(82, keyName = "r", isLetter = true, isCharKey = true),
            BlackKeyEntity(84, keyName = "t", isLetter = true, isCharKey = true),
            BlackKeyEntity(9, keyName = "Tab"),
            BlackKeyEntity(65, keyName = "a", isLetter = true, isCharKey = true),
            BlackKeyEntity(83, keyName = "s", isLetter = true, isCharKey = true),
            BlackKeyEntity(68, keyName = "d", isLetter = true, isCharKey = true),
            BlackKeyEntity(70, keyName = "f", isLetter = true, isCharKey = true),
            BlackKeyEntity(20, keyName = "大写"),
            BlackKeyEntity(90, keyName = "z", isLetter = true, isCharKey = true),
            BlackKeyEntity(88, keyName = "x", isLetter = true, isCharKey = true),
            BlackKeyEntity(67, keyName = "c", isLetter = true, isCharKey = true),
            BlackKeyEntity(86, keyName = "v", isLetter = true, isCharKey = true),
            BlackKeyEntity(
                32, keyName = "中/英", isWinHold = true
            ),
            BlackKeyEntity(-101, keyName = "123", isHold = true, holdState = is123Show),
            BlackKeyEntity(190, keyName = ".", isCharKey = true),
            BlackKeyEntity(32, keyImg = R.mipmap.ic_space, spanSize = 2)
        ) as MutableList<BlackKeyEntity>
        rightKeys_1 = listOf(
            BlackKeyEntity(89, keyName = "y", isLetter = true, isCharKey = true),
            BlackKeyEntity(85, keyName = "u", isLetter = true, isCharKey = true),
            BlackKeyEntity(73, keyName = "i", isLetter = true, isCharKey = true),
            BlackKeyEntity(79, keyName = "o", isLetter = true, isCharKey = true),
            BlackKeyEntity(80, keyName = "p", isLetter = true, isCharKey = true),
            BlackKeyEntity(71, keyName = "g", isLetter = true, isCharKey = true),
            BlackKeyEntity(72, keyName = "h", isLetter = true, isCharKey = true),
            BlackKeyEntity(74, keyName = "j", isLetter = true, isCharKey = true),
            BlackKeyEntity(75, keyName = "k", isLetter = true, isCharKey = true),
            BlackKeyEntity(76, keyName = "l", isLetter = true, isCharKey = true),
            BlackKeyEntity(66, keyName = "b", isLetter = true, isCharKey = true),
            BlackKeyEntity(78, keyName = "n", isLetter = true, isCharKey = true),
            BlackKeyEntity(77, keyName = "m", isLetter = true, isCharKey = true),
            BlackKeyEntity(
                8,
                keyImg = R.mipmap.key_del,
                spanSize = 2,
                isFunctionKey = true
            ),
            BlackKeyEntity(32, keyImg = R.mipmap.ic_space),
            BlackKeyEntity(188, keyName = ",", isCharKey = true),
            BlackKeyEntity(-103, keyName = "符", isFunctionKey = true),
            BlackKeyEntity(13, keyName = "Enter", spanSize = 2, isFunctionKey = true)
        ) as MutableList<BlackKeyEntity>
        leftKeys_2 = listOf(
            BlackKeyEntity(192, keyName = "~", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(192, keyName = "`", isCharKey = true),
            BlackKeyEntity(49, keyName = "!", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(51, keyName = "#", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(52, keyName = "$", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(57, keyName = "(", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(48, keyName = ")", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(187, keyName = "+", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(187, keyName = "=", isCharKey = true),
            BlackKeyEntity(219, keyName = "{", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(220, keyName = "\\", isCharKey = true),
            BlackKeyEntity(188, keyName = "<", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(190, keyName = ">", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(222, keyName = "\"", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(222, keyName = "'", isCharKey = true),
            BlackKeyEntity(191, keyName = "/", isCharKey = true),
            BlackKeyEntity(186, keyName = ":", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(190, keyName = ".", isCharKey = true),
            BlackKeyEntity(32, keyImg = R.mipmap.ic_space, spanSize = 2)
        ) as MutableList<BlackKeyEntity>
        rightKeys_2 = listOf(
            BlackKeyEntity(53, keyName = "%", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(54, keyName = "^", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(55, keyName = "&", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(56, keyName = "*", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(189, keyName = "-", isCharKey = true),
            BlackKeyEntity(221, keyName = "}", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(219, keyName = "[", isCharKey = true),
            BlackKeyEntity(221, keyName = "]", isCharKey = true),
            BlackKeyEntity(189, keyName = "_", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(186, keyName = ";", isCharKey = true),
            BlackKeyEntity(222, keyName = "\"", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(222, keyName = "'", isCharKey = true),
            BlackKeyEntity(220, keyName = "|", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(
                8,
                keyImg = R.mipmap.key_del,
                spanSize = 2,
                isFunctionKey = true
            ),
            BlackKeyEntity(188, keyName = ",", isCharKey = true),
            BlackKeyEntity(191, keyName = "?", isCharKey = true, isShiftHold = true),
            BlackKeyEntity(-107, keyName = "ABC"),
            BlackKeyEntity(13, keyName = "Enter", spanSize = 2, isFunctionKey = true)
        ) as MutableList<BlackKeyEntity>
        leftKeys_3 = listOf(
            BlackKeyEntity(67, keyImg = R.mipmap.ic_ctrl_c, isCtrlHold = true),
            BlackKeyEntity(112, keyName = "F1"),
            BlackKeyEntity(113, keyName = "F2"),
            BlackKeyEntity(114, keyName = "F3"),
            BlackKeyEntity(187, keyName = "+", isShiftHold = true),
            BlackKeyEntity(88, keyImg = R.mipmap.ic_ctrl_x, isCtrlHold = true),
            BlackKeyEntity(115, keyName = "F4"),
            BlackKeyEntity(116, keyName = "F5"),
            BlackKeyEntity(117, keyName = "F6"),
            BlackKeyEntity(189, keyName = "-"),
            BlackKeyEntity(65, keyImg = R.mipmap.ic_ctrl_a, isCtrlHold = true),
            BlackKeyEntity(118, keyName = "F7"),
            BlackKeyEntity(119, keyName = "F8"),
            BlackKeyEntity(120, keyName = "F9"),
            BlackKeyEntity(56, keyName = "*", isShiftHold = true),
            BlackKeyEntity(86, keyImg = R.mipmap.ic_ctrl_v, isCtrlHold = true),
            BlackKeyEntity(121, keyName = "F10"),
            BlackKeyEntity(122, keyName = "F11"),
            BlackKeyEntity(123, keyName = "F12"),
            BlackKeyEntity(191, keyName = "/")
        ) as MutableList<BlackKeyEntity>
        rightKeys_3 = listOf(
            BlackKeyEntity(44, keyName = "PrtScn"),
            BlackKeyEntity(145, keyName = "Scr Lk"),
            BlackKeyEntity(19, keyName = "Break"),
            BlackKeyEntity(9, keyImg = R.mipmap.ic_alt_tab, isAltHold = true),
            BlackKeyEntity(115, keyImg = R.mipmap.ic_alt_f4, isAltHold = true),
            BlackKeyEntity(36, keyName = "Home"),
            BlackKeyEntity(45, keyName = "Insert", isHold = true),
            BlackKeyEntity(33, keyName = "Pg Up"),
            BlackKeyEntity(
                27,
                keyImg = R.mipmap.ic_ctrl_alt_del,
                isShiftHold = true,
                isCtrlHold = true
            ),
            BlackKeyEntity(77, keyImg = R.mipmap.ic_win_m, isWinHold = true),
            BlackKeyEntity(35, keyName = "End"),
            BlackKeyEntity(38, keyImg = R.mipmap.ic_up),
            BlackKeyEntity(34, keyName = "Pg Dn"),
            BlackKeyEntity(8, keyImg = R.mipmap.key_del, spanSize = 2),
            BlackKeyEntity(37, keyImg = R.mipmap.ic_left),
            BlackKeyEntity(40, keyImg = R.mipmap.ic_down),
            BlackKeyEntity(39, keyImg = R.mipmap.ic_right),
            BlackKeyEntity(13, keyName = "Enter", spanSize = 2)
        ) as MutableList<BlackKeyEntity>
    }

    /**
     * Showing always refreshes the alpha picker, scale picker and checkbox from stored values, but
     * animates and runs callBack only when the view was GONE or INVISIBLE. Hiding always drops
     * top-row holds, but animates, sets GONE and runs callBack only when the view was VISIBLE. In
     * every other case callBack is never called.
     */
    fun showKeyboardAnim(isShow: Boolean, callBack: () -> Unit) {
        LogUtil.i(TAG, "showKeyboardAnim " + isShow)
        if (isShow) {
            LogUtil.i(
                TAG, "lastAlpha " + lastAlpha
                        + " LoginManager.keyboardAlpha:" + LoginManager.keyboardAlpha
            )
            // Applies an alpha stored elsewhere since the last onAlphaSelect. lastAlpha starts at
            // 0, so the first show applies any stored value other than 0.
            if (lastAlpha != LoginManager.keyboardAlpha) {
                onAlphaSelect(LoginManager.keyboardAlpha)
                alphaprogressbar.checkAlpha(LoginManager.keyboardAlpha)
            }
            scaleprogressbar.checkScale(curScale)
            blackkeyboard_auto_ck.isChecked = LoginManager.keyboardAutoShow
            // The view is made VISIBLE before the 100 ms animation starts, and callBack runs only
            // when that animation ends.
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                visibility = View.VISIBLE
                val animation: Animation = AnimationUtils.translateAnimationOut(100L)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        callBack()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })
                startAnimation(animation)
            }
        } else {
            // Holds are dropped with isHide true even when the view is already hidden.
            cancelHolder(true)
            if (visibility == View.VISIBLE) {
                val animation: Animation = AnimationUtils.translateAnimationIn(100L)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // The view becomes GONE only after the 100 ms animation ends, and then
                        // callBack runs. HideAnimationEndListener does the same and also clears
                        // the animation.
                        visibility = View.GONE
                        callBack()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })
                startAnimation(animation)
            }
        }
    }

    /**
     * Maps the alpha to backgrounds: 20 and 60 have their own drawables and every other value uses
     * the 80 ones. The raw value is still stored and spread, so alpha 40 shows the 80 backgrounds
     * while LoginManager.keyboardAlpha and every entity's alphaValue become 40. A repeat of the
     * last value returns early, including 0 on the first call.
     */
    override fun onAlphaSelect(alpha: Int) {
        LogUtil.i(TAG, "onAlphaSelect " + alpha)
        if (lastAlpha == alpha) {
            return
        }
        // Saved before the UI changes, so the next showKeyboardAnim finds lastAlpha and the stored
        // value equal and skips reapplying.
        LoginManager.keyboardAlpha = alpha
        lastAlpha = alpha
        when (alpha) {
            20 -> {
                leftll.setBackgroundResource(R.drawable.bg_cor8_black20)
                rightll.setBackgroundResource(R.drawable.bg_cor8_black20)
            }
            60 -> {
                leftll.setBackgroundResource(R.drawable.bg_cor8_black60)
                rightll.setBackgroundResource(R.drawable.bg_cor8_black60)
            }
            //其余透明度按 80 处理
            else -> {
                leftll.setBackgroundResource(R.drawable.bg_cor8_black80)
                rightll.setBackgroundResource(R.drawable.bg_cor8_black80)
            }
        }
        // Every key list gets the value, including layouts not on screen, so entities of a layout
        // shown later already carry it. Then all six adapters rebind.
        lefttop.forEach { it.alphaValue = alpha }
        left123.forEach { it.alphaValue = alpha }
        righttop.forEach { it.alphaValue = alpha }
        right123.forEach { it.alphaValue = alpha }
        leftKeys_1.forEach { it.alphaValue = alpha }
        rightKeys_1.forEach { it.alphaValue = alpha }
        leftKeys_2.forEach { it.alphaValue = alpha }
        rightKeys_2.forEach { it.alphaValue = alpha }
        leftKeys_3.forEach { it.alphaValue = alpha }
        rightKeys_3.forEach { it.alphaValue = alpha }
        leftTopAdapter.notifyDataSetChanged()
        left123Adapter.notifyDataSetChanged()
        leftAdapter.notifyDataSetChanged()
        rightTopAdapter.notifyDataSetChanged()
        right123Adapter.notifyDataSetChanged()
        rightAdapter.notifyDataSetChanged()
        // The controls around the grids follow the same split: 20, 60, and everything else treated
        // as 80.
        val idres = when (alpha) {
            20 -> R.drawable.bg_cor4_black20_border_979797
            60 -> R.drawable.bg_cor4_black60_border_979797
            //其余透明度按 80 处理
            else -> R.drawable.bg_cor4_black80_border_979797
        }
        blackkeyboard_alpha_btn.setBackgroundResource(idres)
        blackkeyboard_transkeyboard_btn.setBackgroundResource(idres)
        alphaprogressbar.setBackgroundResource(idres)
        scaleprogressbar.setBackgroundResource(idres)
        blackkeyboard_scale_btn.setBackgroundResource(idres)
        autoll.setBackgroundResource(idres)
        closekeyboard_btn.setBackgroundResource(idres)
    }

    /**
     * Syncs the keyboard with lock states given from outside, where 1 means on. capsState 1 sets
     * isCapUpper, and the case and caps label are updated as on a Caps Lock release. An
     * insertState of 1 marks the Insert key in rightKeys_3 as held, and any other value leaves it
     * as it is.
     */
    fun changesKeyState(capsState: Int, numLockState: Int, insertState: Int) {
        isCapUpper = capsState == 1
        // Shift entries that are both 0 keep isCapLocksed equal to isCapUpper. For example,
        // capsState 1 with right Shift at 1 gives isCapUpper true and isCapLocksed false.
        val b =
            functionKeyMap[160] == 0 && functionKeyMap[161] == 0
        isCapLocksed = if (b) {
            isCapUpper
        } else {
            !isCapUpper
        }
        capsChange()
        // Unlike the Caps Lock branch, this refresh is not posted, so the method has to run on the
        // UI thread. Position 10 is the caps key only while letters are shown.
        leftKeys_1[10].keyName = if (isCapUpper) "小写" else "大写"
        //键帽状态改变时需要强制更新ui
        leftAdapter.notifyItemChanged(10)
        if (insertState == 1) {
            // Only the entity is changed, and no adapter is notified in this method.
            rightKeys_3[6].holdState = true
        }
    }

}
