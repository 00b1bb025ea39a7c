package net.dalmefen.utils

import android.util.Log

/**
 * The app's log: every line goes to android.util.Log while [debugMode] is on
 * (the developer mode of the about page switches it with setDebugMode).
 */
object LogUtil {

    private const val DEFAULT_TAG = "dalmefen"

    @JvmStatic
    @set:JvmName("putDebugMode")
    var debugMode = true

    /** Switches the log on or off (the about page's developer mode). */
    @JvmStatic
    fun setDebugMode(on: Boolean) {
        debugMode = on
    }

    @JvmStatic
    fun i(msg: Any?) = i(DEFAULT_TAG, msg)

    @JvmStatic
    fun i(tag: String?, msg: Any?) {
        if (debugMode) Log.i(tag ?: DEFAULT_TAG, msg.toString())
    }

    @JvmStatic
    fun d(msg: Any?) = d(DEFAULT_TAG, msg)

    @JvmStatic
    fun d(tag: String?, msg: Any?) {
        if (debugMode) Log.d(tag ?: DEFAULT_TAG, msg.toString())
    }

    @JvmStatic
    fun e(msg: Any?) = e(DEFAULT_TAG, msg)

    @JvmStatic
    fun e(msg: String?, tr: Throwable?) = e(DEFAULT_TAG, msg, tr)

    @JvmStatic
    fun e(tag: String?, msg: Any?) {
        if (debugMode) Log.e(tag ?: DEFAULT_TAG, msg.toString())
    }

    @JvmStatic
    fun e(tag: String?, msg: Any?, tr: Throwable?) {
        if (debugMode) Log.e(tag ?: DEFAULT_TAG, msg.toString(), tr)
    }
}

/** The tag of the shared extension functions, for callers that have none of their own. */
fun getTAG(): String = TAG
