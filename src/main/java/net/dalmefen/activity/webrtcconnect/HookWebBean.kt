/*
 * Exposes minimizeVerifyPage to WebView JavaScript; the argument must be a numeric string, which
 * is parsed and forwarded, and a cast or parse failure is only logged.
 */
package net.dalmefen.activity.webrtcconnect

import android.webkit.JavascriptInterface
import net.dalmefen.utils.LogUtil

class HookWebBean (val hookWebListener: OnHookWebListener) {

    @JavascriptInterface
    fun minimizeVerifyPage(msg:Any){
        LogUtil.i("HookWebBean","minimizeVerifyPage " + msg)
        try {
            hookWebListener.minimizeVerifyPage(Integer.parseInt(msg as String))
        }catch (e:java.lang.Exception){
            LogUtil.e("HookWebBean",e.message,e)
        }
    }
}
