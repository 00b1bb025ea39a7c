/*
 * Shows a small floating overlay button above other apps while the server reports that the user
 * has something in use, and lets the user drag it, snap it to a screen edge and tap it. init must
 * run first: it stores the context and window manager, builds the gesture detector with this
 * object as its listener, and builds the view and its layout parameters. showFloatView then asks
 * the server, attaches the view if the result is non-empty, and hides it otherwise. Touch events
 * go through the detector to the gesture callbacks. The shared fields lastIsLeft and
 * curStateIsDisconnecting together pick which edge image, in red or green, is shown.
 */
package net.dalmefen.utils

import android.app.ActivityManager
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
import android.widget.ImageView

import com.lzy.okgo.model.Response

import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.view.GestureDetector

class UsingFloatUtil : GestureDetector.SimpleOnGestureListener() {
    private val TAG = "UsingFloatUtil"
    private var usingfloatView: View? = null        // 悬浮窗
    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var usingRootView: ImageView? = null
    /**
     * Tracks whether the view is meant to be on screen; it can be false while the view is still
     * attached but GONE.
     */
    private var isUsingFloatViewShowing = false
    private var gestureDetector: GestureDetector? = null
    private var context: Context? = null
    /**
     * Set by onUp and read by changeFloatState, so a later colour change keeps the image for the
     * current edge.
     */
    private var lastIsLeft: Boolean = false
    private var curStateIsDisconnecting: Boolean = false

    /**
     * 初始化
     */
    fun init(context: Context) {
        this.context = context
        this.windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        gestureDetector = GestureDetector(context, this, null, true)
        createUsingFloatView()
    }

    private fun createUsingFloatView() {
        usingfloatView = View.inflate(context, R.layout.view_usingfloatview_global, null)
        usingfloatView?.setBackgroundColor(Color.TRANSPARENT)
        // The listener returns the detector's result, so touches are consumed only when the
        // detector reports them as handled.
        usingfloatView?.setOnTouchListener { v, event ->
            if (gestureDetector == null) {
                false
            } else {
                gestureDetector!!.onTouchEvent(event)
            }
        }
        usingRootView = usingfloatView?.findViewById(R.id.fl_root)
        layoutParams = WindowManager.LayoutParams()
        // Android O and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps,
        // and earlier versions use TYPE_PHONE.
        layoutParams?.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        //设置图片格式，效果为背景透明
        layoutParams?.format = PixelFormat.RGBA_8888
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        layoutParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        //调整悬浮窗口至右侧中间
        layoutParams?.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        // 设置悬浮窗口长宽数据
        context?.run {
            layoutParams?.width = this.resources.getDimension(R.dimen.qb_px_60).toInt()
            layoutParams?.height = this.resources.getDimension(R.dimen.qb_px_60).toInt()
        }
    }

    fun showFloatView() {
        startRequest(
            url = "getUseCurrentCpt",
            params = addMac(
                "token" to LoginManager.token
            ), callback = object : JsonCallback<Any>() {
                override fun onSuccess(rsp: Response<Any>?) {
                    super.onSuccess(rsp)
                    // The body is cast unchecked to a list result, and only its emptiness is used.
                    val result = rsp?.body() as ComResult<List<*>?>?
                    val res = result?.result
                    // A null result changes nothing, so the button keeps whatever state it already
                    // had.
                    res?.let {
                        // Showing needs overlay permission on API 23 and later. A non-empty list
                        // shows the button, and an empty list hides and removes it.
                        if (((Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(context))
                                    || Build.VERSION.SDK_INT < 23)
                            && res.isNotEmpty()
                        ) {
                            if (!isUsingFloatViewShowing) {
                                // After hideUsingFloatView(false) the view is still attached, so
                                // adding it again is skipped and it is only made visible.
                                if (usingfloatView != null && usingfloatView?.isAttachedToWindow == false) {

                                    windowManager?.addView(
                                        usingfloatView,
                                        layoutParams
                                    )   // 新增浮动窗口
                                }
                                usingfloatView?.visibility =View.VISIBLE
                                isUsingFloatViewShowing = true
                            }
                        } else {
                            hideUsingFloatView(true)
                        }
                    }
                }

                override fun onError(response: Response<Any>?) {
                    super.onError(response)
                }
            })
    }

    /**
     * Pressing shows the centre image in the colour of the current state, replacing the edge image
     * until onUp chooses one.
     */
    override fun onDown(e: MotionEvent): Boolean {
        if (curStateIsDisconnecting) {
            usingRootView?.setImageResource(R.mipmap.float_using_center_red)
        } else {
            usingRootView?.setImageResource(R.mipmap.float_using_center_green)
        }
        return true
    }

