/*
 * Builds an on-screen PC-style keyboard as a FrameLayout. Key tables for shortcuts, the function
 * row, the main block and the navigation/numpad block feed grid RecyclerViews through adapters.
 * Key views report presses to onBlackKeyboard and latch changes to onFunctionKeyStateChange.
 * onBlackKeyboard turns taps into key-down/key-up calls to sendKeyEvent, which hands each event
 * and the current modifier states to keyboardListener. functionKeyMap holds the shared modifier
 * and lock state; the effective caps and Num Lock flags are derived from it and pushed to the
 * visible key views. Each constructor inflates the layout and does its sizing and wiring in posted
 * runnables, and the transparency and auto-show settings are kept in LoginManager.
 */
package net.dalmefen.view.blackfullkeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.interfaces.OnCustomKeyboardListener
import net.dalmefen.utils.AnimationUtils
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.checkVisible
import net.dalmefen.utils.onClick
import net.dalmefen.view.CusSegmentAlphaProgressbar
import net.dalmefen.view.CusSegmentProgressbar
import net.dalmefen.view.OnAlphaSelectListener
import net.dalmefen.view.OnScaleSelectListener
import net.dalmefen.view.decoration.GridSpacingItemDecoration

// Key codes are Windows virtual-key codes; negative codes are actions handled by this keyboard.
class BlackFullKeyboard : FrameLayout ,OnBlackFullKeyboardListener, OnAlphaSelectListener {
    /**
     * Log tag for the LogUtil calls in onFunctionKeyStateChange and changesKeyState.
     */
    private val TAG = "BlackFullKeyboard"
    /**
     * Nine entries, one per column of the nine-column shortcuts grid, so they fill a single row.
     * Each entry lists key codes to press together. The click handler presses them all in list
     * order, then releases them in that same order. For example, the first entry, [162, 67], is
     * the key labelled Ctrl followed by the key labelled c in leftKeys.
     */
    private val shortCuts = listOf(
        ShortCutsEntity(
            listOf(162, 67),
            R.mipmap.ic_copy,
            "复制"
        ),
        ShortCutsEntity(
            listOf(162, 86),
            R.mipmap.ic_past,
            "粘贴"
        ),
        ShortCutsEntity(
            listOf(162, 88),
            R.mipmap.ic_cut,
            "剪切"
        ),
        ShortCutsEntity(
            listOf(162, 65),
            R.mipmap.ic_selectall,
            "全选"
        ),

        ShortCutsEntity(
            listOf(
                162,
                160,
                27
            ),
            R.mipmap.ic_taskmanager,
            "任务\n管理器"
        ),
        ShortCutsEntity(
            listOf(164, 9),
            R.mipmap.ic_transtask,
            "切屏"
        ),
        ShortCutsEntity(
            listOf(91, 77),
            R.mipmap.ic_smallesttask,
            "最小化"
        ),

        ShortCutsEntity(
            listOf(164, 115),
            R.mipmap.ic_closetask,
            "关闭\n窗口"
        ),
        ShortCutsEntity(
            listOf(91, 32),
            R.mipmap.ic_input,
            "切换\n输入法"
        )
    )

    /**
     * Function row for the Fn panel, a 31-span grid. Codes 112 to 123 carry the F1 to F12 labels.
     * The two negative codes are actions that onBlackKeyboard expands into typed key sequences.
     * The span lookup gives every entry two spans and the last one three, so the 14 entries use 13
     * × 2 + 3 = 29 of the 31 spans.
     */
    private val fnKeys = listOf(
        BlackFullKeyEntity(112, "F1", canShift = false, noTouch = true),
        BlackFullKeyEntity(113, "F2", canShift = false),
        BlackFullKeyEntity(114, "F3", canShift = false),
        BlackFullKeyEntity(115, "F4", canShift = false),
        BlackFullKeyEntity(116, "F5", canShift = false),
        BlackFullKeyEntity(117, "F6", canShift = false),
        BlackFullKeyEntity(118, "F7", canShift = false),
        BlackFullKeyEntity(119, "F8", canShift = false),
        BlackFullKeyEntity(120, "F9", canShift = false),
        BlackFullKeyEntity(121, "F10", canShift = false),
        BlackFullKeyEntity(122, "F11", canShift = false),
        BlackFullKeyEntity(123, "F12", canShift = false),
        BlackFullKeyEntity(
            -108,
            "WWW.",
            nomromalTexSize = 3,
            canShift = false
        ),
        BlackFullKeyEntity(
            -109,
            ".COM",
            nomromalTexSize = 4,
            canShift = false
        )
    ) as MutableList<BlackFullKeyEntity>

    /**
     * Main key block, 62 entries in visual order. The grid has 31 spans and the span lookup gives
     * every key two spans and the last key (Ctrl, 163) three, ignoring nomromalTexSize. So Space
     * takes the same two spans as a letter, and rows break where GridLayoutManager runs out of
     * spans. Pairs such as "1" and "!" hold a key's plain and shifted symbol. Codes -111, -110 and
     * -105 are actions: onBlackKeyboard expands -111, and -110 and -105 only open or close the
     * shortcut and Fn panels through onFunctionKeyStateChange.
     */
    private val leftKeys = listOf(
        BlackFullKeyEntity(27, "Esc", canShift = false, noTouch = true),
        BlackFullKeyEntity(192, "`", "~"),
        BlackFullKeyEntity(49, "1", "!"),
        BlackFullKeyEntity(50, "2", "@"),
        BlackFullKeyEntity(51, "3", "#"),
        BlackFullKeyEntity(52, "4", "$"),
        BlackFullKeyEntity(53, "5", "%"),
        BlackFullKeyEntity(54, "6", "^"),
        BlackFullKeyEntity(55, "7", "&"),
        BlackFullKeyEntity(56, "8", "*"),
        BlackFullKeyEntity(57, "9", "("),
        BlackFullKeyEntity(48, "0", ")"),
        BlackFullKeyEntity(189, "-", "_"),
        BlackFullKeyEntity(187, "=", "+"),
        BlackFullKeyEntity(8, "Back", nomromalTexSize = 3, canShift = false),
        BlackFullKeyEntity(
            9,
            "Tab",
            nomromalTexSize = 3,
            canShift = false,
            noTouch = true
        ),
        BlackFullKeyEntity(81, "q", isChar = true),
        BlackFullKeyEntity(87, "w", isChar = true),
        BlackFullKeyEntity(69, "e", isChar = true),
        BlackFullKeyEntity(82, "r", isChar = true),
        BlackFullKeyEntity(84, "t", isChar = true),
        BlackFullKeyEntity(89, "y", isChar = true),
        BlackFullKeyEntity(85, "u", isChar = true),
        BlackFullKeyEntity(73, "i", isChar = true),
        BlackFullKeyEntity(79, "o", isChar = true),
        BlackFullKeyEntity(80, "p", isChar = true),
        BlackFullKeyEntity(219, "[", "{"),
        BlackFullKeyEntity(221, "]", "}"),
        BlackFullKeyEntity(220, "\\", "|", nomromalTexSize = 4),
        BlackFullKeyEntity(
            20,
            "Caps",
            nomromalTexSize = 4,
            isCapLock = true,
            canShift = false,
            noTouch = true
        ),
        BlackFullKeyEntity(65, "a", isChar = true),
        BlackFullKeyEntity(83, "s", isChar = true),
        BlackFullKeyEntity(68, "d", isChar = true),
        BlackFullKeyEntity(70, "f", isChar = true),
        BlackFullKeyEntity(71, "g", isChar = true),
        BlackFullKeyEntity(72, "h", isChar = true),
        BlackFullKeyEntity(74, "j", isChar = true),
        BlackFullKeyEntity(75, "k", isChar = true),
        BlackFullKeyEntity(76, "l", isChar = true),
        BlackFullKeyEntity(186, ";", ":"),
        BlackFullKeyEntity(222, "'", "\""),
        BlackFullKeyEntity(
            13,
            "Enter",
            textDrawable = R.mipmap.img_key_return,
            nomromalTexSize = 5,
            canShift = false
        ),
        BlackFullKeyEntity(
            160,
            "Shift/符号",
            nomromalTexSize = 5,
            isCapLock = true,
            isModifier = true,
            canShift = false,
            noTouch = true
        ),
        BlackFullKeyEntity(90, "z", isChar = true),
        BlackFullKeyEntity(88, "x", isChar = true),
        BlackFullKeyEntity(67, "c", isChar = true),
        BlackFullKeyEntity(86, "v", isChar = true),
        BlackFullKeyEntity(66, "b", isChar = true),
        BlackFullKeyEntity(78, "n", isChar = true),
        BlackFullKeyEntity(77, "m", isChar = true),
        BlackFullKeyEntity(188, ",", "<"),
        BlackFullKeyEntity(190, ".", ">"),
        BlackFullKeyEntity(191, "/", "?"),
        BlackFullKeyEntity(
            161,
            "Shift",
            nomromalTexSize = 6,
            isCapLock = true,
            isModifier = true,
            canShift = false
        ),
        BlackFullKeyEntity(
            162,
            "Ctrl",
            nomromalTexSize = 3,
            isCapLock = true,
            isModifier = true,
            canShift = false,
            noTouch = true
        ),
        BlackFullKeyEntity(91, drawable = R.mipmap.key_full_win,
                nomromalTexSize = 3,
                isCapLock = true,
                isModifier = true,
                canShift = false),
        BlackFullKeyEntity(-111, "中/英",
                nomromalTexSize = 3,
                isCapLock = false,
                isModifier = false,
                canShift = false),
        BlackFullKeyEntity(32, "Space", nomromalTexSize = 10, canShift = false),
        BlackFullKeyEntity(-110, "快捷键",
                nomromalTexSize = 3,
                isCapLock = true,
                canShift = false),
        BlackFullKeyEntity(-105, "Fn",
                nomromalTexSize = 3,
                isCapLock = true,
                canShift = false),
        BlackFullKeyEntity(
            165,
            "Alt",
            nomromalTexSize = 3,
            isCapLock = true,
            isModifier = true,
            canShift = false
        ),
        BlackFullKeyEntity(
            163,
            "Ctrl",
            nomromalTexSize = 3,
            isCapLock = true,
            isModifier = true,
            canShift = false
        )
    ) as MutableList<BlackFullKeyEntity>

