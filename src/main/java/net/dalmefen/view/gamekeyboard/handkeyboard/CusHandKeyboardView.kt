/*
 * Builds a two-panel on-screen keyboard: a left and a right RecyclerView, each a five-column grid
 * of HandKey cells from a HandKeyboardAdapter, with both adapters sharing one
 * OnCusHandKeyboardListener. setCusHandKeyboardListener must be called once to build both key
 * lists and wire the grids, and until then the panels are empty. The view starts GONE with both
 * panels collapsed to zero width. showAnim expands or collapses them from their outer edges, using
 * isHiding to stop a late hide from undoing a newer show. alphaChange rebinds every key so its
 * background follows LoginManager.keyboardAlpha.
 */
package net.dalmefen.view.gamekeyboard.handkeyboard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.view.decoration.GridSpacingItemDecoration

class CusHandKeyboardView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    private val TAG = "CusHandKeyboardView"

    private val KEY_TRANS = -6

    /**
     * Set by the first setCusHandKeyboardListener call so lists, adapters and decorations are
     * built only once; later calls, even with another listener, return at once.
     */
    private var isInited = false

    /**
     * Columns per grid row; the span maps are laid out so each row's spans add up to this.
     */
    private val SPANCOUNT = 5

    private val SPACING = 1

    /**
     * Position-to-span entries for the left grid, read by its SpanSizeLookup. Keys are hard-coded
     * list indexes, so adding or removing a key before them moves the wide spans onto the wrong
     * cells.
     */
    private val leftspanMap = mutableMapOf<Int, Int>()

    private val rightspanMap = mutableMapOf<Int, Int>()

    private var leftAdapter: HandKeyboardAdapter? = null

    private var rightAdapter:HandKeyboardAdapter? = null

    /**
     * True from the start of a hide until it ends or a show cancels it; the hide's end listener
     * checks it before setting GONE.
     */
    private var isHiding = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_cushandkeyboard, this, true)
        // Posted so the right panel has been measured: its pivotX is its width, so it scales from
        // its right edge while the left one scales from x=0. Both start collapsed and the view
        // GONE, which showAnim's show branch relies on.
        post {
            findViewById<RecyclerView>(R.id.handrecycler_left).pivotX = 0f
            findViewById<RecyclerView>(R.id.handrecycler_left).scaleX = 0f
            findViewById<RecyclerView>(R.id.handrecycler_right).pivotX = findViewById<RecyclerView>(R.id.handrecycler_right).width.toFloat()
            findViewById<RecyclerView>(R.id.handrecycler_right).scaleX = 0f
            this.visibility = View.GONE
        }

    }

    fun setCusHandKeyboardListener(listener: OnCusHandKeyboardListener) {
        if (isInited) {
            return
        }
        isInited = true
        // Key codes are Windows virtual-key codes
        val leftplate = arrayListOf(HandKey(27, "Esc").apply {
            // Esc at position 0 spans two columns, so with the three image keys after it the first
            // row fills 2+1+1+1 = 5.
            leftspanMap[0] = 2
        }, HandKey(192, R.mipmap.img_key_backquote.toString(), true)
        , HandKey(219, R.mipmap.img_key_bracket_left.toString(), true)
        , HandKey(221, R.mipmap.img_key_bracket_right.toString(), true)
        , HandKey(49, "1")
        , HandKey(50, "2")
        , HandKey(51, "3")
        , HandKey(52, "4")
        , HandKey(53, "5")
        , HandKey(81, "Q")
        , HandKey(87, "W")
        , HandKey(69, "E")
        , HandKey(82, "R")
        , HandKey(84, "T")
        , HandKey(65, "A")
        , HandKey(83, "S")
        , HandKey(68, "D")
        , HandKey(70, "F")
        , HandKey(71, "G")
        , HandKey(9, "Tab")
        , HandKey(90, "Z")
        , HandKey(88, "X")
        , HandKey(67, "C")
        , HandKey(86, "V")
        , HandKey(20, "Caps").apply {
                // Positions 4–23 fill four rows of five one-column keys, so Caps (24, two columns)
                // and space (25, three) form a row of 2+3, and Shift (26, two) with Ctrl, Win and
                // Alt makes 2+1+1+1.
                leftspanMap[24] = 2
            }
        , HandKey(32, "空格").apply {
                leftspanMap[25] = 3
            }
        , HandKey(16, "Shift").apply {
                leftspanMap[26] = 2
            }
        , HandKey(17, "Ctrl")
        , HandKey(91, R.mipmap.key_full_win.toString(), true)
        , HandKey(18, "Alt")
        , HandKey(KEY_TRANS, R.mipmap.ic_keyboard_trans.toString(), true)
        , HandKey(112, "F1")
        , HandKey(113, "F2")
        , HandKey(114, "F3")
        , HandKey(115, "F4")
        , HandKey(116, "F5")
        , HandKey(117, "F6")
        , HandKey(118, "F7")
        , HandKey(119, "F8")
        , HandKey(120, "F9")
        , HandKey(121, "F10")
        , HandKey(122, "F11")
        , HandKey(123, "F12"))
        // true marks the left side; every bound key view receives this flag.
        leftAdapter = HandKeyboardAdapter(leftplate, true, listener)
        LogUtil.i(TAG, "adapterdata:${leftAdapter?.data?.size}")
        findViewById<RecyclerView>(R.id.handrecycler_left).run {
            layoutManager = GridLayoutManager(context, SPANCOUNT)
            addItemDecoration(GridSpacingItemDecoration(SPANCOUNT, SPACING, false))
            adapter = leftAdapter
        }

        (findViewById<RecyclerView>(R.id.handrecycler_left).layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // A position with no map entry takes one column.
            override fun getSpanSize(position: Int): Int {
                return leftspanMap[position] ?: 1
            }
        }

        val rightplate = arrayListOf(HandKey(191, R.mipmap.img_key_slash.toString(), true)
        , HandKey(222, R.mipmap.img_key_quote.toString(), true)
        , HandKey(220, R.mipmap.img_key_backslash.toString(), true)
        , HandKey(187, R.mipmap.img_key_equals.toString(), true)
        , HandKey(189, R.mipmap.img_key_minus.toString(), true)
        , HandKey(48, "0")
        , HandKey(57, "9")
        , HandKey(56, "8")
        , HandKey(55, "7")
        , HandKey(54, "6")
        , HandKey(80, "P")
        , HandKey(79, "O")
        , HandKey(73, "I")
        , HandKey(85, "U")
        , HandKey(89, "Y")
        , HandKey(186, R.mipmap.img_key_semicolon.toString(), true)
        , HandKey(76, "L")
        , HandKey(75, "K")
        , HandKey(74, "J")
        , HandKey(72, "H")
        , HandKey(13, "Enter").apply {
                // Enter (20, two columns) with M, N and B fills 2+1+1+1; Backspace (24) and space
                // (25) then make 2+3, and Shift (26) with ↑, Ctrl and Alt makes 2+1+1+1.
                rightspanMap[20] = 2
            }
        , HandKey(77, "M")
        , HandKey(78, "N")
        , HandKey(66, "B")
        , HandKey(8, R.mipmap.key_del.toString(), true).apply {
                rightspanMap[24] = 2
            }
        , HandKey(32, "空格").apply {
                rightspanMap[25] = 3
            }
        , HandKey(16, "Shift").apply {
                rightspanMap[26] = 2
            }
        , HandKey(38, "↑")
        , HandKey(17, "Ctrl")
        , HandKey(18, "Alt")
        , HandKey(188, R.mipmap.img_key_comma.toString(), true)
        , HandKey(39, "→")
        , HandKey(40, "↓")
        , HandKey(37, "←")
        , HandKey(190, R.mipmap.img_key_period.toString(), true)
        , HandKey(45, "Ins")
        , HandKey(46, "Del")
        , HandKey(34, "Pg↓")
        , HandKey(33, "Pg↑")
        , HandKey(36, "Hom")
        , HandKey(35, "End")
        , HandKey(44, "Prs")
        , HandKey(19, "Pas")
        , HandKey(145, "Scr"))
        rightAdapter = HandKeyboardAdapter(rightplate, false, listener)
        findViewById<RecyclerView>(R.id.handrecycler_right).run {
            layoutManager = GridLayoutManager(context, SPANCOUNT)
            addItemDecoration(GridSpacingItemDecoration(SPANCOUNT, SPACING, false))
            adapter = rightAdapter
        }

        (findViewById<RecyclerView>(R.id.handrecycler_right).layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return rightspanMap[position] ?: 1
            }
        }

        // Posted so it runs after this setup returns, applying the stored alpha to both panels.
        post {
            alphaChange(LoginManager.keyboardAlpha)
        }

    }

    /**
     * Rebinds every cell in both grids, so HandKeyboardAdapter.convert reapplies
     * LoginManager.keyboardAlpha to each key background.
     */
    fun alphaChange(progress: Int) {
        leftAdapter?.notifyDataSetChanged()
        rightAdapter?.notifyDataSetChanged()
        // The thumb drawable can only be set from API 29 (Q). Alpha is scaled from a percentage
        // with integer math, e.g. keyboardAlpha 50 gives 255*50/100 = 127.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            findViewById<RecyclerView>(R.id.handrecycler_left)?.verticalScrollbarThumbDrawable = ColorDrawable(Color.argb((255 * LoginManager.keyboardAlpha / 100), 0, 0, 0))
            findViewById<RecyclerView>(R.id.handrecycler_right)?.verticalScrollbarThumbDrawable = ColorDrawable(Color.argb((255 * LoginManager.keyboardAlpha / 100), 0, 0, 0))
        }
    }

    /**
     * Animates both panels over 300 ms; callBack runs only when a hide finishes without being
     * interrupted, never after a show.
     */
    fun showAnim(isshow: Boolean, callBack: () -> Unit) {
        if (isshow) {
            // Also runs while a hide is still animating: clearing isHiding makes that hide's end
            // listener return without hiding the view.
            if (visibility == View.GONE || isHiding) {
                isHiding = false
                visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.handrecycler_left).pivotX = 0f
                findViewById<RecyclerView>(R.id.handrecycler_left).scaleX = 0f
                // setListener(null) drops the hide listener the left animator would otherwise keep
                // and fire at the end of this show.
                findViewById<RecyclerView>(R.id.handrecycler_left).animate().scaleX(1f).setDuration(300).setListener(null).start()
                findViewById<RecyclerView>(R.id.handrecycler_right).pivotX = findViewById<RecyclerView>(R.id.handrecycler_right).width.toFloat()
                findViewById<RecyclerView>(R.id.handrecycler_right).scaleX = 0f
                findViewById<RecyclerView>(R.id.handrecycler_right).animate().scaleX(1f).setDuration(300).start()
            }
        } else {
            // A hide while already GONE does nothing and never calls callBack.
            if (visibility == View.VISIBLE) {
                isHiding = true
                // Only the left animation carries the end listener; both run 300 ms, so the right
                // panel finishes at about the same time.
                findViewById<RecyclerView>(R.id.handrecycler_left).animate().scaleX(0f).setDuration(300).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        if (!isHiding) return
                        isHiding = false
                        visibility = View.GONE
                        callBack()
                    }
                }).start()
                findViewById<RecyclerView>(R.id.handrecycler_right).pivotX = findViewById<RecyclerView>(R.id.handrecycler_right).width.toFloat()
                findViewById<RecyclerView>(R.id.handrecycler_right).animate().scaleX(0f).setDuration(300).start()
            }
        }
    }
}
