package net.dalmefen.http

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response

/**
 * Callback of the interfaces that answer {code, data, message}: the body is handed on as those
 * three parts ("000000" is the success code).
 */
abstract class HttpCallback<T> : StatisticCallBack<String>() {

    abstract fun onResponse(code: String, data: String?, message: String?)

    override fun convertResponse(response: okhttp3.Response): String? = response.body?.string()

    override fun onSuccess(response: Response<String>?) {
        super.onSuccess(response)
        val json = response?.body()?.let { JSON.parseObject(it) } ?: return
        onResponse(json.getString("code") ?: "", json.getString("data"), json.getString("message"))
    }
}
