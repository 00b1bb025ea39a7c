/*
 * Keeps one community web view alive across activities. It is built once over the application
 * context wrapped in a MutableContextWrapper. Each acquire points the wrapper's base context at
 * the requesting activity. init must run before the first acquire, or the lateinit application
 * throws.
 */
package net.dalmefen.activity.web

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper

object CommunityWebViewHolder {

    private var communityWebView: RobustWebView? = null

    private val TAG = "CommunityWebViewHolder"
    private lateinit var application: Application

    fun init(application: Application) {
        this.application = application
    }

    fun acquireWebViewInternal(activity: Activity): RobustWebView {
        if (communityWebView == null) {
            communityWebView = createWebView(MutableContextWrapper(application))
            communityWebView?.setPerManent(true)
        }
        val view = communityWebView?.context as MutableContextWrapper?
        view?.baseContext = activity
        return communityWebView!!
    }


    private fun createWebView(context: Context): RobustWebView? {
        return RobustWebView(context)
    }

    fun removeCommunityWebview(){
        // After this, the next acquire builds a fresh web view.
        communityWebView = null
    }
}
