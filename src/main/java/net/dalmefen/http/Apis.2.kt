package net.dalmefen.http

import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpHeaders
import net.dalmefen.utils.mactoPostString
import okhttp3.OkHttpClient

/**
 * Looks up interfaceName through Apis.getApi. If the name is unknown, or its method is neither 1
 * (GET) nor 2 (POST), nothing is sent and only callback.onFinish runs.
 */
fun <T> Any.startRequest(
    interfaceName: String,
    macparams: Map<String, String>,
    client: OkHttpClient? = null,
    cacheKey: String? = null,
    cacheMode: CacheMode? = null,
    cacheTime: Long? = null,
    headers: HttpHeaders? = null,
    isCommunity: Boolean? = false,
    isHw: Boolean? = false,
    callback: StatisticCallBack<T>
) {
    // This is set before any branch, so the callback knows the interface even when no request goes
    // out.
    callback.curInterface = interfaceName
    Apis.getApi(interfaceName)?.let { api ->
        if (api.method == 1 || api.method == 2) {
            // An absolute https value is used as it is. Otherwise the community prefix wins over
            // the hw prefix, then the default host.
            val httpurl = when {
                api.value.startsWith("https") -> {
                    api.value
                }
                isCommunity == true -> {
                    Apis.getApi("communityPath")?.value + api.value
                }
                isHw == true -> {
                    Apis.getApi("hwPath")?.value + api.value
                }
                else -> {
                    "https://api.service.example/yrcpt/${api.value}"
                }
            }
            if (api.method == 1) {
                val req = OkGo.get<T>(httpurl).tag(this).headers(headers).params(macparams)
                if (api.cacheMode == 0) {
                    req.cacheMode(CacheMode.NO_CACHE)
                } else {
                    req.cacheMode(when (api.cacheMode) {
                        1 -> CacheMode.IF_NONE_CACHE_REQUEST
                        2 -> CacheMode.REQUEST_FAILED_READ_CACHE
                        3 -> CacheMode.FIRST_CACHE_THEN_REQUEST
                        else -> CacheMode.NO_CACHE
                    })
                    // cachetime is in seconds and OkGo takes milliseconds, e.g. 30 becomes 30000.
                    req.cacheTime(api.cachetime * 1000)
                }
                req?.execute(callback)
            } else {
                // POST sends macparams as a string body and applies no headers or cache settings.
                OkGo.post<T>(httpurl).tag(this).upString(mactoPostString(macparams))
                    .execute(callback)
            }
        } else {
            callback.onFinish()
        }
    } ?: callback.onFinish()
}
