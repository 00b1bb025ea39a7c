/*
 * Manages one square button drawn over other apps through the WindowManager, shown only with a
 * non-blank login token and overlay permission. init must run first, because view creation reads
 * the stored context and the touch listener feeds the GestureDetector built there, which calls
 * back into the overridden gesture methods. Dragging changes the shared layoutParams, lifting the
 * finger snaps the button to the nearer side, and a confirmed tap opens a web page.
 * isUsingFloatViewShowing links show and hide.
 */
package net.dalmefen.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
import net.dalmefen.view.GestureDetector

/**
 * The class is its own gesture listener, so one instance owns both the overlay view and the
 * callbacks that move it.
 */
class UserChartFloatUtil : GestureDetector.SimpleOnGestureListener() {
    private val TAG: String = "UserChartFloatUtil"

    private var userChartFloatView: View? = null
    private var userchartroot: LinearLayout? = null
    private var gestureDetector: GestureDetector? = null
    private var windowManager: WindowManager? = null
    /**
     * It is built once together with the view, and the gesture callbacks change its x and y, so a
     * dragged position survives hide and show.
     */
    private var layoutParams: WindowManager.LayoutParams? = null

    /**
     * 悬浮窗是否正在显示
     */
    private var isUsingFloatViewShowing = false

    private var context: Context? = null

    fun init(context: Context) {
        this.context = context
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        gestureDetector = GestureDetector(context, this, null, true)
    }

    /**
     * 初始化View
     */
    @SuppressLint("InflateParams", "ClickableViewAccessibility")
    private fun createUsingFloatView() {
        userChartFloatView =
            View.inflate(this.context, R.layout.view_userchart_floatview_global, null).apply {
                setBackgroundColor(Color.TRANSPARENT)
                setOnTouchListener { _, event ->
                    gestureDetector?.onTouchEvent(event) ?: false
                }
            }
        userchartroot = userChartFloatView?.findViewById(R.id.userchartroot)
        layoutParams = WindowManager.LayoutParams().apply {
            // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; older versions use
            // TYPE_PHONE.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            // With right gravity, x counts leftwards from the right edge and y counts from the
            // vertical centre, and the gesture code relies on both.
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            format = PixelFormat.RGBA_8888
            context?.let {
                width = it.resources.getDimension(R.dimen.qb_px_60).toInt()
                height = it.resources.getDimension(R.dimen.qb_px_60).toInt()
            }
        }
    }

    /**
     * 显示悬浮窗口
     */
    fun showUserChartFloatView() {
        if (LoginManager.token.isBlank()) {
            return
        }
        if (userChartFloatView == null) {
            createUsingFloatView()
            // The button starts 600 px below centre, and this is set only on first creation.
            layoutParams?.y = 600
        }
        // Below Android M there is no runtime overlay check. Without permission, nothing is shown
        // and the flag stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //有悬浮窗权限时添加并显示悬浮窗
            if (!isUsingFloatViewShowing) {
                // A view still attached during an unfinished hide animation is reused rather than
                // added twice.
                if (userChartFloatView != null && !userChartFloatView!!.isAttachedToWindow) {
                    windowManager?.addView(userChartFloatView, layoutParams)
                }
                userChartFloatView?.visibility = View.VISIBLE
                isUsingFloatViewShowing = true
                // The flag is set before the cancel, so if the cancel ends the hide animation, its
                // callback sees true and restores translation and alpha instead of removing the
                // view.
                userChartFloatView?.animate()?.cancel()
            }
        }
    }

    /**
     * 按下时切换为居中背景
     *
     */
    override fun onDown(e: MotionEvent): Boolean {
        userchartroot?.setBackgroundResource(R.mipmap.float_center)
        return true
    }

    /**
     * 用户手指拿开时触发
     *
     * @param e
     * @return
     */
    override fun onUp(e: MotionEvent): Boolean {
        context?.let {
            layoutParams?.let { layoutParams ->
                if (ScreenUtil.isHorizontalScreen(it)) {
                    // In landscape, the horizontal extent is taken from Consts.screenHeight.
                    if (layoutParams.x < Consts.screenHeight / 2) {
                        layoutParams.x = 0
                        userchartroot?.setBackgroundResource(R.mipmap.float_right_green)
                    } else {
                        layoutParams.x =
                            Consts.screenHeight - it.resources.getDimension(R.dimen.qb_px_60)
                                .toInt()
                        userchartroot?.setBackgroundResource(R.mipmap.float_left_green)
                    }
                } else {
                    // For example, with a width of 1080, x = 600 is not below 540, so x becomes
                    // 1080 minus the button width, touching the left edge with the left image. By
                    // contrast, x = 300 snaps to 0, the right edge.
                    if (layoutParams.x < Consts.screenWidth / 2) {
                        layoutParams.x = 0
                        userchartroot?.setBackgroundResource(R.mipmap.float_right_green)
                    } else {
                        layoutParams.x =
                            Consts.screenWidth - it.resources.getDimension(R.dimen.qb_px_60)
                                .toInt()
                        userchartroot?.setBackgroundResource(R.mipmap.float_left_green)
                    }
                }
            }
        }
        windowManager?.updateViewLayout(userChartFloatView, layoutParams)
        return true
    }

    /**
     * 用户手指在屏幕上拖动时触发
     *
     * @param e1
     * @param e2
     * @param distanceX
     * @param distanceY
     * @return
     */
    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        layoutParams?.let {
            // e1 is the down event, so the offset is the total travel since the press, divided by
            // 3 and added on each callback. Moving the finger 60 px left adds 20 to x, which moves
            // the button left.
            it.x = (it.x + (e1.x - e2.x) / 3).toInt()
            it.y = (it.y + (e2.y - e1.y) / 3).toInt()
            windowManager?.updateViewLayout(userChartFloatView, it)
        }
        return true
    }

    /**
     * 单击时 跳转到web 界面
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        context?.let {
            // A null URL leaves the tap with no effect. The new-task flag is passed because the
            // stored context need not be an Activity.
            Apis.getHwUrl("shoppingCart")
                ?.let { url -> startWebActivity(url, it, Intent.FLAG_ACTIVITY_NEW_TASK) }
        }
        return true
    }

    /**
     * 隐藏悬浮窗口
     */
    fun hideUserChartFloatView() {
        if (userChartFloatView != null && windowManager != null && isUsingFloatViewShowing) {
            try {
                context?.let {
                    userChartFloatView?.animate()?.translationX(
                        it.resources.getDimension(R.dimen.qb_px_60)
                    )?.alpha(0f)
                        ?.setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                // The flag is read when the animation ends, by which time it has
                                // been set false below, unless a show call in between set it true
                                // again.
                                if (!isUsingFloatViewShowing) {
                                    userChartFloatView?.visibility = View.GONE
                                    windowManager?.removeView(userChartFloatView)
                                }
                                userChartFloatView?.translationX = 0f
                                userChartFloatView?.alpha = 1f
                            }
                        })?.setDuration(200)?.start()
                } ?: run {
                    // Without a context, the view is removed at once with no animation.
                    userChartFloatView?.visibility = View.GONE
                    windowManager?.removeView(userChartFloatView)
                }
            } catch (e1: Exception) {
                LogUtil.e(TAG, e1.message, e1)
            }
        }
        // The flag is cleared in every case, so the next show call re-attaches or reveals the
        // view.
        isUsingFloatViewShowing = false
    }

}
