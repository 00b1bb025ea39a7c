package net.dalmefen.http

import net.dalmefen.utils.LogUtil
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Writes OkHttp's request and response log lines to the app log.
 */
class XrLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        LogUtil.i("OkHttp", message)
    }
}
