package net.dalmefen.utils

import android.content.Context
import android.os.Build
import android.view.WindowInsets

/** Remembers whether this phone's screen has a notch (found once the stream screen is shown). */
object NotchUtil {

    private const val PREFS = "notch"
    private const val KEY_NOTCH = "screen_type_notch"

    @JvmStatic
    fun saveScreen(context: Context, isNotch: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_NOTCH, isNotch).apply()
    }

    @JvmStatic
    fun getScreenTypeNotch(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_NOTCH, false)

    /** True when the window's insets carry a display cutout (a notch). */
    @JvmStatic
    fun isNotchScreen(context: Context, insets: WindowInsets): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets.displayCutout != null
}
