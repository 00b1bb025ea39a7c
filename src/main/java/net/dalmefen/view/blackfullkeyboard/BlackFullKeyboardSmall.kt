/*
 * A compact on-screen PC keyboard view. Three key lists (the function row, the main block, and the
 * navigation and numpad block) are shown in RecyclerView grids, where each key's spanSize sets its
 * width. The numpad minus, plus and Enter keys are separate key views. Every key press comes back
 * through onBlackKeyboard, which records modifier state in functionKeyMap before sendKeyEvent
 * forwards the code and the Shift, Ctrl, Alt and Win flags to the listener. Sizing, grid setup and
 * the slide-out offset of the right block are all done in a posted block after inflation.
 * onAlphaSelect restyles the background and keys, and showKeyboardAnim slides the whole view in or
 * out.
 */
package net.dalmefen.view.blackfullkeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.HashMap

import kotlinx.android.synthetic.main.view_blackfullkeyboardsmall.view.*

import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.interfaces.OnCustomKeyboardListener
import net.dalmefen.utils.AnimationUtils
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.view.OnAlphaSelectListener

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class BlackFullKeyboardSmall:FrameLayout,OnBlackFullKeyboardListener,OnAlphaSelectListener {
	private val TAG = "BlackFullKeyboardSmall"
	/**
	 * List order is grid order. The span lookup in the posted block reads spanSize by adapter
	 * position from this same list inside a 31-column grid, so reordering or inserting entries
	 * shifts row breaks.
	 */
	private val fnKeys = listOf(
			BlackFullKeyEntity(112, "F1", canFix = true),
			BlackFullKeyEntity(113, "F2"),
			BlackFullKeyEntity(114, "F3"),
			BlackFullKeyEntity(115, "F4"),
			BlackFullKeyEntity(116, "F5"),
			BlackFullKeyEntity(117, "F6"),
			BlackFullKeyEntity(118, "F7"),
			BlackFullKeyEntity(119, "F8"),
			BlackFullKeyEntity(120, "F9"),
			BlackFullKeyEntity(121, "F10"),
			BlackFullKeyEntity(122, "F11"),
			BlackFullKeyEntity(123, "F12"),
			BlackFullKeyEntity(44, "PrtSc"),
			BlackFullKeyEntity(145, "Scroll"),
			BlackFullKeyEntity(19, "Pause", topText=null, spanSize = 3)
	) as MutableList<BlackFullKeyEntity>

	/**
	 * Rows of the main block are formed only by the running sum of spanSize in the 31-column grid,
	 * so changing one key's spanSize reflows every key after it.
	 */
	private val leftKeys = listOf(
			BlackFullKeyEntity(27, "Esc", canFix = true),
			BlackFullKeyEntity(192, "`", topText="~"),
			BlackFullKeyEntity(49, "1", topText="!"),
			BlackFullKeyEntity(50, "2", topText="@"),
			BlackFullKeyEntity(51, "3", topText="#"),
			BlackFullKeyEntity(52, "4", topText="$"),
			BlackFullKeyEntity(53, "5", topText="%"),
			BlackFullKeyEntity(54, "6", topText="^"),
			BlackFullKeyEntity(55, "7", topText="&"),
			BlackFullKeyEntity(56, "8", topText="*"),
			BlackFullKeyEntity(57, "9", topText="("),
			BlackFullKeyEntity(48, "0", topText=")"),
			BlackFullKeyEntity(189, "-", topText="_"),
			BlackFullKeyEntity(187, "=", topText="+"),
			BlackFullKeyEntity(8, "Back", topText=null, spanSize = 3),
			BlackFullKeyEntity(9, "Tab", topText=null, spanSize = 3, canFix = true),
			BlackFullKeyEntity(81, "q", topText=null, enChar=true),
			BlackFullKeyEntity(87, "w", topText=null, enChar=true),
			BlackFullKeyEntity(69, "e", topText=null, enChar=true),
			BlackFullKeyEntity(82, "r", topText=null, enChar=true),
			BlackFullKeyEntity(84, "t", topText=null, enChar=true),
			BlackFullKeyEntity(89, "y", topText=null, enChar=true),
			BlackFullKeyEntity(85, "u", topText=null, enChar=true),
			BlackFullKeyEntity(73, "i", topText=null, enChar=true),
			BlackFullKeyEntity(79, "o", topText=null, enChar=true),
			BlackFullKeyEntity(80, "p", topText=null, enChar=true),
			BlackFullKeyEntity(219, "[", topText="{"),
			BlackFullKeyEntity(221, "]", topText="}"),
			BlackFullKeyEntity(220, "\\", topText="|", spanSize = 4),
			BlackFullKeyEntity(20, "Caps", topText=null, spanSize = 4, canFix = true),
			BlackFullKeyEntity(65, "a", topText=null, enChar=true),
			BlackFullKeyEntity(83, "s", topText=null, enChar=true),
			BlackFullKeyEntity(68, "d", topText=null, enChar=true),
			BlackFullKeyEntity(70, "f", topText=null, enChar=true),
			BlackFullKeyEntity(71, "g", topText=null, enChar=true),
			BlackFullKeyEntity(72, "h", topText=null, enChar=true),
			BlackFullKeyEntity(74, "j", topText=null, enChar=true),
			BlackFullKeyEntity(75, "k", topText=null, enChar=true),
			BlackFullKeyEntity(76, "l", topText=null, enChar=true),
			BlackFullKeyEntity(186, ";", topText=":"),
			BlackFullKeyEntity(222, "'", topText="\""),
			BlackFullKeyEntity(13, "Enter", null, null, null, R.mipmap.img_key_return, spanSize = 5),
			BlackFullKeyEntity(160, "Shift", topText=null, spanSize = 5, canFix = true),
			BlackFullKeyEntity(90, "z", topText=null, enChar=true),
			BlackFullKeyEntity(88, "x", topText=null, enChar=true),
			BlackFullKeyEntity(67, "c", topText=null, enChar=true),
			BlackFullKeyEntity(86, "v", topText=null, enChar=true),
			BlackFullKeyEntity(66, "b", topText=null, enChar=true),
			BlackFullKeyEntity(78, "n", topText=null, enChar=true),
			BlackFullKeyEntity(77, "m", topText=null, enChar=true),
			BlackFullKeyEntity(188, ",", topText="<"),
			BlackFullKeyEntity(190, ".", topText=">"),
			BlackFullKeyEntity(191, "/", topText="?"),
			BlackFullKeyEntity(161, "Shift", topText=null, spanSize = 6),
			BlackFullKeyEntity(162, "Ctrl", topText=null, spanSize = 3, canFix = true),
			BlackFullKeyEntity(91, null, topText=null, imgResId = R.mipmap.key_full_win, spanSize = 3),
			BlackFullKeyEntity(164, "Alt", topText=null, spanSize = 3),
			BlackFullKeyEntity(32, "Space", topText=null, spanSize = 14),
			BlackFullKeyEntity(165, "Alt", topText=null, spanSize = 3),
			BlackFullKeyEntity(163, "Ctrl", topText=null, spanSize = 5)
	) as MutableList<BlackFullKeyEntity>

	/**
	 * Entries with code -1 and an empty label still take a grid cell, which keeps the up and
	 * left/down/right arrows in their columns. The numpad minus, plus and Enter are not here; they
	 * are set up as separate views in the posted block.
	 */
	private val rightKeys = listOf(
			BlackFullKeyEntity(45, "Insert", canFix = true),
			BlackFullKeyEntity(36, "Home", canFix = false),
			BlackFullKeyEntity(33, "PgUp", canFix = false),
			BlackFullKeyEntity(111, "/", spanSize = 4),
			BlackFullKeyEntity(106, "*"),

			BlackFullKeyEntity(46, "Del", canFix = true),
			BlackFullKeyEntity(35, "End", canFix = false),
			BlackFullKeyEntity(34, "PgDn", canFix = false),
			BlackFullKeyEntity(103, "7"),
			BlackFullKeyEntity(104, "8"),
			BlackFullKeyEntity(105, "9"),
			BlackFullKeyEntity(-1, "", canFix = true),
			BlackFullKeyEntity(-1, ""),
			BlackFullKeyEntity(-1, ""),
			BlackFullKeyEntity(100, "4"),
			BlackFullKeyEntity(101, "5"),
			BlackFullKeyEntity(102, "6"),
			BlackFullKeyEntity(-1, "", canFix = true),
			BlackFullKeyEntity(38, imgResId = R.mipmap.img_key_up),
			BlackFullKeyEntity(-1, ""),
			BlackFullKeyEntity(97, "1"),
			BlackFullKeyEntity(98, "2"),
			BlackFullKeyEntity(99, "3"),

			BlackFullKeyEntity(37, imgResId = R.mipmap.img_key_left, canFix = true),
			BlackFullKeyEntity(40, imgResId = R.mipmap.img_key_down),
			BlackFullKeyEntity(39, imgResId = R.mipmap.img_key_right),
			BlackFullKeyEntity(96, "0", spanSize = 4),
			BlackFullKeyEntity(110, ".")

	) as MutableList<BlackFullKeyEntity>
	/**
	 * Stays 0 until the posted block runs; there it is set to the right block's width plus
	 * qb_px_10 and used as the translationX that slides the block aside.
	 */
	internal var smallTransDistance=0f
	/**
	 * Each adapter receives this view as its listener and shares the key list objects above, so
	 * changing a key's alphaValue only shows after that adapter's notifyDataSetChanged.
	 */
	internal var fnAdapter = BlackFullSmallAdapter(fnKeys,this)
	internal var leftAdapter = BlackFullSmallAdapter(leftKeys,this)
	internal var rightAdapter = BlackFullSmallAdapter(rightKeys,this)
	constructor(context: Context) : super(context)
	constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
	constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)
	/**
	 * Maps key code to pressed state for 160–165 and 91. A missing entry counts as released,
	 * because get returns null and null == true is false.
	 */
	private val functionKeyMap: MutableMap<Int,Boolean> = HashMap()

	private var isCapLocksed = false

	private var keyboardListener: OnCustomKeyboardListener? = null

	/**
	 * Until a listener is set, sendKeyEvent drops every event, although modifier state is still
	 * recorded in functionKeyMap.
	 */
	fun setCustomKeyboardListener(listener: OnCustomKeyboardListener) {
		this.keyboardListener = listener
	}

	init {

		// Attaches the layout to this view, so the synthetic accessors such as
		// blackfull_right_layout and keyboardlayout resolve only after this call.
		LayoutInflater.from(context).inflate(R.layout.view_blackfullkeyboardsmall,this,true)
		post {
			val leftwidth = Consts.surfaceWidth - context.resources.getDimension(R.dimen.qb_px_100)
			// Splits leftwidth into 31 shares, giving the right block 14 of them. For example,
			// leftwidth 3100 gives smallwidth 1400, of which blackfull_right1 gets 12/31 = 1200
			// and blackfull_right2 gets 2/31 = 200.
			val smallwidth = leftwidth * 14 / 31
			LogUtil.i(TAG,"leftwidth:$leftwidth smallwidth:$smallwidth")
			val rightLayoutLP = blackfull_right_layout.layoutParams
			rightLayoutLP.width = smallwidth.toInt()
			rightLayoutLP.height = context.resources.getDimension(R.dimen.qb_px_140).toInt()
			findViewById<RecyclerView>(R.id.blackfull_right1).layoutParams.width = (leftwidth * 12 / 31).toInt()
			findViewById<RecyclerView>(R.id.blackfull_right1).layoutParams.height = context.resources.getDimension(R.dimen.qb_px_140).toInt()
			findViewById<LinearLayout>(R.id.blackfull_right2).layoutParams.width = (leftwidth * 2 / 31).toInt()
			findViewById<LinearLayout>(R.id.blackfull_right2).layoutParams.height = context.resources.getDimension(R.dimen.qb_px_140).toInt()

			// Moving the block right by its own width plus the qb_px_10 gap is the hidden
			// position; translationX 0 is the shown position.
			smallTransDistance = smallwidth + context.resources.getDimension(R.dimen.qb_px_10)
			// Checked slides the right block back to its laid-out place, and unchecked slides it
			// out by smallTransDistance. The listener is attached only here, after the distance is
			// known.
			findViewById<CheckBox>(R.id.open_ck).onCheckedChange { buttonView, isChecked ->
				if (isChecked) {
					blackfull_right_layout.animate().translationX(0f).start()

				} else {
					blackfull_right_layout.animate().translationX(smallTransDistance).start()
				}
			}
			findViewById<RecyclerView>(R.id.blackfull_fn).apply {
				layoutManager = GridLayoutManager(context, 31)
				adapter = fnAdapter
				(layoutManager as GridLayoutManager).spanSizeLookup = object :GridLayoutManager.SpanSizeLookup(){
					override fun getSpanSize(position: Int): Int {
						return fnKeys[position].spanSize
					}

				}
			}

			findViewById<RecyclerView>(R.id.blackfull_left).apply {
				layoutManager = GridLayoutManager(context, 31)
				adapter = leftAdapter
				(layoutManager as GridLayoutManager).spanSizeLookup = object :GridLayoutManager.SpanSizeLookup(){
					override fun getSpanSize(position: Int): Int {
						return leftKeys[position].spanSize
					}

				}
			}
			findViewById<RecyclerView>(R.id.blackfull_right1).apply {
				// Twelve columns over a width of leftwidth*12/31 give one span a width of
				// leftwidth/31.
				layoutManager = GridLayoutManager(context, 12)
				adapter = rightAdapter
				(layoutManager as GridLayoutManager).spanSizeLookup = object :GridLayoutManager.SpanSizeLookup(){
					override fun getSpanSize(position: Int): Int {
						return rightKeys[position].spanSize
					}

				}
			}

			// The right block starts slid out, without animation.
			blackfull_right_layout.translationX = smallTransDistance

			// These three keys sit outside the grids, so they get this view as listener and their
			// entities directly. Enter reuses code 13 like the main Enter, so both send the same
			// code.
			findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_minus).apply {
				keyboardListener = this@BlackFullKeyboardSmall
				setBlackKey(BlackFullKeyEntity(109, "-", canFix = true))
			}
			findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_plus).apply {
				keyboardListener = this@BlackFullKeyboardSmall
				setBlackKey(BlackFullKeyEntity(107, "+", canFix = true))
			}
			findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_enter).apply {
				keyboardListener = this@BlackFullKeyboardSmall
				setBlackKey(BlackFullKeyEntity(13, "Enter", canFix = true))
			}
			// Consume taps on the keyboard background
			keyboardlayout.onClick {
			}
		}

	}

	/**
	 * Walks adapter positions 0 until the layout manager's childCount and skips positions with no
	 * attached view. Only the main block and blackfull_right1 are refreshed, not the function row
	 * or the three standalone keys.
	 */
	private fun capsChange(){
		for (i in 0 until (findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.childCount ?: 0)) {
			//刷新按键
			findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(i)?.let {
				it.findViewById<BlackFullKeyView>(R.id.blacfullkey).toggleCaps(isCapLocksed)
			}

		}
		for (i in 0 until (findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.childCount ?: 0)) {
			//刷新按键
			findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.findViewByPosition(i)?.let {
				it.findViewById<BlackFullKeyView>(R.id.blacfullkey).toggleCaps(isCapLocksed)
			}

		}
	}

	/**
	 * Uses the same position walk as capsChange, passing isHide to each attached key view in the
	 * main block and blackfull_right1. showKeyboardAnim calls it with true before hiding.
	 */
	private fun cancelHolder(isHide: Boolean? = false){
		for (i in 0 until (findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.childCount ?: 0)) {
			//刷新按键
			findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(i)?.let {
				it.findViewById<BlackFullKeyView>(R.id.blacfullkey)?.cancelViewHolder(isHide)
			}

		}
		for (i in 0 until (findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.childCount ?: 0)) {
			//刷新按键
			findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.findViewByPosition(i)?.let {
				it.findViewById<BlackFullKeyView>(R.id.blacfullkey)?.cancelViewHolder(isHide)
			}

		}
	}

	/**
	 * Only the main block is refreshed, so function-row and right-block keys are unaffected by
	 * Shift.
	 */
	private fun changShiftMode(isShifMode: Boolean){
		(findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.childCount ?: 0).let {
			for (i in 0 until it) {
				//刷新按键
				findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(i)?.let { view ->
					view.findViewById<BlackFullKeyView>(R.id.blacfullkey).shiftDown(isShifMode)
				}
			}
		}
	}

	/**
	 * Ctrl (162, 163), Alt (164, 165) and Win (91) are recorded before sending, so a modifier's
	 * own event already carries its new state; pressing 162 sends isCtrlDown true. Shift mode
	 * stays on while either Shift is down: with 160 held, pressing and releasing 161 leaves it on.
	 * Every key, modifiers included, is then forwarded.
	 */
	override fun onBlackKeyboard(keyView: BlackFullKeyView, keycode: Int, isPress: Boolean) {
		if (keycode in 162..165 || keycode == 91){
			functionKeyMap.put(keycode,isPress)
		}
		if (keycode == 160 || keycode == 161){
			functionKeyMap.put(keycode,isPress)
			var isShifMode = functionKeyMap.get(160) == true
			if (!isShifMode){
				isShifMode = functionKeyMap.get(161) == true
			}
			changShiftMode(isShifMode)
		}
		sendKeyEvent(keycode,isPress)
	}

	/**
	 * Each flag is true if either the left or the right code is recorded as down. Calling this
	 * directly does not update functionKeyMap.
	 */
	fun sendKeyEvent(keycode:Int,isPress:Boolean){
		if (keyboardListener == null){
			return
		}
		var isShiftDown = functionKeyMap.get(160) == true
		if (!isShiftDown){
			isShiftDown = functionKeyMap.get(161) == true
		}
		var isCtrlDown = functionKeyMap.get(162) == true
		if (!isCtrlDown){
			isCtrlDown = functionKeyMap.get(163) == true
		}
		var isAltDown = functionKeyMap.get(164) == true
		if (!isAltDown){
			isAltDown = functionKeyMap.get(165) == true
		}
		val isWinDown = functionKeyMap.get(91) == true
		keyboardListener!!.onKeyboardDown(keycode,isPress,isShiftDown,isCtrlDown,isAltDown,isWinDown)
	}

	/**
	 * The value is stored in LoginManager.keyboardAlpha. Only 80, 60 and 20 have their own
	 * background, and any other value falls back to the 80 drawable (for example, 40 gives
	 * bg_cor8_black80). Every key entity still receives the raw alpha.
	 */
	override fun onAlphaSelect(alpha: Int) {
		LoginManager.keyboardAlpha = alpha
		keyboardlayout.setBackgroundResource(when(alpha){
			80->{
				R.drawable.bg_cor8_black80
			}
			60->{
				R.drawable.bg_cor8_black60
			}
			20->{
				R.drawable.bg_cor8_black20
			}
			else ->{
				R.drawable.bg_cor8_black80
			}
		})
		for (key in fnKeys) {
			key.alphaValue = alpha
		}
		fnAdapter.notifyDataSetChanged()
		for (key in leftKeys) {
			key.alphaValue = alpha
		}
		leftAdapter.notifyDataSetChanged()
		for (key in rightKeys) {
			key.alphaValue = alpha
		}
		rightAdapter.notifyDataSetChanged()
		findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_minus).updateAlpha(alpha)
		findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_plus).updateAlpha(alpha)
		findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_enter).updateAlpha(alpha)
	}

	/**
	 * Showing runs only from GONE or INVISIBLE, and hiding only from VISIBLE. Otherwise no
	 * animation starts and callBack is never called. callBack runs only when the 350 ms animation
	 * ends.
	 */
	fun showKeyboardAnim(isShow:Boolean,callBack:()->Unit){
		if (isShow){
			if (visibility == View.GONE || visibility == View.INVISIBLE){
				visibility = View.VISIBLE
				startAnimation(AnimationUtils.translateAnimationOut(350L).apply {
					setAnimationListener(object : Animation.AnimationListener {
						override fun onAnimationStart(animation: Animation?) {
						}

						override fun onAnimationEnd(animation: Animation?) {
							callBack.invoke()
						}

						override fun onAnimationRepeat(animation: Animation?) {
						}
					})
				})
			}
		}else{
			// Runs on every hide request, even when the view is already hidden and no animation
			// follows.
			cancelHolder(true)
			if (visibility == View.VISIBLE){
				startAnimation(AnimationUtils.translateAnimationIn(350L).apply {
					setAnimationListener(object : Animation.AnimationListener {
						override fun onAnimationStart(animation: Animation?) {
						}

						override fun onAnimationEnd(animation: Animation?) {
							// GONE is set only after the slide finishes, so the view stays drawn
							// during the animation.
							visibility = View.GONE
							callBack.invoke()
						}

						override fun onAnimationRepeat(animation: Animation?) {
						}
					})
				})
			}
		}
	}
}
