/*
 * Shows the community page in a web view that is shared between activities and hands back
 * navigation to the page through a "backPage" bridge call. It also reports to the presenter
 * whether the user is on the page: "1" on resume and "0" on stop.
 */
package net.dalmefen.activity.web

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import net.dalmefen.activity.main.MainActivity
import net.dalmefen.application.Consts
import net.dalmefen.utils.LogUtil

class CommunityActivity : WebActivity() {
    override val TAG = "CommunityActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true, true)
    }

    override fun loadWebView(): RobustWebView {
        return CommunityWebViewHolder.acquireWebViewInternal(this)
    }

    override fun loadUrl(url: String) {
        // The shared web view may already show the page from an earlier visit, so any non-blank
        // current URL skips the load and keeps the page's state. Only a null or blank URL loads.
        if (webview?.url != null && webview?.url?.isBlank() != true) return
        LogUtil.d(TAG, "loadUrl" + url)
        webview?.loadUrl(url)
    }

    override fun webViewGoBack() {
        LogUtil.i(TAG, "webViewGoBack")
        // Back navigation is left to the page's own "backPage" handler instead of the web view's
        // history.
        webview?.callHandler("backPage", arrayOf(""))
    }

    //返回按钮点击 跳转到MainActivity
    override fun backAction(): Boolean {
        // Opens MainActivity and returns true without calling finish, so this activity stays on
        // the back stack.
        val i = Intent(this, MainActivity::class.java)
        startActivity(i)
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {//返回键回调,return true表示自己处理
                // An open large-image view closes first and uses up the key press, so the page
                // gets no "backPage" call for that press.
                if (webBigImageClose()) return true
                webview?.callHandler("backPage", arrayOf(""))
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun canShowTopBar(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        LogUtil.i(TAG, "onResume shouldBackToCommunity:" + Consts.shouldBackToCommunity)
        // Marks the user as in the community each time the activity returns to the foreground.
        // onStop sends "0" to clear it.
        presenter.changeUserCommunityStatus("1")
    }

    override fun onPause() {
        super.onPause()
        LogUtil.i(TAG, "onPause")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.i(TAG, "onStop")
        presenter.changeUserCommunityStatus("0")
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
