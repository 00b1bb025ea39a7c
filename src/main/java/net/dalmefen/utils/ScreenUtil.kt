/*
 * Reads display sizes, status bar height and orientation from the Android window manager and
 * resources, and converts values between dp and pixels. Each method is a stateless lookup. The
 * "usable" sizes come from getMetrics and the "real" ones from getRealMetrics. The bottom bar
 * height is the difference between the two heights. The status bar height comes from the platform
 * dimension resource and falls back to 0 when that resource is missing.
 */
package net.dalmefen.utils

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.Surface
import android.view.WindowManager
import org.jetbrains.anko.windowManager

object ScreenUtil {
    /**
     * 计算活动区的高度
     * @param activity
     * @return
     */
    fun getScreenHeight(activity: Activity): Int {
        // heightPixels from getMetrics leaves out areas such as the navigation bar. Subtracting
        // the status bar then gives, for example, 2208 - 63 = 2145.
        val outMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(outMetrics)
        val identifier =
            activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        var statusBarHeight = 0
        // getIdentifier returns 0 when the resource does not exist, so the status bar then counts
        // as 0 px.
        if (identifier > 0) {
            statusBarHeight = activity.resources.getDimensionPixelSize(identifier)
        }
        return outMetrics.heightPixels - statusBarHeight
    }

    /**
     * 获取最大可用屏幕的高度
     *
     * @param activity
     * @return
     */
    fun getScreenHeightMax(activity: Activity): Int {
        val outMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    /**
     * 获取包含使用不可用的禁用区域计算在内的真实高度
     */
    fun getScreenHeightRealMax(activity: Activity): Int {
        val metrics = DisplayMetrics()
        // getRealMetrics covers the whole panel, so the result includes the system bar areas that
        // getScreenHeightMax leaves out.
        activity.windowManager.defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels
    }

    /**
     * 底部导航栏占用的高度：真实屏幕高度减去可用高度，没有导航栏时为 0
     */
    fun getBottomBarHeight(activity: Activity): Int =
        (getScreenHeightRealMax(activity) - getScreenHeightMax(activity)).coerceAtLeast(0)

    /**
     * 获取宽度
     * @param activity
     * @return
     */
    fun getScreenWidth(activity: Activity): Int {
        val outMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    /**
     * 获取宽度 (包括底部)
     * @param activity
     * @return
     */
    fun getScreenRealWidth(activity: Activity): Int {
        val outMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getRealMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    /**
     * 是否横屏
     * @param context
     * @return true 横向
     */
    fun isHorizontalScreen(context: Context): Boolean {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Rotation is relative to the display's natural orientation, so on a device that is
        // naturally landscape, ROTATION_0 is landscape and this returns false.
        val rotation = windowManager.defaultDisplay.rotation
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270
    }


    /**
     * 获取状态栏高度
     *
     * @param activity
     * @return
     */
    fun getStatusBarHeight(activity: Context): Int {
        var statusBarHeight = 0
        val resourceId = activity.resources
            .getIdentifier("status_bar_height", "dimen", "android")
        statusBarHeight = if (resourceId > 0) {
            activity.resources.getDimensionPixelSize(resourceId)
        } else 0
        return statusBarHeight
    }

    /**
     * 状态条高度比例
     */
    fun getStatusBarHeightPercent(activity: Context): Float {
        val outMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(outMetrics)
        var statusBarHeight = 0
        val resourceId = activity.resources
            .getIdentifier("status_bar_height", "dimen", "android")
        statusBarHeight = if (resourceId > 0) {
            activity.resources.getDimensionPixelSize(resourceId)
        } else 0
        // For example, a 63 px status bar on a 2208 px usable height gives about 0.0285. A zero
        // height would give Infinity or NaN.
        return statusBarHeight.toFloat() / outMetrics.heightPixels.toFloat()
    }

    /**
     * 是否OPPO手机
     */
    fun isOPPOPhone(activity: Context): Boolean {
        // The answer rests only on whether the package manager reports the named system feature.
        val isOPPO =
            activity.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
        return isOPPO
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     *
     * @param dipValue
     * @return
     */
    fun dip2px(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: at density
        // 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
        return (dipValue * scale + 0.5f).toInt()
    }

    /** The same for a whole dp value, such as the keyboard zone sizes in Consts. */
    fun dip2px(context: Context, dipValue: Int): Int = dip2px(context, dipValue.toFloat())


    /**
     *  从px 转成dp 的单位
     *
     * @param px
     * @return
     */
    fun px2dp(context: Context, px: Int): Int {
        val scale = context.resources.displayMetrics.density
        // This uses the same rounding in the other direction: 100 px at density 2.75 gives 36.36 +
        // 0.5, which truncates to 36 dp.
        return (px / scale + 0.5f).toInt()
    }

    /**
     * 判断平板 手机
     *
     * @param context
     * @return
     */
    fun isPad(context: Context): Boolean {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        display.width
        display.height
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        // Pixels divided by dpi give inches per side, so this value is the diagonal in inches. For
        // example, 1080 x 1920 px at 420 dpi gives the square root of 2.57 squared plus 4.57
        // squared, about 5.25, which is below 7, so the result is false.
        val diagonalPixels = Math.sqrt(
            Math.pow(
                metrics.widthPixels.toDouble() / metrics.xdpi.toDouble(),
                2.0
            ) + Math.pow(
                metrics.heightPixels.toDouble() / metrics.ydpi.toDouble(),
                2.0
            )
        )
        return diagonalPixels >= 7.0
    }

    /**
     * 按屏幕宽度 (dp) 分级
     * 小于 600 为 1, 600 到 750 之间为 2, 更宽为 3
     * @param context
     * @return
     */
    fun isPadStates(context: Context): String {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        // The dp width is truncated and follows the current orientation. For example, 1600 px at
        // density 2.0 is 800 dp, which gives "3", so rotating the device can change the class.
        val widthDp = (metrics.widthPixels / metrics.density).toInt()
        return if (widthDp >= 600 && widthDp < 750) {
            "2"
        } else if (widthDp >= 750) {
            "3"
        } else "1"
    }
}
