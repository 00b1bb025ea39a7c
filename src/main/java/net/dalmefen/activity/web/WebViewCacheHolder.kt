/*
 * Keeps a small stack of ready-made RobustWebView instances, built while the main thread's message
 * queue is idle, and hands them out to callers. init stores the application and schedules the
 * first build. acquireWebViewInternal pops a pooled view, points its MutableContextWrapper at the
 * caller's context, and schedules a refill once the stack is empty. Pooled views are built on a
 * wrapper around the application, so their base context can later be swapped for the screen that
 * uses them.
 */
package net.dalmefen.activity.web

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Looper
import android.view.ViewGroup
import java.util.Stack
import net.dalmefen.utils.LogUtil

object WebViewCacheHolder {

    /**
     * Upper bound on pooled views; each prepareWebView call adds at most one.
     */
    private const val CACHED_WEB_VIEW_MAX_NUM = 4

    @SuppressLint("StaticFieldLeak")
    private lateinit var application: Application

    private val webViewCacheStack = Stack<RobustWebView>()

    private const val TAG = "WebViewCacheHolder"

    fun init(application: Application) {
        this.application = application
        prepareWebView()
    }

    /**
     * Uses Looper.myQueue(), so it must be called on a thread that has a Looper.
     */
    fun prepareWebView() {
        if (webViewCacheStack.size < CACHED_WEB_VIEW_MAX_NUM) {
            // The handler returns false, so it is removed after running once.
            Looper.myQueue().addIdleHandler {
                LogUtil.i(TAG, "WebViewCacheStack Size: ${webViewCacheStack.size}")
                // Checked again because the stack may have filled before the queue went idle.
                if (webViewCacheStack.size < CACHED_WEB_VIEW_MAX_NUM) {
                    val context = MutableContextWrapper(application)
                    webViewCacheStack.push(createWebView(context))
                }
                false
            }
        }
    }

    /**
     * Pop WebView and Changing Base Context.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun acquireWebViewInternal(context: Context): RobustWebView {
        val webView: RobustWebView
        // An empty stack yields a view built directly on the caller's context, not on a
        // MutableContextWrapper.
        if (webViewCacheStack.isEmpty()) {
            LogUtil.i(TAG, "webview from create")
            webView = createWebView(context)
            return webView
        }
        webView = webViewCacheStack.pop()
        // This cast holds only for views pushed by prepareWebView, which always wraps the
        // application in a MutableContextWrapper.
        val contextWrapper = webView.context as MutableContextWrapper
        contextWrapper.baseContext = context
        LogUtil.i(TAG, "webview from cachestack")
        //Remaining Less Than One, Preparing WebView
        if (webViewCacheStack.isEmpty()) {
            prepareWebView()
        }
        //Incase the WebView is Already in Use
        return try {
            // A popped view still attached to a parent has its parent's children cleared, and a
            // fresh view is returned instead.
            if (webView.parent != null) {
                (webView.parent as ViewGroup).removeAllViews()
                createWebView(context)
            } else {
                webView
            }
        } catch (e: Exception) {
            // Any failure while checking the parent falls back to a newly built view.
            createWebView(context)
        }
    }

    private fun createWebView(context: Context): RobustWebView {
        return RobustWebView(context)
    }

}