    /**
     * When the gesture ends, the button snaps to the nearer side and updates the window. Because x
     * is measured from the right, a small x means the right edge.
     */
    override fun onUp(e: MotionEvent): Boolean {
        context?.let { ctx ->
            layoutParams?.let {
                if (ScreenUtil.isHorizontalScreen(ctx)) {
                    // In landscape the horizontal extent is taken from Consts.screenHeight. For
                    // example, with that value 1080 and x=400 (under 540), x becomes 0, which is
                    // flush with the right edge and shows the right image.
                    if (it.x < Consts.screenHeight / 2) {
                        it.x = 0
                        lastIsLeft = false
                        if (curStateIsDisconnecting) {
                            usingRootView?.setImageResource(R.mipmap.float_using_right_red)
                        } else {
                            usingRootView?.setImageResource(R.mipmap.float_using_right_green)
                        }
                    } else {
                        // Otherwise x becomes the extent minus the button width, so the button
                        // sits flush with the left edge.
                        val width = ctx.resources.getDimension(R.dimen.qb_px_60).toInt()
                        it.x = Consts.screenHeight - width
                        lastIsLeft = true
                        if (curStateIsDisconnecting) {
                            usingRootView?.setImageResource(R.mipmap.float_using_left_red)
                        } else {
                            usingRootView?.setImageResource(R.mipmap.float_using_left_green)
                        }
                    }
                } else {
                    if (it.x < Consts.screenWidth / 2) {
                        it.x = 0
                        lastIsLeft = false
                        if (curStateIsDisconnecting) {
                            usingRootView?.setImageResource(R.mipmap.float_using_right_red)
                        } else {
                            usingRootView?.setImageResource(R.mipmap.float_using_right_green)
                        }
                    } else {
                        val width = ctx.resources.getDimension(R.dimen.qb_px_60).toInt()
                        it.x = Consts.screenWidth - width
                        lastIsLeft = true
                        if (curStateIsDisconnecting) {
                            usingRootView?.setImageResource(R.mipmap.float_using_left_red)
                        } else {
                            usingRootView?.setImageResource(R.mipmap.float_using_left_green)
                        }
                    }
                }
            }
        }
        windowManager?.updateViewLayout(usingfloatView, layoutParams)
        return true
    }

    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        //通过scroll方式移动窗口
        layoutParams?.let {
            // The offsets move by a third of the distance between e1 and e2. If e2 is 60px left of
            // e1, x grows by 20, which moves the button left under right gravity. If e2 is 30px
            // below e1, y grows by 10.
            it.x = (it.x + (e1.x - e2.x) / 3).toInt()
            it.y = (it.y + (e2.y - e1.y) / 3).toInt()
            windowManager?.updateViewLayout(usingfloatView, it)
        }
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        context?.let { ctx ->
            // 当前应用前后台状态
            if (AppUtil.isAppOnForeground(ctx)) {
                // Builds the fully qualified class name, which is used both for the top check and
                // for Class.forName.
                val topActivityName = ctx.packageName + ".activity.mycomputers.MyComputersActivity"
                if (!isActivityTop(topActivityName)) {
                    XrEvent.addEvent(
                        "Using_InUse"
                    )
                    val intent = Intent()
                    // NEW_TASK is needed because the context need not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.setClass(ctx, Class.forName(topActivityName))
                    ctx.startActivity(intent)
                } else {
                    XrEvent.addEvent(
                        "Using_connect"
                    )
                    // If that screen is already on top, a broadcast asks it to connect instead of
                    // opening it again.
                    ctx.sendBroadcast(Intent("usingfloat_connect"))
                }
            } else {
                XrEvent.addEvent(
                    "Using_OpenApp"
                )
                // Any failure while bringing the app forward is logged and the tap is still
                // reported as handled.
                try {
                    AppUtil.switchToForeground(ctx)
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
            }
        }
        return true
    }

    /**
     * 判断指定activity className是否处于栈顶
     */
    private fun isActivityTop(className: String): Boolean {
        val activityManager = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the single top task is examined. With no tasks the answer is false, and a missing
        // top activity compares as a non-matching name.
        val runningTasks: List<ActivityManager.RunningTaskInfo> = activityManager.getRunningTasks(1)
        if (runningTasks.isEmpty()) {
            return false
        }
        val topName: String = runningTasks[0]?.topActivity?.className ?: ""
        return topName == className
    }

    /**
     * 隐藏悬浮球
     */
    fun hideUsingFloatView(isremove: Boolean? = true) {
        // A null argument counts as removal, and only an explicit false keeps the view attached
        // but GONE.
        if (isremove != false) {
            // The view is removed only if it is currently showing, so a second call does not try
            // to remove it again. The flag is still reset below in every case.
            if (usingfloatView != null && windowManager != null && isUsingFloatViewShowing) {
                changeFloatState(0)
                usingfloatView?.visibility = View.GONE
                try {
                    windowManager?.removeView(usingfloatView)
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
            }
        } else {
            changeFloatState(0)
            usingfloatView?.visibility = View.GONE
        }
        isUsingFloatViewShowing = false
    }

    /**
     * 0连接   1断开连接中
     */
    fun changeFloatState(state: Int) {
        // Only 1 means disconnecting (red). Every other value counts as connected (green), and the
        // edge image follows lastIsLeft.
        if (state == 1) {
            curStateIsDisconnecting = true
            if (lastIsLeft) {
                usingRootView?.setImageResource(R.mipmap.float_using_left_red)
            } else {
                usingRootView?.setImageResource(R.mipmap.float_using_right_red)
            }
        } else {
            curStateIsDisconnecting = false
            if (lastIsLeft) {
                usingRootView?.setImageResource(R.mipmap.float_using_left_green)
            } else {
                usingRootView?.setImageResource(R.mipmap.float_using_right_green)
            }
        }
    }
}