    /**
     * Navigation keys and numpad for the 12-span right grid. Every entry takes one span except the
     * last (the "." key, position 28 of 29), which takes two. The two -1 entries with empty text
     * are blank cells on either side of the up-arrow key in list order. The numpad digits and "."
     * (codes 96 to 105 and 110) are in numPadList. Their corner labels match the code that
     * getNumLockTransCode sends while Num Lock is off: 103 with corner "Home" becomes 36, the Home
     * key listed above it.
     */
    private val rightKeys = listOf(
        BlackFullKeyEntity(
            44,
            "PrtSc",
            canShift = false,
            noTouch = true
        ),
        BlackFullKeyEntity(145, "Scroll", canShift = false),
        BlackFullKeyEntity(19, "Pause", canShift = false),
        BlackFullKeyEntity(144, "Num",
                nomromalTexSize = 2,
                isCapLock = true,
                canShift = false),
        BlackFullKeyEntity(111, "/", nomromalTexSize = 2, canShift = false),
        BlackFullKeyEntity(106, "*", canShift = false),

        BlackFullKeyEntity(
            45,
            "Insert",
            isCapLock = true,
            canShift = false,
            noTouch = true
        ),
        BlackFullKeyEntity(36, "Home", canShift = false),
        BlackFullKeyEntity(33, "PgUp", canShift = false),
        BlackFullKeyEntity(
            103,
            "7",
            cornerText = "Home",
            canShift = false,
            hasNum = true
        ),
        BlackFullKeyEntity(
            104,
            "8",
            cornerDrawable = R.mipmap.img_key_up,
            canShift = false,
            hasNum = true
        ),
        BlackFullKeyEntity(
            105,
            "9",
            cornerText = "PgUp",
            canShift = false,
            hasNum = true
        ),
        BlackFullKeyEntity(46, "Del",
                canShift = false,
                noTouch = true),
        BlackFullKeyEntity(35, "End", canShift = false),
        BlackFullKeyEntity(34, "PgDn", canShift = false),

        BlackFullKeyEntity(
            100,
            "4",
            cornerDrawable = R.mipmap.img_key_left,
            canShift = false,
            hasNum = true
        ),
        BlackFullKeyEntity(101, "5"),
        BlackFullKeyEntity(
            102,
            "6",
            cornerDrawable = R.mipmap.img_key_right,
            canShift = false,
            hasNum = true
        ),

        BlackFullKeyEntity(-1, "", canShift = false, noTouch = true),
        BlackFullKeyEntity(38, drawable = R.mipmap.img_key_up, canShift = false),
        BlackFullKeyEntity(-1, "", canShift = false),

        BlackFullKeyEntity(
            97,
            "1",
            cornerText = "End",
            canShift = false,
            hasNum = true
        ),
        BlackFullKeyEntity(
            98,
            "2",
            cornerDrawable = R.mipmap.img_key_down,
            canShift = false,
            hasNum = true
        ),
        BlackFullKeyEntity(
            99,
            "3",
            cornerText = "PgDn",
            canShift = false,
            hasNum = true
        ),

        BlackFullKeyEntity(
            37,
            drawable = R.mipmap.img_key_left,
            canShift = false,
            noTouch = true
        ),
        BlackFullKeyEntity(40, drawable = R.mipmap.img_key_down, canShift = false),
        BlackFullKeyEntity(39, drawable = R.mipmap.img_key_right, canShift = false),
        BlackFullKeyEntity(
            96,
            "0",
            cornerText = "Ins",
            nomromalTexSize = 4,
            canShift = false,
            hasNum = true
        ),
        BlackFullKeyEntity(
            110,
            ".",
            cornerText = "Del",
            canShift = false,
            hasNum = true
        )
    ) as MutableList<BlackFullKeyEntity>

    /**
     * Each grid adapter gets its key list and this keyboard as listener, so the key views it binds
     * call back into onBlackKeyboard and onFunctionKeyStateChange. The lists are the same objects
     * that onAlphaSelect edits in place before rebinding.
     */
    internal val fnAdapter = BlackFullAdapter(fnKeys, this)
    internal val leftAdapter = BlackFullAdapter(leftKeys, this)
    internal val rightAdapter = BlackFullAdapter(rightKeys, this)
    /**
     * Shortcut grid adapter; onAlphaSelect sets its alphavalue and rebinds it, and the
     * constructors attach the click handler that sends each entry's key codes.
     */
    private var shortcutsAdapter = ShortCutsAdapter(shortCuts)
    // Modifier and lock keys (Win, Shift, Ctrl, Alt, Caps, Num, Insert)
    private val functionKeyMap = HashMap<Int, Int>().apply {
        // Each code that sendKeyEvent reads is seeded with 0, so its != 0 tests see "released"
        // rather than a missing entry. A value of 1 means latched or on, as the == 1 tests in
        // onFunctionKeyStateChange show. Codes -105 and -110 are not seeded; the first state
        // change for either one adds it.
        put(91, 0)
        put(92, 0)
        put(160, 0)
        put(161, 0)
        put(162, 0)
        put(163, 0)
        put(164, 0)
        put(165, 0)
        // Caps (20), Num Lock (144) and Insert (45) are also overwritten together by
        // changesKeyState with states reported from outside.
        put(20, 0)
        put(144, 0)
        put(45, 0)
    }
    /**
     * Receives every event from sendKeyEvent; while it is null, events are dropped without error.
     * setCustomKeyboardListener sets it too.
     */
    var keyboardListener: OnCustomKeyboardListener? = null
    /**
     * Last transparency applied by onAlphaSelect. Because it starts at 0, the first
     * showKeyboardAnim(true) reapplies the stored transparency unless that stored value is 0.
     */
    private var lastAlpha = 0;
    /**
     * Offset for the right area in its collapsed position: the area's own width plus the qb_px_10
     * dimension. It stays 0 until the posted sizing code in the constructor has run.
     */
    var smallTransDistance: Float = 0f
    /**
     * Effective caps state sent to the key views: Caps Lock XOR Shift. Caps on with no Shift held
     * gives true, Caps on with Shift gives false, and Caps off with Shift gives true.
     */
    private var isCapLocksed = false
    /**
     * Follows Num Lock (144) as last reported to onFunctionKeyStateChange. While it is false,
     * onBlackKeyboard translates numpad codes before sending them.
     */
    private var isNumLocksed = false
    /**
     * Scale given to the scale picker at setup and on every show; setCurScale changes it and
     * resumeScale sets it back to 1.
     */
    private var curScale = 1f
    /**
     * Numpad codes that onBlackKeyboard routes through getNumLockTransCode. The standalone minus,
     * plus and Enter views (109, 107, 13) are not listed here, so those codes are always sent
     * unchanged.
     */
    private var numPadList = listOf(96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 110)

