/*
 * Shows one key as either text or an image for a HandKey, and reports that key's keycode as
 * pressed or released to an OnCusHandKeyboardListener when it is touched. setHandKey must run
 * before any touch: while handKey is null, presses change only the visuals and never reach the
 * listener. A press also shows a PopupWindow preview beside the view, and a 300 ms RxJava interval
 * dismisses it on its first tick. Releasing or cancelling the touch dismisses it at once and
 * disposes that timer. The card behind the key is black, with its opacity set from a percentage.
 */
package net.dalmefen.view.gamekeyboard.handkeyboard

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.LogUtil

class CusHandKeyView : RelativeLayout, View.OnTouchListener {

	private val TAG = "CusHandKeyView"

	private var onCusHandKeyboardListener: OnCusHandKeyboardListener? = null
	private var handKey: HandKey? = null
	/**
	 * Decides which background drawable the popup uses and which direction its sideways offset
	 * goes; setHandKey sets it.
	 */
	private var isLeft = true

	/**
	 * Built on the first press and then reused, so its size and content are fixed from the handKey
	 * at that moment; a later setHandKey does not change an existing popup.
	 */
	private var popupWindow: PopupWindow? = null

	/**
	 * The auto-dismiss timer of the most recent popup; it is disposed on release so no tick fires
	 * after the key is let go.
	 */
	private var disposable: Disposable? = null
	// background opacity in percent (0..100)
	private var alpha = LoginManager.getKeyboardAlpha()

	constructor(context: Context) : super(context) {
		LayoutInflater
			.from(context)
			.inflate(R.layout.view_cushandkey, this, true)
		// The opacity percentage maps to 0..255 through integer division, so 50 gives 50*255/100 =
		// 127.
		findViewById<CardView>(R.id.hand_key_card).setCardBackgroundColor(Color.argb(alpha * 255 / 100, 0, 0, 0))
		initEvent()
	}

	constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
		LayoutInflater
			.from(context)
			.inflate(R.layout.view_cushandkey, this, true)
		findViewById<CardView>(R.id.hand_key_card).setCardBackgroundColor(Color.argb(alpha * 255 / 100, 0, 0, 0))
		initEvent()
	}

	constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
		context,
		attributeSet,
		defStyleAttr
	) {
		LayoutInflater
			.from(context)
			.inflate(R.layout.view_cushandkey, this, true)
		findViewById<CardView>(R.id.hand_key_card).setCardBackgroundColor(Color.argb(alpha * 255 / 100, 0, 0, 0))
		initEvent()
	}

	fun setCusHandKeyboardListener(listener: OnCusHandKeyboardListener) {
		this.onCusHandKeyboardListener = listener
	}

	private fun initEvent() {
		// Both children send their touches to onTouch; only the visible one can be touched,
		// because the other is GONE.
		findViewById<Button>(R.id.key_content).setOnTouchListener(this)
		findViewById<ImageButton>(R.id.key_image).setOnTouchListener(this)
	}

	fun setHandKey(handKey: HandKey, left: Boolean) {
		LogUtil.i(TAG, "setHandKey" + handKey)
		this.handKey = handKey
		this.isLeft = left
		if (handKey.isImage) {
			findViewById<Button>(R.id.key_content).visibility = View.GONE
			findViewById<ImageButton>(R.id.key_image).visibility = View.VISIBLE
			// For image keys, keycontent holds a drawable resource id as a decimal string. toInt
			// throws if it is not numeric, and !! throws if it is null.
			findViewById<ImageButton>(R.id.key_image).setImageResource(handKey.keycontent!!.toInt())

		} else {
			findViewById<Button>(R.id.key_content).visibility = View.VISIBLE
			findViewById<ImageButton>(R.id.key_image).visibility = View.GONE
			findViewById<Button>(R.id.key_content).text = handKey.keycontent
		}
	}

	/**
	 * Stores the new percentage and posts the colour change to the view's message queue, so it can
	 * be called off the UI thread.
	 */
	fun updateBackGround(progress:Int){
		alpha = progress
		post {
			findViewById<CardView>(R.id.hand_key_card).setCardBackgroundColor(Color.argb(progress * 255 / 100, 0, 0, 0))
		}
	}

	/**
	 * Returns false so the touched child still runs its own default touch handling, such as
	 * pressed state and clicks.
	 */
	override fun onTouch(v: View?, event: MotionEvent?): Boolean {
		when (event?.getAction()) {
			MotionEvent.ACTION_DOWN -> {
				LogUtil.i(TAG, "ACTION_DOWN")
				v?.setBackgroundResource(R.drawable.keyboard_bc_s)
				showPopWindow()
				handKey?.apply {
					LogUtil.i(TAG, "onCusHandKeyboardListener ${onCusHandKeyboardListener}")
					onCusHandKeyboardListener?.onCusHandKeyboard(keycode, true)
				}
			}
			// Cancel is handled like up, so the listener still gets a release when the gesture is
			// taken away from the view.
			MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
				LogUtil.i(TAG, "ACTION_UP")
				v?.setBackgroundResource(R.color.transparent)
				popupWindow?.dismiss()
				disposable?.dispose()
				handKey?.apply {
					onCusHandKeyboardListener?.onCusHandKeyboard(keycode, false)
				}
			}
		}
		return false
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		popupWindow?.dismiss()
		// Clearing the reference makes the next press build a new popup.
		popupWindow = null
	}

	private fun showPopWindow() {
		LogUtil.i(TAG, "width:${width} height:${width} name:${handKey?.keycontent}")
		if (popupWindow == null) {
			popupWindow = PopupWindow(context)
			if (handKey != null && handKey!!.isImage) {
				popupWindow!!.width = width + 20
			} else {
				// Text of three or more characters gets twice the view width; shorter text gets
				// width + 20, so a 100 px view gives 200 or 120 px.
				popupWindow!!.width = if (handKey?.keycontent != null && handKey?.keycontent!!.length >= 3) {
					width * 2
				} else {
					width + 20
				}
			}
			popupWindow!!.height = height
			popupWindow!!.setBackgroundDrawable(context.getDrawable(if (isLeft) R.mipmap.ic_keyview_left else R.mipmap.ic_keyview_right))
			if (handKey != null && handKey!!.isImage) {
				val view = View.inflate(context, R.layout.dialog_handkey_pop_img, null)
				if (handKey!!.keycontent != null) {
					(view as ImageView).setImageResource(handKey!!.keycontent!!.toInt())
				}
				popupWindow!!.contentView = view
			} else {
				LogUtil.i(TAG, "PopupWindow name:${handKey?.keycontent}")
				val view = View.inflate(context, R.layout.dialog_handkey_pop, null)
				(view as TextView).text = handKey?.keycontent
				popupWindow!!.contentView = view
			}
		}
		if (isLeft) {
			// A y offset of -height lines the popup up with the view's own top. The x offset
			// shifts it sideways by the popup width plus 40 px, with opposite signs for left and
			// right keys.
			popupWindow?.showAsDropDown(this@CusHandKeyView, popupWindow!!.width + 40, -height, 5)
		} else {
			popupWindow?.showAsDropDown(this@CusHandKeyView, -(popupWindow!!.width + 40), -height, 3)
		}

		// hide the key preview automatically after the first 300 ms tick
		disposable = Flowable.interval(300L, TimeUnit.MILLISECONDS)
			.subscribeOn(Schedulers.computation())
			.observeOn(AndroidSchedulers.mainThread())
			.onBackpressureDrop()
			.doOnError {
				popupWindow?.dismiss()
			}
			.subscribe(
				{
					// The first tick dismisses the popup and disposes the interval, so no later
					// ticks arrive; a release within 300 ms disposes it first.
					popupWindow?.dismiss()
					disposable?.dispose()
				},
				{
					popupWindow?.dismiss()
					disposable?.dispose()
				}
			)
	}

}
