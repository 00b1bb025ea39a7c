/*
 * A draggable floating menu button that starts vertically centred on the surface and, after five
 * seconds, slides half of its width past the side edge. Touch events move it within the bounds
 * given by Consts.surfaceWidth, Consts.surfaceHeight and statusHeight. A 100 ms press counter
 * separates taps from drags. A tap notifies menuFloatClickListener, ends the first-show blinking
 * and restarts the hide timer. isReverseLand and statusHeight pick the horizontal bounds and
 * hidden position, and landScapeChanged and updateTopMenuState change them. Three Disposables hold
 * the timers: menudisposable for auto-hide, brightDisposable for blinking, and disposable for
 * press timing.
 */
package net.dalmefen.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import org.jetbrains.anko.windowManager

/**
 * The view is its own touch listener, and onTouch returns true for every event, so it consumes all
 * touches.
 */
class MenuFloatButon : FrameLayout, View.OnTouchListener {
    private val TAG: String = "MenuFloatButon"
    private var lastTransx = 0f
    private var lastTransy = 0f
    /**
     * Starts false, so every constructor computes statusHeight as 0; only updateTopMenuState sets
     * it.
     */
    private var needAdaptNotch: Boolean = false
    /**
     * Horizontal inset in pixels: the lower X bound in normal orientation, and a reduction of the
     * upper X bound in reverse landscape.
     */
    private var statusHeight = 0
    /**
     * Set from the display orientation in the constructors and later by landScapeChanged; it
     * selects which clamping and hidden-position formula applies.
     */
    private var isReverseLand: Boolean = false
    var menuFloatClickListener: MenuFloatClickListener? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_topmenu, this)
        setOnTouchListener(this);
        // needAdaptNotch is still false here, so statusHeight is 0 until updateTopMenuState runs.
        statusHeight = if (needAdaptNotch) ScreenUtil.getStatusBarHeight(context) else 0
        val orientation = context.windowManager.defaultDisplay.orientation
        isReverseLand = orientation == 90;
        LogUtil.i(TAG, "landScapeChanged $isReverseLand")
        // Posted so that width and height are measured before they are used for centring and
        // hiding.
        post {
            layoutParams = RelativeLayout.LayoutParams(resources.getDimension(R.dimen.qb_px_52).toInt(),
                context.resources.getDimension(R.dimen.qb_px_52).toInt())
            setBackgroundResource(R.mipmap.bg_menu_float_open)
            alpha = 1f
            autoHideMenu()

            // height / 2 is integer division; for example, surfaceHeight 1080 and height 52 give
            // 540 - 26 = 514.
            translationY = Consts.surfaceHeight / 2f - height / 2
            if (!isReverseLand) translationX = statusHeight.toFloat()
            lastTransx = translationX
            lastTransy = translationY
            // Blinking runs only while this flag is set; the first tap clears it and disposes
            // brightDisposable.
            if (LoginManager.isTopMenuFirstShow) {
                brightDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                    .onBackpressureLatest()
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {}
                    .subscribe(
                        { i ->
                            LogUtil.i(TAG, "interval :$i")
                            // Even ticks fade to 0.3 over one second and odd ticks fade back to 1,
                            // so alpha pulses with a two-second period.
                            if (i % 2 == 0L)
                                animate().alpha(0.3f).setDuration(1000).start()
                            else
                                animate().alpha(1f).setDuration(1000).start()
                        },
                        {

                        }
                    )
            }
        }

    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_topmenu, this)
        setOnTouchListener(this);
        statusHeight = if (needAdaptNotch) ScreenUtil.getStatusBarHeight(context) else 0
        // Same setup as the one-argument constructor; any change must be made in all three
        // constructors.
        isReverseLand = context.windowManager.defaultDisplay.orientation == 90;
        LogUtil.i(TAG, "landScapeChanged $isReverseLand")
        post {
            layoutParams = RelativeLayout.LayoutParams(resources.getDimension(R.dimen.qb_px_52).toInt(),
                context.resources.getDimension(R.dimen.qb_px_52).toInt())
            setBackgroundResource(R.mipmap.bg_menu_float_open)
            alpha = 1f
            autoHideMenu()

            translationY = Consts.surfaceHeight / 2f - height / 2
            if (!isReverseLand) translationX = statusHeight.toFloat()
            lastTransx = translationX
            lastTransy = translationY
            if (LoginManager.isTopMenuFirstShow) {
                brightDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                    .onBackpressureLatest()
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {}
                    .subscribe(
                        { i ->
                            LogUtil.i(TAG, "interval :$i")
                            if (i % 2 == 0L)
                                animate().alpha(0.3f).setDuration(1000).start()
                            else
                                animate().alpha(1f).setDuration(1000).start()
                        },
                        {

                        }
                    )
            }
        }
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int)
            : super(context, attributeSet, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_topmenu, this)
        setOnTouchListener(this);
        // Same setup again, for the style-taking constructor.
        statusHeight = if (needAdaptNotch) ScreenUtil.getStatusBarHeight(context) else 0
        isReverseLand = context.windowManager.defaultDisplay.orientation == 90;
        LogUtil.i(TAG, "landScapeChanged $isReverseLand")
        post {
            layoutParams = RelativeLayout.LayoutParams(resources.getDimension(R.dimen.qb_px_52).toInt(),
                context.resources.getDimension(R.dimen.qb_px_52).toInt())
            setBackgroundResource(R.mipmap.bg_menu_float_open)
            alpha = 1f
            autoHideMenu()

            translationY = Consts.surfaceHeight / 2f - height / 2
            if (!isReverseLand) translationX = statusHeight.toFloat()
            lastTransx = translationX
            lastTransy = translationY
            if (LoginManager.isTopMenuFirstShow) {
                brightDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                    .onBackpressureLatest()
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {}
                    .subscribe(
                        { i ->
                            LogUtil.i(TAG, "interval :$i")
                            if (i % 2 == 0L)
                                animate().alpha(0.3f).setDuration(1000).start()
                            else
                                animate().alpha(1f).setDuration(1000).start()
                        },
                        {

                        }
                    )
            }
        }
    }

    /**
     * Hide timer; it is replaced on every autoHideMenu call.
     */
    private var menudisposable: Disposable? = null
    /**
     * Blink timer, disposed on the first tap or on detach.
     */
    private var brightDisposable: Disposable? = null

    /**
     * Disposing the previous timer first keeps restarts from stacking. After 5000 ms the button
     * slides out: with width 52 and statusHeight 0 the target is -26 in either orientation; with
     * statusHeight 40 in normal orientation it is 14.
     */
    private fun autoHideMenu() {
        menudisposable?.dispose()
        menudisposable = Flowable.interval(5000, TimeUnit.MILLISECONDS)
            .onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {}
            .subscribe(
                {
                    // Disposing on the first tick turns the interval into a one-shot delay.
                    menudisposable?.dispose()
                    animate().translationX(if (isReverseLand) -(width / 2f) else statusHeight - width / 2f)
                        .setDuration(100)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)
                                // animate() returns the view's shared animator, so the listener is
                                // cleared to stop later animations from rerunning this callback.
                                animate().setListener(null)
                                alpha = 0.8f
                            }
                        })
                        .start()
                },
                {

                }
            )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        brightDisposable?.dispose()
        disposable?.dispose()
    }

    private var downX = 0f
    private var downY = 0f
    var disposable: Disposable? = null
    /**
     * Counts 100 ms ticks while a finger is down.
     */
    var time: Int = 0 //按键按下的时长

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                LogUtil.i(TAG, "action ACTION_DOWN")
                // These are view-local coordinates; because the view follows the finger, each move
                // delta event.x - downX is measured against this down point.
                downX = event.x
                downY = event.y
                disposable?.dispose()
                time = 0
                // The first tick comes 100 ms after the down event, so time reaches 2 after about
                // 200 ms.
                disposable = Flowable.interval(100, 100, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {}
                    .subscribe(
                        {
                            time++
                        },
                        {

                        }
                    )
            }
            MotionEvent.ACTION_MOVE -> {
                LogUtil.i(TAG, "action ACTION_MOVE")
                // Any drag brings back the full background and opacity, even if the button had
                // faded.
                setBackgroundResource(R.mipmap.bg_menu_float_open)
                alpha = 1f
                if (!isReverseLand) {
                    // Normal orientation clamps X to the range statusHeight to surfaceWidth -
                    // width; for example, width 52 on a 1920 surface caps X at 1868.
                    translationX = if (translationX + event.x - downX < statusHeight)
                        statusHeight.toFloat()
                    else if (translationX + event.x - downX > Consts.surfaceWidth - width)
                        Consts.surfaceWidth - width.toFloat()
                    else translationX + event.x - downX
                } else {
                    // Reverse landscape clamps X to the range 0 to surfaceWidth - width -
                    // statusHeight.
                    translationX = if (translationX + event.x - downX < 0)
                        0f
                    else if (translationX + event.x - downX > Consts.surfaceWidth - width - statusHeight)
                        Consts.surfaceWidth - width.toFloat() - statusHeight
                    else translationX + event.x - downX
                }
                // Y is clamped to the range 0 to surfaceHeight - height in both orientations.
                translationY =
                    if (translationY + event.y - downY < 0)
                        0f
                    else if (translationY + event.y - downY > Consts.surfaceHeight - height)
                        Consts.surfaceHeight - height.toFloat()
                    else translationY + event.y - downY
            }
            MotionEvent.ACTION_UP -> {
                LogUtil.i(TAG, "action ACTION_UP")
                // Counts as a tap when released before the second 100 ms tick, with x and y
                // offsets from the down point of at most 3 either way.
                if (time < 2 && Math.abs(event.x - downX) <= 3 && Math.abs(event.y - downY) <= 3) {
                    // The first tap ends the first-show blinking and restores full opacity.
                    if (LoginManager.isTopMenuFirstShow) {
                        LoginManager.isTopMenuFirstShow = false
                        alpha = 1f
                        brightDisposable?.dispose()
                    }
                    menuFloatClickListener?.onMenuFloatClick()
                    // After a 50 ms delay the button slides to the top edge, then resets its
                    // background and alpha.
                    animate().translationY(0f).setDuration(100)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)
                                animate().setListener(null)
                                setBackgroundResource(R.mipmap.bg_menu_float_open)
                                alpha = 1f
                            }
                        }).setStartDelay(50).start()
                    // Restarts the five-second hide countdown from the tap.
                    autoHideMenu()
                }
                // On every release, tap or drag, a button right of its lower X bound (0 here,
                // statusHeight otherwise) slides back to it with acceleration, then restarts
                // auto-hide.
                if (isReverseLand) {
                    if (translationX > 0f) {
                        animate().translationX(0f).setDuration(200)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator?) {
                                    super.onAnimationEnd(animation)
                                    animate().setListener(null)
                                    autoHideMenu()
                                }
                            })
                            .setInterpolator(AccelerateInterpolator())
                            .start()
                    }
                } else {
                    if (translationX > statusHeight)
                        animate().translationX(statusHeight.toFloat()).setDuration(200)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator?) {
                                    super.onAnimationEnd(animation)
                                    animate().setListener(null)
                                    autoHideMenu()
                                }
                            })
                            .setInterpolator(AccelerateInterpolator())
                            .start()
                }

                // Stops press timing so the next ACTION_DOWN starts the count from zero.
                time = 0
                disposable?.dispose()
                disposable = null
            }
        }
        return true
    }

    /**
     * GONE records the current position. Any other visibility restores the saved Y and puts X at
     * the half-hidden position, whatever the saved X was.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == View.GONE) {
            lastTransx = translationX
            lastTransy = translationY
        } else {
            translationY = lastTransy
            translationX = if (isReverseLand) -(width / 2f) else statusHeight - width / 2f
        }
        super.setVisibility(visibility)
    }

    /**
     * Disposes only the press timer; the hide and blink timers keep running.
     */
    fun destory() {
        disposable?.dispose()
        disposable = null
    }

    /**
     * Moves the button straight to the half-hidden X for the new orientation, without animation
     * and without restarting any timer.
     */
    fun landScapeChanged(reverseLand: Boolean) {
        LogUtil.i(TAG, "landScapeChanged $reverseLand")
        isReverseLand = reverseLand;
        translationX = if (isReverseLand) -(width / 2f) else statusHeight - width / 2f
    }

    /**
     * Recomputes statusHeight from the new flag, then stores the half-hidden X in lastTransx and
     * applies it.
     */
    fun updateTopMenuState(adaptNotch: Boolean) {
        needAdaptNotch = adaptNotch
        statusHeight = if (needAdaptNotch) ScreenUtil.getStatusBarHeight(context) else 0
        translationX = 0f
        lastTransx = if (isReverseLand) -(width / 2f) else statusHeight - width / 2f
        translationX = lastTransx
        invalidate()
    }

}