    /**
     * Constructor for creating the view in code. It inflates the layout into this FrameLayout,
     * then defers the wiring to a posted runnable. The two other constructors repeat these steps
     * one for one, so any change here must be made in all three.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_blackfullkeyboard, this, true)

        // The nested post on blackfull_left defers the size calculation once more, so the grid's
        // width is read later than the rest of the wiring.
        post {
            findViewById<RecyclerView>(R.id.blackfull_left).post {
                // Right-side widths are 31sts of the left grid's width: 14/31 for the whole right
                // area, 12/31 for the right grid and 2/31 for the narrow column beside it, so 12 +
                // 2 fills the 14. For a 1240 px left grid that gives 560, 480 and 80 px. The local
                // named keyWidth holds the whole right area's width.
                val rightLayoutWidth = findViewById<RecyclerView>(R.id.blackfull_left).width * 14f
                val spanCount = 31F
                val keyWidth = (rightLayoutWidth / spanCount)
                findViewById<RelativeLayout>(R.id.blackfull_right_layout).layoutParams.apply {
                    width = keyWidth.toInt()
                    // The height is pinned to the current measured height, so only the width is
                    // changed.
                    height = findViewById<RelativeLayout>(R.id.blackfull_right_layout).height
                }
                findViewById<RecyclerView>(R.id.blackfull_right1).layoutParams.apply {
                    width = ((findViewById<RecyclerView>(R.id.blackfull_left).width * 12f) / spanCount).toInt()
                    height = findViewById<RecyclerView>(R.id.blackfull_right1).height
                }
                findViewById<LinearLayout>(R.id.blackfull_right2).layoutParams.apply {
                    width = ((findViewById<RecyclerView>(R.id.blackfull_left).width * 2f) / spanCount).toInt()
                    height = findViewById<LinearLayout>(R.id.blackfull_right2).height
                }
                // Collapsed offset: the right area's width plus the qb_px_10 margin. It is applied
                // at once, so the right area starts shifted right by that distance, matching the
                // unchecked open_ck.
                smallTransDistance = keyWidth + getContext().resources.getDimension(R.dimen.qb_px_10)
                findViewById<RelativeLayout>(R.id.blackfull_right_layout).translationX =
                    smallTransDistance
            }
            // Collapses or expands the right area. Each branch is guarded by the state of the
            // shortcut and Fn panels, so a toggle can leave the layout unchanged.
            findViewById<CheckBox>(R.id.open_ck).onCheckedChange { _, isChecked ->
                if (!isChecked) {
                    // Collapsing happens only while the shortcut or the Fn panel is showing; with
                    // both gone, unchecking changes nothing.
                    if (findViewById<RecyclerView>(R.id.blackfull_shortcuts).visibility == VISIBLE || findViewById<RecyclerView>(
                            R.id.blackfull_fn
                        ).visibility == VISIBLE
                    ) {
                        if (findViewById<RecyclerView>(R.id.blackfull_left).layoutManager != null) {
                            // The loop visits positions 0 until the layout manager's child count;
                            // findViewByPosition gives null for any position without a laid-out
                            // view, and those are skipped.
                            for (i in 0 until findViewById<RecyclerView>(R.id.blackfull_left).layoutManager!!.childCount) {
                                findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(
                                    i
                                )?.let {
                                    it.findViewById<RelativeLayout>(
                                        R.id.blacfullkey_layout
                                    ).visibility = GONE
                                }
                            }
                        }
                        if (findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager != null) {
                            for (i in 0 until findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager!!.childCount) {
                                findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.findViewByPosition(
                                    i
                                )?.let {
                                    it.findViewById<RelativeLayout>(
                                        R.id.blacfullkey_layout
                                    ).visibility = GONE
                                }
                            }
                        }
                        // Slides the right area to the collapsed offset over 250 ms. The offset is
                        // still 0 if this runs before the sizing runnable.
                        findViewById<RelativeLayout>(R.id.blackfull_right_layout).animate()
                            .translationX(smallTransDistance)
                            .setDuration(250)
                            .start()
                        // checkVisible gets VISIBLE, GONE, -1 and 200 ms for the shortcut panel.
                        // The Fn panel is not touched in this branch and keeps its visibility.
                        findViewById<RecyclerView>(R.id.blackfull_shortcuts).checkVisible(
                            VISIBLE,
                            GONE,
                            -1,
                            200L
                        )
                    }
                } else {
                    // Expanding happens only while both panels are gone; with either one showing,
                    // checking changes nothing.
                    if (findViewById<RecyclerView>(R.id.blackfull_shortcuts).visibility == GONE && findViewById<
                            RecyclerView
                        >(R.id.blackfull_fn).visibility == GONE
                    ) {
                        if (findViewById<RecyclerView>(R.id.blackfull_left).layoutManager != null) {
                            for (i in 0 until findViewById<RecyclerView>(R.id.blackfull_left).layoutManager!!.childCount) {
                                findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(
                                    i
                                )?.let {
                                    // Cells hidden by a collapse are shown again and animated to
                                    // full alpha over 50 ms.
                                    it.findViewById<RelativeLayout>(R.id.blacfullkey_layout).visibility = VISIBLE
                                    it.findViewById<RelativeLayout>(R.id.blacfullkey_layout).animate().alpha(1f).setDuration(50).start()
                                }
                            }
                        }

                        if (findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager != null) {
                            for (i in 0 until findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager!!.childCount) {
                                findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager!!.findViewByPosition(
                                    i
                                )?.let {
                                    it.findViewById<RelativeLayout>(R.id.blacfullkey_layout).visibility = VISIBLE
                                    it.findViewById<RelativeLayout>(R.id.blacfullkey_layout).animate().alpha(
                                        1f).setDuration(50).start()

                                }
                            }
                        }

                        // Slides the right area back to its laid-out position over 250 ms.
                        findViewById<RelativeLayout>(R.id.blackfull_right_layout).animate()
                            .translationX(0f)
                            .setDuration(250)
                            .start()
                        // Expanding calls checkVisible with GONE for the shortcut panel only.
                        findViewById<RecyclerView>(R.id.blackfull_shortcuts).checkVisible(
                            GONE
                        )

                    }
                }
            }
            // Sends a shortcut as a chord: every code goes down in list order, then every code
            // comes up in the same order, not reversed. For [162, 67]: down 162, down 67, up 162,
            // up 67. These calls leave functionKeyMap unchanged, so the modifier flags sent with
            // them reflect only the keys latched on the keyboard.
            shortcutsAdapter.setOnItemChildClickListener { adapter, _, position ->
                val itemData = adapter.getItem(position) as ShortCutsEntity
                itemData.keycodes.forEach {
                    sendKeyEvent(it, true)
                }
                itemData.keycodes.forEach {
                    sendKeyEvent(it, false)
                }
            }
            findViewById<RecyclerView>(R.id.blackfull_shortcuts).apply {
                // Nine columns for the nine shortCuts entries. The spacing decoration gets the
                // same column count and the qb_px_4 spacing.
                layoutManager = GridLayoutManager(this.context, 9)
                addItemDecoration(
                    GridSpacingItemDecoration(
                        9,
                        this.context.resources.getDimension(R.dimen.qb_px_4).toInt(),
                        false
                    )
                )
                adapter = shortcutsAdapter
            }
            findViewById<RecyclerView>(R.id.blackfull_fn).apply {
                // The 31-span grid matches the left grid, so Fn keys line up with the main block's
                // two-span keys.
                layoutManager = GridLayoutManager(this.context, 31)
                adapter = fnAdapter
            }
            (findViewById<RecyclerView>(R.id.blackfull_fn).layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // position + 1 == size picks the last item. For the 14 Fn keys that is
                        // position 13, which gets three spans.
                        if (position + 1 == fnKeys.size) {
                            return 3
                        }
                        return 2
                    }
                }
            findViewById<RecyclerView>(R.id.blackfull_left).apply {
                layoutManager = GridLayoutManager(this.context, 31)
                adapter = leftAdapter
            }
            (findViewById<RecyclerView>(R.id.blackfull_left).layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The last of the 62 left keys, position 61, gets the extra span; every
                        // other left key takes two of the 31 spans.
                        if (position + 1 == leftKeys.size) {
                            return 3
                        }
                        return 2
                    }
                }
            findViewById<RecyclerView>(R.id.blackfull_right1).apply {
                // Twelve spans matching the 12 columns of the right grid; each right key takes
                // one.
                layoutManager = GridLayoutManager(this.context, 12)
                adapter = rightAdapter
            }
            (findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Only position 28, the final "." key, takes two spans.
                        if (position + 1 == rightKeys.size) {
                            return 2
                        }
                        return 1
                    }
                }
            // Queued after the right grid is set up, this sets the starting state: checkbox
            // unchecked, shortcut and Fn panels gone.
            findViewById<RecyclerView>(R.id.blackfull_right1).post {
                findViewById<CheckBox>(R.id.open_ck).isChecked = false
                findViewById<RecyclerView>(R.id.blackfull_shortcuts).visibility = GONE
                findViewById<RecyclerView>(R.id.blackfull_fn).visibility = GONE
            }
            // The numpad minus, plus and Enter keys are standalone key views outside the grids.
            // Each one gets its entity here and reports to this keyboard. onAlphaSelect updates
            // them by id, while capsChange, numLockChange and cancelHolder do not reach them.
            findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_minus).apply {
                keyboardListener = this@BlackFullKeyboard
                setBlackKey(
                    BlackFullKeyEntity(
                        109,
                        "-",
                        canShift = false,
                        noTouch = true
                    )
                )
            }
            findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_plus).apply {
                keyboardListener = this@BlackFullKeyboard
                setBlackKey(
                    BlackFullKeyEntity(
                        107,
                        "+",
                        canShift = false,
                        noTouch = true
                    )
                )
            }
            findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_enter).apply {
                keyboardListener = this@BlackFullKeyboard
                setBlackKey(
                    BlackFullKeyEntity(
                        13,
                        "Enter",
                        canShift = false,
                        noTouch = true
                    )
                )
            }
            // The checkbox is set from the stored value before its listener is attached, so this
            // first assignment is not written back to LoginManager.
            findViewById<CheckBox>(R.id.blackfullkeyboard_auto_ck).isChecked =
                LoginManager.keyboardAutoShow
            // Every later toggle is stored at once in LoginManager.keyboardAutoShow, which
            // showKeyboardAnim(true) reads back into the checkbox.
            findViewById<CheckBox>(R.id.blackfullkeyboard_auto_ck).onCheckedChange { _, isChecked ->
                LoginManager.keyboardAutoShow = isChecked
            }
            // Shows or hides the transparency picker; picks made in it arrive at onAlphaSelect
            // through the listener set below.
            findViewById<ImageView>(R.id.blackfullkeyboard_alpha_btn).onClick {
                if (findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility == GONE) {
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility =
                        VISIBLE
                } else {
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility =
                        GONE
                }
            }
            // The listener is assigned before checkAlpha is called with the stored transparency.
            findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).post {
                findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).listener = this@BlackFullKeyboard
                findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).checkAlpha(LoginManager.keyboardAlpha)
            }

            // Shows or hides the scale picker. That picker reports to the listener given to
            // setScaleChangeListener, not to this keyboard.
            findViewById<ImageView>(R.id.blackfullkeyboard_scale_btn).onClick {
                if (findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility == GONE) {

                    findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility =
                        VISIBLE
                } else {
                    findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility = GONE
                }
            }
            // Marks the current scale, which is 1 unless setCurScale ran before this posted block.
            findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).checkScale(curScale)
            findViewById<LinearLayout>(R.id.keyboardlayout).onClick {
                // Consume taps on the keyboard background
            }
            // Hides both pickers, then runs the hide animation. That animation also clears held
            // keys with cancelHolder(true).
            findViewById<ImageView>(R.id.fullclosekeyboard_btn).onClick {
                if (findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility == VISIBLE) {
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility =
                        GONE
                }
                if (findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility == VISIBLE) {
                    findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility =
                        GONE
                }
                // The callback is empty because nothing else needs to happen once the close
                // animation ends.
                showKeyboardAnim(false) {}
            }
            // Hides the keyboard at once: no animation and no cancelHolder(true) pass, unlike the
            // close button.
            findViewById<TextView>(R.id.blackfullkeyboard_transkeyboard_btn).onClick {
                visibility = GONE
            }
            // Background for the stored transparency. Only 20 and 60 have their own drawables; any
            // other value, for example 40, uses the 80 one. lastAlpha is not set here, and the
            // control buttons are restyled only by onAlphaSelect.
            findViewById<LinearLayout>(R.id.keyboardlayout).backgroundResource =
                when (LoginManager.keyboardAlpha) {
                20 -> R.drawable.bg_cor8_black20
                60 -> R.drawable.bg_cor8_black60
                else -> R.drawable.bg_cor8_black80
            }
        }
    }

    /**
     * Constructor used when the view is inflated from XML. It does the same inflate and posted
     * setup as the code-only constructor, step for step.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_blackfullkeyboard, this, true)
        post {
            findViewById<RecyclerView>(R.id.blackfull_left).post {
                val rightLayoutWidth = findViewById<RecyclerView>(R.id.blackfull_left).width * 14f
                val spanCount = 31F
                val keyWidth = (rightLayoutWidth / spanCount)
                findViewById<RelativeLayout>(R.id.blackfull_right_layout).layoutParams.apply {
                    width = keyWidth.toInt()
                    height = findViewById<RelativeLayout>(R.id.blackfull_right_layout).height
                }
                findViewById<RecyclerView>(R.id.blackfull_right1).layoutParams.apply {
                    width = ((findViewById<RecyclerView>(R.id.blackfull_left).width * 12f) / spanCount).toInt()
                    height = findViewById<RecyclerView>(R.id.blackfull_right1).height
                }
                findViewById<LinearLayout>(R.id.blackfull_right2).layoutParams.apply {
                    width = ((findViewById<RecyclerView>(R.id.blackfull_left).width * 2f) / spanCount).toInt()
                    height = findViewById<LinearLayout>(R.id.blackfull_right2).height
                }
                smallTransDistance = keyWidth + getContext().resources.getDimension(R.dimen.qb_px_10)
                findViewById<RelativeLayout>(R.id.blackfull_right_layout).translationX =
                    smallTransDistance
            }
            findViewById<CheckBox>(R.id.open_ck).onCheckedChange { _, isChecked ->
                if (!isChecked) {
                    if (findViewById<RecyclerView>(R.id.blackfull_shortcuts).visibility == VISIBLE || findViewById<RecyclerView>(
                            R.id.blackfull_fn
                        ).visibility == VISIBLE
                    ) {
                        if (findViewById<RecyclerView>(R.id.blackfull_left).layoutManager != null) {
                            for (i in 0 until findViewById<RecyclerView>(R.id.blackfull_left).layoutManager!!.childCount) {
                                findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(
                                    i
                                )?.let {
                                    it.findViewById<RelativeLayout>(
                                        R.id.blacfullkey_layout
                                    ).visibility = GONE
                                }
                            }
                        }
                        if (findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager != null) {
                            for (i in 0 until findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager!!.childCount) {
                                findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.findViewByPosition(
                                    i
                                )?.let {
                                    it.findViewById<RelativeLayout>(
                                        R.id.blacfullkey_layout
                                    ).visibility = GONE
                                }
                            }
                        }
                        findViewById<RelativeLayout>(R.id.blackfull_right_layout).animate()
                            .translationX(smallTransDistance)
                            .setDuration(250)
                            .start()
                        findViewById<RecyclerView>(R.id.blackfull_shortcuts).checkVisible(
                            VISIBLE,
                            GONE,
                            -1,
                            200L
                        )
                    }
                } else {
                    if (findViewById<RecyclerView>(R.id.blackfull_shortcuts).visibility == GONE && findViewById<
                            RecyclerView
                        >(R.id.blackfull_fn).visibility == GONE
                    ) {
                        if (findViewById<RecyclerView>(R.id.blackfull_left).layoutManager != null) {
                            for (i in 0 until findViewById<RecyclerView>(R.id.blackfull_left).layoutManager!!.childCount) {
                                findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(
                                    i
                                )?.let {
                                    it.findViewById<RelativeLayout>(R.id.blacfullkey_layout).visibility = VISIBLE
                                    it.findViewById<RelativeLayout>(R.id.blacfullkey_layout).animate().alpha(1f).setDuration(50).start()
                                }
                            }
                        }

                        if (findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager != null) {
                            for (i in 0 until findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager!!.childCount) {
                                findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager!!.findViewByPosition(
                                    i
                                )?.let {
                                    it.findViewById<RelativeLayout>(R.id.blacfullkey_layout).visibility = VISIBLE
                                    it.findViewById<RelativeLayout>(R.id.blacfullkey_layout).animate().alpha(
                                        1f).setDuration(50).start()

                                }
                            }
                        }

                        findViewById<RelativeLayout>(R.id.blackfull_right_layout).animate()
                            .translationX(0f)
                            .setDuration(250)
                            .start()
                        findViewById<RecyclerView>(R.id.blackfull_shortcuts).checkVisible(
                            GONE
                        )

                    }
                }
            }
            shortcutsAdapter.setOnItemChildClickListener { adapter, _, position ->
                val itemData = adapter.getItem(position) as ShortCutsEntity
                itemData.keycodes.forEach {
                    sendKeyEvent(it, true)
                }
                itemData.keycodes.forEach {
                    sendKeyEvent(it, false)
                }
            }
            findViewById<RecyclerView>(R.id.blackfull_shortcuts).apply {
                layoutManager = GridLayoutManager(this.context, 9)
                addItemDecoration(
                    GridSpacingItemDecoration(
                        9,
                        this.context.resources.getDimension(R.dimen.qb_px_4).toInt(),
                        false
                    )
                )
                adapter = shortcutsAdapter
            }
            findViewById<RecyclerView>(R.id.blackfull_fn).apply {
                layoutManager = GridLayoutManager(this.context, 31)
                adapter = fnAdapter
            }
            (findViewById<RecyclerView>(R.id.blackfull_fn).layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        if (position + 1 == fnKeys.size) {
                            return 3
                        }
                        return 2
                    }
                }
            findViewById<RecyclerView>(R.id.blackfull_left).apply {
                layoutManager = GridLayoutManager(this.context, 31)
                adapter = leftAdapter
            }
            (findViewById<RecyclerView>(R.id.blackfull_left).layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        if (position + 1 == leftKeys.size) {
                            return 3
                        }
                        return 2
                    }
                }
            findViewById<RecyclerView>(R.id.blackfull_right1).apply {
                layoutManager = GridLayoutManager(this.context, 12)
                adapter = rightAdapter
            }
            (findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        if (position + 1 == rightKeys.size) {
                            return 2
                        }
                        return 1
                    }
                }
            findViewById<RecyclerView>(R.id.blackfull_right1).post {
                findViewById<CheckBox>(R.id.open_ck).isChecked = false
                findViewById<RecyclerView>(R.id.blackfull_shortcuts).visibility = GONE
                findViewById<RecyclerView>(R.id.blackfull_fn).visibility = GONE
            }
            findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_minus).apply {
                keyboardListener = this@BlackFullKeyboard
                setBlackKey(
                    BlackFullKeyEntity(
                        109,
                        "-",
                        canShift = false,
                        noTouch = true
                    )
                )
            }
            findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_plus).apply {
                keyboardListener = this@BlackFullKeyboard
                setBlackKey(
                    BlackFullKeyEntity(
                        107,
                        "+",
                        canShift = false,
                        noTouch = true
                    )
                )
            }
            findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_enter).apply {
                keyboardListener = this@BlackFullKeyboard
                setBlackKey(
                    BlackFullKeyEntity(
                        13,
                        "Enter",
                        canShift = false,
                        noTouch = true
                    )
                )
            }

            findViewById<CheckBox>(R.id.blackfullkeyboard_auto_ck).isChecked =
                LoginManager.keyboardAutoShow
            findViewById<CheckBox>(R.id.blackfullkeyboard_auto_ck).onCheckedChange { _, isChecked ->
                LoginManager.keyboardAutoShow = isChecked
            }
            findViewById<ImageView>(R.id.blackfullkeyboard_alpha_btn).onClick {
                if (findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility == GONE) {
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility =
                        VISIBLE
                } else {
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility =
                        GONE
                }
            }
            findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).post {
                findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).listener = this@BlackFullKeyboard
                findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).checkAlpha(LoginManager.keyboardAlpha)
            }

            findViewById<ImageView>(R.id.blackfullkeyboard_scale_btn).onClick {
                if (findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility == GONE) {

                    findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility =
                        VISIBLE
                } else {
                    findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility = GONE
                }
            }
            findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).checkScale(curScale)
            findViewById<LinearLayout>(R.id.keyboardlayout).onClick {
                // Consume taps on the keyboard background
            }
            findViewById<ImageView>(R.id.fullclosekeyboard_btn).onClick {
                if (findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility == VISIBLE) {
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility =
                        GONE
                }
                if (findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility == VISIBLE) {
                    findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility =
                        GONE
                }
                showKeyboardAnim(false) {}
            }
            findViewById<TextView>(R.id.blackfullkeyboard_transkeyboard_btn).onClick {
                visibility = GONE
            }

            findViewById<LinearLayout>(R.id.keyboardlayout).backgroundResource =
                when (LoginManager.keyboardAlpha) {
                20 -> R.drawable.bg_cor8_black20
                60 -> R.drawable.bg_cor8_black60
                else -> R.drawable.bg_cor8_black80
            }
        }
    }

    /**
     * Constructor for XML with a default style attribute. It repeats the same inflate and posted
     * setup as the other two.
     */
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context, attributeSet, defStyleAttr
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_blackfullkeyboard, this, true)
        post {
            findViewById<RecyclerView>(R.id.blackfull_left).post {
                val rightLayoutWidth = findViewById<RecyclerView>(R.id.blackfull_left).width * 14f
                val spanCount = 31F
                val keyWidth = (rightLayoutWidth / spanCount)
                findViewById<RelativeLayout>(R.id.blackfull_right_layout).layoutParams.apply {
                    width = keyWidth.toInt()
                    height = findViewById<RelativeLayout>(R.id.blackfull_right_layout).height
                }
                findViewById<RecyclerView>(R.id.blackfull_right1).layoutParams.apply {
                    width = ((findViewById<RecyclerView>(R.id.blackfull_left).width * 12f) / spanCount).toInt()
                    height = findViewById<RecyclerView>(R.id.blackfull_right1).height
                }
                findViewById<LinearLayout>(R.id.blackfull_right2).layoutParams.apply {
                    width = ((findViewById<RecyclerView>(R.id.blackfull_left).width * 2f) / spanCount).toInt()
                    height = findViewById<LinearLayout>(R.id.blackfull_right2).height
                }
                smallTransDistance = keyWidth + getContext().resources.getDimension(R.dimen.qb_px_10)
                findViewById<RelativeLayout>(R.id.blackfull_right_layout).translationX =
                    smallTransDistance
            }
            findViewById<CheckBox>(R.id.open_ck).onCheckedChange { _, isChecked ->
                if (!isChecked) {
                    if (findViewById<RecyclerView>(R.id.blackfull_shortcuts).visibility == VISIBLE || findViewById<RecyclerView>(
                            R.id.blackfull_fn
                        ).visibility == VISIBLE
                    ) {
                        if (findViewById<RecyclerView>(R.id.blackfull_left).layoutManager != null) {
                            for (i in 0 until findViewById<RecyclerView>(R.id.blackfull_left).layoutManager!!.childCount) {
                                findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(
                                    i
                                )?.let {
                                    it.findViewById<RelativeLayout>(
                                        R.id.blacfullkey_layout
                                    ).visibility = GONE
                                }
                            }
                        }
                        if (findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager != null) {
                            for (i in 0 until findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager!!.childCount) {
                                findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.findViewByPosition(
                                    i
                                )?.let {
                                    it.findViewById<RelativeLayout>(
                                        R.id.blacfullkey_layout
                                    ).visibility = GONE
                                }
                            }
                        }
                        findViewById<RelativeLayout>(R.id.blackfull_right_layout).animate()
                            .translationX(smallTransDistance)
                            .setDuration(250)
                            .start()
                        findViewById<RecyclerView>(R.id.blackfull_shortcuts).checkVisible(
                            VISIBLE,
                            GONE,
                            -1,
                            200L
                        )
                    }
                } else {
                    if (findViewById<RecyclerView>(R.id.blackfull_shortcuts).visibility == GONE && findViewById<
                            RecyclerView
                        >(R.id.blackfull_fn).visibility == GONE
                    ) {
                        if (findViewById<RecyclerView>(R.id.blackfull_left).layoutManager != null) {
                            for (i in 0 until findViewById<RecyclerView>(R.id.blackfull_left).layoutManager!!.childCount) {
                                findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(
                                    i
                                )?.let {
                                    it.findViewById<RelativeLayout>(R.id.blacfullkey_layout).visibility = VISIBLE
                                    it.findViewById<RelativeLayout>(R.id.blacfullkey_layout).animate().alpha(1f).setDuration(50).start()
                                }
                            }
                        }

                        if (findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager != null) {
                            for (i in 0 until findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager!!.childCount) {
                                findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager!!.findViewByPosition(
                                    i
                                )?.let {
                                    it.findViewById<RelativeLayout>(R.id.blacfullkey_layout).visibility = VISIBLE
                                    it.findViewById<RelativeLayout>(R.id.blacfullkey_layout).animate().alpha(
                                        1f).setDuration(50).start()

                                }
                            }
                        }

                        findViewById<RelativeLayout>(R.id.blackfull_right_layout).animate()
                            .translationX(0f)
                            .setDuration(250)
                            .start()
                        findViewById<RecyclerView>(R.id.blackfull_shortcuts).checkVisible(
                            GONE
                        )

                    }
                }
            }
            shortcutsAdapter.setOnItemChildClickListener { adapter, _, position ->
                val itemData = adapter.getItem(position) as ShortCutsEntity
                itemData.keycodes.forEach {
                    sendKeyEvent(it, true)
                }
                itemData.keycodes.forEach {
                    sendKeyEvent(it, false)
                }
            }
            findViewById<RecyclerView>(R.id.blackfull_shortcuts).apply {
                layoutManager = GridLayoutManager(this.context, 9)
                addItemDecoration(
                    GridSpacingItemDecoration(
                        9,
                        this.context.resources.getDimension(R.dimen.qb_px_4).toInt(),
                        false
                    )
                )
                adapter = shortcutsAdapter
            }
            findViewById<RecyclerView>(R.id.blackfull_fn).apply {
                layoutManager = GridLayoutManager(this.context, 31)
                adapter = fnAdapter
            }
            (findViewById<RecyclerView>(R.id.blackfull_fn).layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        if (position + 1 == fnKeys.size) {
                            return 3
                        }
                        return 2
                    }
                }
            findViewById<RecyclerView>(R.id.blackfull_left).apply {
                layoutManager = GridLayoutManager(this.context, 31)
                adapter = leftAdapter
            }
            (findViewById<RecyclerView>(R.id.blackfull_left).layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        if (position + 1 == leftKeys.size) {
                            return 3
                        }
                        return 2
                    }
                }
            findViewById<RecyclerView>(R.id.blackfull_right1).apply {
                layoutManager = GridLayoutManager(this.context, 12)
                adapter = rightAdapter
            }
            (findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        if (position + 1 == rightKeys.size) {
                            return 2
                        }
                        return 1
                    }
                }
            findViewById<RecyclerView>(R.id.blackfull_right1).post {
                findViewById<CheckBox>(R.id.open_ck).isChecked = false
                findViewById<RecyclerView>(R.id.blackfull_shortcuts).visibility = GONE
                findViewById<RecyclerView>(R.id.blackfull_fn).visibility = GONE
            }
            findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_minus).apply {
                keyboardListener = this@BlackFullKeyboard
                setBlackKey(
                    BlackFullKeyEntity(
                        109,
                        "-",
                        canShift = false,
                        noTouch = true
                    )
                )
            }
            findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_plus).apply {
                keyboardListener = this@BlackFullKeyboard
                setBlackKey(
                    BlackFullKeyEntity(
                        107,
                        "+",
                        canShift = false,
                        noTouch = true
                    )
                )
            }
            findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_enter).apply {
                keyboardListener = this@BlackFullKeyboard
                setBlackKey(
                    BlackFullKeyEntity(
                        13,
                        "Enter",
                        canShift = false,
                        noTouch = true
                    )
                )
            }
            findViewById<CheckBox>(R.id.blackfullkeyboard_auto_ck).isChecked =
                LoginManager.keyboardAutoShow
            findViewById<CheckBox>(R.id.blackfullkeyboard_auto_ck).onCheckedChange { _, isChecked ->
                LoginManager.keyboardAutoShow = isChecked
            }
            findViewById<ImageView>(R.id.blackfullkeyboard_alpha_btn).onClick {
                if (findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility == GONE) {
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility =
                        VISIBLE
                } else {
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility =
                        GONE
                }
            }
            findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).post {
                findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).listener = this@BlackFullKeyboard
                findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).checkAlpha(LoginManager.keyboardAlpha)
            }

            findViewById<ImageView>(R.id.blackfullkeyboard_scale_btn).onClick {
                if (findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility == GONE) {

                    findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility =
                        VISIBLE
                } else {
                    findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility = GONE
                }
            }
            findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).checkScale(curScale)
            findViewById<LinearLayout>(R.id.keyboardlayout).onClick {
                // Consume taps on the keyboard background
            }
            findViewById<ImageView>(R.id.fullclosekeyboard_btn).onClick {
                if (findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility == VISIBLE) {
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility =
                        GONE
                }
                if (findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility == VISIBLE) {
                    findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility =
                        GONE
                }
                showKeyboardAnim(false) {}
            }
            findViewById<TextView>(R.id.blackfullkeyboard_transkeyboard_btn).onClick {
                visibility = GONE
            }

            findViewById<LinearLayout>(R.id.keyboardlayout).backgroundResource =
                when (LoginManager.keyboardAlpha) {
                20 -> R.drawable.bg_cor8_black20
                60 -> R.drawable.bg_cor8_black60
                else -> R.drawable.bg_cor8_black80
            }
        }
    }

    /**
     * Handles a press (isPress true) or release from a key view. Action codes expand into fixed
     * sequences, numpad codes are translated while Num Lock is off, and all other codes are
     * forwarded unchanged. After any release, held key views in both grids are cleared.
     */
    override fun onBlackKeyboard(keyView: BlackFullKeyView, keycode: Int, isPress: Boolean) {
        // Shortcut and Fn keys only toggle panels via onFunctionKeyStateChange
        if (keycode == -110 || keycode == -105) {
            return
        }

        when (keycode) {
            -109 -> {
                // The sequence is sent only on release, so holding the key sends nothing until it
                // is let go.
                if (!isPress) {
                    // Taps the keys labelled ".", "c", "o" and "m" in the key tables, each as its
                    // own down/up pair, matching the entry's ".COM" text.
                    sendKeyEvent(190, true)
                    sendKeyEvent(190, false)
                    sendKeyEvent(67, true)
                    sendKeyEvent(67, false)
                    sendKeyEvent(79, true)
                    sendKeyEvent(79, false)
                    sendKeyEvent(77, true)
                    sendKeyEvent(77, false)
                }
            }
            -111 -> {
                // Both the press and the release are forwarded as codes 91 and 32, the same pair
                // as the last shortcut entry. On press, 91 goes down before 32; on release, 91
                // comes up before 32.
                sendKeyEvent(91, isPress)
                sendKeyEvent(32, isPress)
            }
            -108 -> {
                if (!isPress) {
                    sendKeyEvent(87, true)
                    sendKeyEvent(87, false)
                    sendKeyEvent(87, true)
                    sendKeyEvent(87, false)
                    sendKeyEvent(87, true)
                    sendKeyEvent(87, false)
                    sendKeyEvent(190, true)
                    sendKeyEvent(190, false)
                }
            }
            else -> {
                // With Num Lock on, numpad codes go out unchanged. With it off they are
                // translated, for example 104 becomes 38, the up-arrow key whose drawable is in
                // its corner. Press and release are each translated by the Num Lock state at that
                // moment.
                if (numPadList.contains(keycode)) {
                    if (isNumLocksed) {
                        sendKeyEvent(keycode, isPress)
                    } else {
                        sendKeyEvent(getNumLockTransCode(keycode), isPress)
                    }
                } else {
                    sendKeyEvent(keycode, isPress)
                }
            }
        }
        // Each release clears the held state of the laid-out grid key views, using cancelHolder's
        // default false argument.
        if (!isPress) {
            cancelHolder()
        }
    }

    /**
     * Receives a latching key's new state (0 off, 1 on). The state is stored first because every
     * branch below reads functionKeyMap.
     */
    override fun onFunctionKeyStateChange(keycode: Int, state: Int) {
        LogUtil.i(TAG,"statechange  code:$keycode  state:$state")
        functionKeyMap.put(keycode, state)
        // Shift change: isWeiCaps is true only when both 160 and 161 are 0. The left grid goes
        // into shift mode while either Shift is held, then the effective caps state is recomputed
        // and pushed out.
        if((keycode==160)||(keycode==161)){
            val isWeiCaps = (functionKeyMap[160] == 0) && (functionKeyMap[161] == 0)
            changShiftMode(!isWeiCaps)
            // XOR of Caps and Shift. Caps 1 with no Shift gives true; Caps 1 with Shift gives
            // false; Caps 0 with Shift gives true.
            isCapLocksed = isWeiCaps && (functionKeyMap[20]==1) ||(!isWeiCaps &&!(functionKeyMap[20]==1))
            capsChange()
        }
        // The Fn and shortcut actions are handled only here: their latched state opens or closes
        // the matching panel. The right area's slide is not triggered by this.
        if(keycode == -105){
            changeFn(functionKeyMap[-105] ==1)
        }
        if(keycode == -110){
            changeShortCuts(functionKeyMap[-110]==1)
        }

        // Caps Lock change: the same XOR with the current Shift states, without changing shift
        // mode.
        if((keycode==20)){
            val isWeiCaps = (functionKeyMap[160] == 0) && (functionKeyMap[161] == 0)
            isCapLocksed = isWeiCaps && (functionKeyMap[20]==1) ||(!isWeiCaps &&!(functionKeyMap[20]==1))
            capsChange()
        }
        // This is the only place isNumLocksed changes, and it decides numpad translation in
        // onBlackKeyboard.
        if((keycode==144)){
            isNumLocksed = (functionKeyMap[144] == 1)
            numLockChange()
        }
    }

    /**
     * Forwards one event to keyboardListener with the latched states of codes 91, 92, 160, 161,
     * 162, 163, 164 and 165, read from functionKeyMap. The flags do not come from the code being
     * sent, so sending 162 by itself does not set the 162 flag. The four literal false arguments
     * are the same on every call.
     */
    fun sendKeyEvent(keycode: Int, isPress: Boolean) {
        keyboardListener?.onKeyboardDown(
            keycode,
            isPress,
            false,
            false,
            false,
            false,
            this.functionKeyMap[91] != 0,
            this.functionKeyMap[92] != 0,
            this.functionKeyMap[160] != 0,
            this.functionKeyMap[161] != 0,
            this.functionKeyMap[162] != 0,
            this.functionKeyMap[163] != 0,
            this.functionKeyMap[164] != 0,
            this.functionKeyMap[165] != 0
        )
    }
     /**
      * Applies a chosen transparency to every part of the keyboard and stores it in
      * LoginManager.keyboardAlpha for showKeyboardAnim to compare against later.
      */
     override fun onAlphaSelect(alpha: Int) {
        // A repeated choice is ignored. Because lastAlpha starts at 0, a first choice of 0 is
        // ignored as well.
        if (lastAlpha == alpha) return
        LoginManager.keyboardAlpha = alpha
        lastAlpha = alpha
        // Same mapping as in the constructors: 20 and 60 have their own drawables, and any other
        // value uses the 80 one.
        findViewById<LinearLayout>(R.id.keyboardlayout).backgroundResource =
            when (alpha) {
                20 -> R.drawable.bg_cor8_black20
                60 -> R.drawable.bg_cor8_black60
                else -> R.drawable.bg_cor8_black80
            }
        // The shortcut adapter holds the alpha itself, while the key adapters take it from each
        // entity below.
        shortcutsAdapter.alphavalue = alpha
        shortcutsAdapter.notifyDataSetChanged()
        // The alpha is written onto the entities of all three key lists in place, and each adapter
        // is then fully rebound so the visible cells read it.
        fnKeys.forEach {
            it.alphaValue = alpha
        }
        fnAdapter.notifyDataSetChanged()
        leftKeys.forEach {
            it.alphaValue = alpha
        }
        leftAdapter.notifyDataSetChanged()
        rightKeys.forEach {
            it.alphaValue = alpha
        }
        rightAdapter.notifyDataSetChanged()
        // The standalone numpad keys are not in any list, so they are updated directly.
        findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_minus).updateAlpha(alpha)
        findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_plus).updateAlpha(alpha)
        findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_enter).updateAlpha(alpha)
        // The control buttons and pickers get a bordered background, chosen by the same rule: 20
        // and 60 have their own drawables, and any other value uses the 80 variant.
        val backgroundRes = when (alpha) {
            20 -> R.drawable.bg_cor4_black20_border_979797
            60 -> R.drawable.bg_cor4_black60_border_979797
            else -> R.drawable.bg_cor4_black80_border_979797
        }
        findViewById<ImageView>(R.id.blackfullkeyboard_alpha_btn).backgroundResource = backgroundRes
        findViewById<TextView>(R.id.blackfullkeyboard_transkeyboard_btn).backgroundResource = backgroundRes
        findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).backgroundResource = backgroundRes
        findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).backgroundResource = backgroundRes
        findViewById<ImageView>(R.id.blackfullkeyboard_scale_btn).backgroundResource = backgroundRes
        findViewById<LinearLayout>(R.id.toplayout).backgroundResource = backgroundRes
        findViewById<ImageView>(R.id.fullclosekeyboard_btn).backgroundResource = backgroundRes
    }

    /**
     * Pushes isCapLocksed to the key views of the left and right grids. Only positions 0 until the
     * child count that currently have a view are visited, so this pass does not reach the Fn grid
     * or the standalone keys.
     */
    private fun capsChange() {
        if (findViewById<RecyclerView>(R.id.blackfull_left).layoutManager != null) {
            val childCount = findViewById<RecyclerView>(R.id.blackfull_left).layoutManager!!.childCount
            for (i in 0 until childCount) {
                findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(
                    i
                )?.let {
                    it.findViewById<BlackFullKeyView>(R.id.blacfullkey).toggleCaps(isCapLocksed)
                }
            }
        }
        if (findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager != null) {
            val childCount =
                findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager!!.childCount
            for (i in 0 until childCount) {
                val view =
                    findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.findViewByPosition(
                        i
                    )
                view?.let {
                    it.findViewById<BlackFullKeyView>(R.id.blacfullkey).toggleCaps(isCapLocksed)
                }
            }
        }

    }

    /**
     * Same pass as capsChange, but only over the right grid, which holds the numpad, calling
     * toggleNumLocks with isNumLocksed.
     */
    private fun numLockChange() {
        if (findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager != null) {
            val childCount =
                findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager!!.childCount
            for (i in 0 until childCount) {
                val view =
                    findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.findViewByPosition(
                        i
                    )
                view?.let {
                    it.findViewById<BlackFullKeyView>(R.id.blacfullkey).toggleNumLocks(isNumLocksed)
                }
            }
        }

    }

    /**
     * Calls cancelViewHolder on the laid-out key views of the left and right grids and passes
     * isHide on unchanged. It is false after each key release and true when showKeyboardAnim hides
     * the keyboard.
     */
    private fun cancelHolder(isHide: Boolean? = false) {
        if (findViewById<RecyclerView>(R.id.blackfull_left).layoutManager != null) {
            val childCount = findViewById<RecyclerView>(R.id.blackfull_left).layoutManager!!.childCount
            for (i in 0 until childCount) {
                val view =
                    findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(
                        i
                    )
                view?.findViewById<BlackFullKeyView>(R.id.blacfullkey)?.let {
                    it.cancelViewHolder(isHide)
                }
            }
        }
        if (findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager != null) {
            val childCount =
                findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager!!.childCount
            for (i in 0 until childCount) {
                val view =
                    findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.findViewByPosition(
                        i
                    )
                view?.findViewById<BlackFullKeyView>(R.id.blacfullkey)?.let {
                    it.cancelViewHolder(isHide)
                }
            }
        }
    }

    /**
     * Shift mode reaches only the left grid's key views, through shiftDown; the right grid has no
     * shifted symbols in its entries.
     */
    private fun changShiftMode(isShifMode: Boolean) {
        if (findViewById<RecyclerView>(R.id.blackfull_left).layoutManager != null) {
            val childCount = findViewById<RecyclerView>(R.id.blackfull_left).layoutManager!!.childCount
            for (i in 0 until childCount) {
                val view =
                    findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(
                        i
                    )
                view?.let {
                    it.findViewById<BlackFullKeyView>(R.id.blacfullkey).shiftDown(isShifMode)
                }
            }
        }
    }

    /**
     * Changes only the Fn panel's visibility; the right area's slide and key cells are driven by
     * the open_ck listener.
     */
    private fun changeFn(isPress: Boolean) {
        findViewById<RecyclerView>(R.id.blackfull_fn).visibility = if (isPress) VISIBLE else GONE
    }

    /**
     * Changes only the shortcut panel's visibility, in the same way as changeFn.
     */
    private fun changeShortCuts(isPress:Boolean) {
        findViewById<RecyclerView>(R.id.blackfull_shortcuts).visibility = if (isPress) VISIBLE else GONE
    }

    /**
     * Shows or hides the keyboard with a 100 ms animation from AnimationUtils. callBack runs when
     * that animation ends, so it is never called if the view is already in the requested state.
     * Showing first syncs transparency, scale and auto-show from stored values; hiding first
     * clears held keys.
     */
    fun showKeyboardAnim(isShow: Boolean,callBack :()->Unit) {
        if (isShow) {
            // Reapplies the stored transparency if it changed since onAlphaSelect last ran, and
            // moves the picker to match.
            if (lastAlpha != LoginManager.keyboardAlpha) {
                onAlphaSelect(LoginManager.keyboardAlpha)
                findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).checkAlpha(
                    LoginManager.keyboardAlpha
                )
            }
            // Shows the picker the scale held in curScale, which setCurScale or resumeScale may
            // have changed while the keyboard was hidden.
            findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar)?.let {
                it.checkScale(curScale)
            }
            // Setting isChecked here fires the checkbox listener, which writes the same value back
            // to LoginManager.
            findViewById<CheckBox>(R.id.blackfullkeyboard_auto_ck).isChecked =
                LoginManager.keyboardAutoShow

            // Visibility is set to VISIBLE before the animation starts, so the animation is drawn.
            if (visibility == GONE || visibility == INVISIBLE) {
                visibility = VISIBLE
                startAnimation(AnimationUtils.translateAnimationOut(100L).apply {
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            callBack()
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }
                    })
                })
            }
        } else {
            // Held keys are cleared with isHide true before the hide animation starts, even when
            // the view is already hidden.
            cancelHolder(true)
            if (visibility == VISIBLE) {
                startAnimation(
                    AnimationUtils.translateAnimationIn(100L).apply {
                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation?) {
                            }

                            override fun onAnimationEnd(animation: Animation?) {
                                // GONE is set only after the animation ends, so the slide is seen;
                                // callBack follows.
                                visibility = GONE
                                callBack()
                            }

                            override fun onAnimationRepeat(animation: Animation?) {
                            }
                        })
                    })
            }
        }
    }

    /**
     * Applies lock states reported from outside (Caps 20, Num Lock 144, Insert 45) to
     * functionKeyMap and to the laid-out key views of both grids. isCapLocksed and isNumLocksed
     * are not recomputed here, so numpad translation still follows the last
     * onFunctionKeyStateChange for 144.
     */
    fun changesKeyState(capsState:Int,numLockState:Int,insertState:Int){
        LogUtil.i(TAG,"$capsState $numLockState $insertState")
        this.functionKeyMap.put(20,capsState)
        this.functionKeyMap.put(144,numLockState)
        this.functionKeyMap.put(45,insertState)
        // Each laid-out key view in the left grid, then the right, gets all three states through
        // changsKeyState.
        if (findViewById<RecyclerView>(R.id.blackfull_left).layoutManager != null) {
            val childCount = findViewById<RecyclerView>(R.id.blackfull_left).layoutManager!!.childCount
            for (i in 0 until childCount) {
                val view =
                    findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(
                        i
                    )
                view?.let {
                    it.findViewById<BlackFullKeyView>(R.id.blacfullkey).changsKeyState(capsState,numLockState,insertState)
                }
            }
        }
        if (findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager != null) {
            val childCount =
                findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager!!.childCount
            for (i in 0 until childCount) {
                val view =
                    findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.findViewByPosition(
                        i
                    )
                view?.let {
                    it.findViewById<BlackFullKeyView>(R.id.blacfullkey).changsKeyState(capsState,numLockState,insertState)
                }
            }
        }
    }

    /**
     * Only stores the value. The picker gets it on the next showKeyboardAnim(true), or at setup if
     * this runs before the constructor's posted block.
     */
    fun setCurScale(scale: Float) {
        this.curScale = scale
    }

    /**
     * Goes straight to the picker found by id. Every constructor has inflated the layout before
     * returning, so the picker exists.
     */
    fun setScaleChangeListener(listener: OnScaleSelectListener) {
        findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).listener = listener
    }

    /**
     * Resets the scale to 1; the picker shows this on the next showKeyboardAnim(true).
     */
    fun resumeScale() {
        curScale = 1f
    }
    /**
     * Same as assigning keyboardListener directly.
     */
    fun setCustomKeyboardListener(listener: OnCustomKeyboardListener) {
        this.keyboardListener = listener
    }

    // Maps numpad keys to their navigation meaning while Num Lock is off
    private fun getNumLockTransCode(keycode: Int): Int {
        // Each numpad code maps to the key in its corner label: 96 (corner "Ins") becomes 45,
        // Insert; 97 ("End") becomes 35, End; 105 ("PgUp") becomes 33, PgUp; 110 ("Del") becomes
        // 46, Del. Any code not listed is returned unchanged.
        return when (keycode) {
            96 -> 45
            97 -> 35
            98 -> 40
            99 -> 34
            100 -> 37
            101 -> 12
            102 -> 39
            103 -> 36
            104 -> 38
            105 -> 33
            110 -> 46
            else -> {
                keycode
            }
        }

    }
}
