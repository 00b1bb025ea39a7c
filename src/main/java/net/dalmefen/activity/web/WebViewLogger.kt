/*
 * Sends each line from OkHttp's logging interceptor to LogUtil under the webviewhttp tag.
 */
package net.dalmefen.activity.web

import net.dalmefen.utils.LogUtil
import okhttp3.logging.HttpLoggingInterceptor

class WebViewLogger : HttpLoggingInterceptor.Logger{
    val TAG = "webviewhttp"
    override fun log(message: String) {
        LogUtil.i(TAG, message)
    }
}
