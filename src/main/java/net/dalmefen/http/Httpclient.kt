/*
 * Builds two OkHttp clients once, on first access to the object: one with 20-second read, write
 * and connect timeouts and one with 60-second ones. Both share a logging interceptor set to log
 * nothing, but each has its own in-memory cookie store, so cookies never pass between the two
 * clients or outlive the process.
 */
package net.dalmefen.http

import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.MemoryCookieStore
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

object Httpclient {

    var client: OkHttpClient
    var longTimeClient: OkHttpClient
    /**
     * The property client already compiles to a JVM getter named getClient, so this function takes
     * the name clientFn to avoid a signature clash.
     */
    @JvmName("clientFn") fun getClient() = client
        init {
            val loggingInterceptor = HttpLoggingInterceptor(XrLogger())
            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
            //自定义OkHttp
            client = OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                //cookie
                .cookieJar(CookieJarImpl(MemoryCookieStore()))
                .build()
            longTimeClient = OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                //cookie
                .cookieJar(CookieJarImpl(MemoryCookieStore()))
                .build()
    }
}
