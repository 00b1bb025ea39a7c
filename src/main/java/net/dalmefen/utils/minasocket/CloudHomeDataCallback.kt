package net.dalmefen.utils.minasocket

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.cloudhome.CloudHomeBean
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.LogUtil

/**
 * Callback that parses the "result" part of the Cloud Home response into [Apis] and stores its JSON in [LoginManager].
 */
class CloudHomeDataCallback : JsonCallback<String>() {
    override fun onSuccess(response: Response<String>) {
        super.onSuccess(response)
        val body = response.body()
        // Null or blank bodies return before any parsing.
        if (body.isNullOrBlank()) {
            return
        }
        try {
            // A parse failure is logged and leaves Apis.homeData and LoginManager.homeData as they
            // were.
            val resultBody = JSON.parseObject(body).getString("result")
            Apis.homeData = JSON.parseObject(resultBody, CloudHomeBean::class.java)
            LoginManager.homeData = resultBody
        } catch (ex: Exception) {
            LogUtil.e("ConnectService", ex.message, ex)
        }
    }
}
