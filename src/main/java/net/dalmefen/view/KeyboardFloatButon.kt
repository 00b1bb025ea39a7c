/*
 * A floating image button that can be dragged only vertically and reports a short, still press as
 * a click to an OnFloatKeyboardListener. Each constructor registers the button as its own touch
 * listener and, after layout, places it near the left edge and near the bottom of the screen.
 * onTouch records the press y, counts 100 ms ticks with an Rx interval, clamps translationY
 * between 0 and Consts.surfaceHeight minus height while moving, and checks the tick count and
 * drift on release. destory disposes any running tick subscription.
 */
package net.dalmefen.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil

class KeyboardFloatButon : AppCompatImageView, View.OnTouchListener {

    private val TAG = KeyboardFloatButon::class.java.simpleName

    /**
     * Set through setFloatKeyboardListener; while null, clicks are ignored.
     */
    private var listener: OnFloatKeyboardListener? = null

    private var downY = 0f
    constructor(context: Context) : super(context) {
        setOnTouchListener(this)
        post {
            translationX = resources.getDimension(R.dimen.qb_px_4)
            // Bottom placement is the maximum screen height minus the button's height and a
            // margin, computed in a posted runnable so height is measured; the context must be an
            // Activity for the cast.
            translationY = ScreenUtil.getScreenHeightMax(context as Activity) - this.height - resources.getDimension(
                R.dimen.qb_px_33)

        }
    }

    /**
     * Same setup as the single-argument constructor.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setOnTouchListener(this)
        post {
            translationX = resources.getDimension(R.dimen.qb_px_4)
            translationY =ScreenUtil.getScreenHeightMax(context as Activity) - this.height - resources.getDimension(
                R.dimen.qb_px_33)
        }
    }

    /**
     * Same setup as the single-argument constructor.
     */
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        setOnTouchListener(this)
        post {
            translationX = resources.getDimension(R.dimen.qb_px_4)
            translationY =ScreenUtil.getScreenHeightMax(context as Activity) - this.height - resources.getDimension(
                R.dimen.qb_px_33)
        }
    }

    /**
     * Count of 100 ms ticks since the last ACTION_DOWN, read on ACTION_UP to tell a click from a
     * hold.
     */
    var time = 0

    /**
     * Holds the tick subscription only between a press and its release or cancel.
     */
    var disposable : Disposable? = null

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                LogUtil.i(TAG, "action ACTION_DOWN")
                // y is relative to the view, which moves with translationY, so downY stays the
                // finger's offset inside the button throughout a drag.
                downY = event!!.y
                // Ticks every 100 ms while pressed; time and the subscription are cleared on
                // ACTION_UP or ACTION_CANCEL.
                disposable?.dispose()
                time = 0
                disposable = Flowable.interval(100, 100, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {

                    }
                    .subscribe {
                        time++
                    }
            }
            MotionEvent.ACTION_MOVE -> {
                LogUtil.i(TAG, "action ACTION_MOVE")

                // Clamps the new offset to [0, Consts.surfaceHeight - height]; e.g. with
                // surfaceHeight 2000 and height 150, a drag toward 1900 stops at 1850.
                if ((translationY + event!!.y - downY) < 0f) {
                    translationY = 0f
                }
                else if ((translationY + event.y - downY) > Consts.surfaceHeight  - height) {
                    translationY = Consts.surfaceHeight - height.toFloat()
                } else {
                    translationY = translationY + (event.y - downY)
                }

            }

            MotionEvent.ACTION_UP -> {
                LogUtil.i(TAG, "action ACTION_UP")
                // Only vertical movement is checked: under two ticks and at most 3 px up or down
                // counts as a click.
                if (time < 2 && (Math.abs(event!!.y - downY) <=3 )) {
                    listener?.onFloatKeyboardClick()
                }
                time = 0
                disposable?.dispose()
                disposable = null
            }
            MotionEvent.ACTION_CANCEL -> {
                time = 0
                disposable?.dispose()
                disposable = null
            }
        }

        // Returning true consumes the down event, so the later move and up events of the gesture
        // arrive here.
        return true
    }

    /**
     * Stops the tick subscription; the listener stays set.
     */
    fun destory(){
        disposable?.dispose()
        disposable = null
    }

    fun setFloatKeyboardListener(listener: OnFloatKeyboardListener) {
        this.listener = listener
    }
}
