/*
 * Serves an update library's network hooks: asyncGet asks the app's renewal endpoint for version
 * info, and download fetches the package file. A version result is rewritten as a JSON string with
 * capitalised keys for the library's callback, and its update status is broadcast as an app event,
 * with 0 sent on failure. Downloads go through OkHttpUtils on the shared 20-second client and
 * relay start, progress, success and error to the library's callback.
 */
package net.dalmefen.http

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.util.TypeUtils
import com.lzy.okgo.model.Response
import com.xuexiang.xupdate.entity.CheckVersionResult
import com.xuexiang.xupdate.proxy.IUpdateHttpService
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import okhttp3.Call
import okhttp3.Request
import java.io.File

/**
 * OKHttp版本更新网络请求的具体实现
 */
class OKHttpUpdateHttpService : IUpdateHttpService {
    /**
     * Points OkHttpUtils at the shared client before each download and saves the body as
     * path/fileName; the catch handles exceptions thrown while building or starting the request,
     * while transfer errors arrive in onError.
     */
    override fun download(
        url: String,
        path: String,
        fileName: String,
        callback: IUpdateHttpService.DownloadCallback
    ) {
        try {
            OkHttpUtils.initClient(Httpclient.client)
            OkHttpUtils.get()
                .url(url)
                .build()
                .execute(object : FileCallBack(path, fileName) {
                    override fun inProgress(progress: Float, total: Long, id: Int) {
                        LogUtil.i("OKHttpUpdateHttpService", "progress=$progress")
                        callback.onProgress(progress, total)
                    }

                    // The library's callback needs a Throwable, so when no exception is supplied a
                    // generic download-failed one is created.
                    override fun onError(call: Call?, response: okhttp3.Response?, e: Exception?, id: Int) {
                        LogUtil.e("OKHttpUpdateHttpService", "下载失败", e)
                        if (e != null) {
                            callback.onError(e)
                        } else {
                            callback.onError(Throwable("下载失败"))
                        }
                    }

                    override fun onResponse(response: File?, id: Int) {
                        LogUtil.i("OKHttpUpdateHttpService", "下载成功")
                        callback.onSuccess(response)
                    }

                    // Keeps the base class's onBefore behaviour, then tells the library the
                    // download has started.
                    override fun onBefore(request: Request?, id: Int) {
                        super.onBefore(request, id)
                        callback.onStart()
                    }
                })
        } catch (e: Exception) {
            LogUtil.e("OKHttpUpdateHttpService", "下载失败", e)
            callback.onError(e)
        }
    }

    /**
     * 异步Get请求
     */
    override fun asyncGet(url: String, params: MutableMap<String, Any>, callBack: IUpdateHttpService.Callback) {
        // The url and params passed in are not used; the request goes to the renewal endpoint with
        // the version code, token, both first-time flags and a fixed model and flavor, all passed
        // through addMac.
        startRequest<ComResult<CheckVersionResult>>(
            "renewal",
            addMac(
                "code" to LoginManager.appverioncode.toString(),
                "model" to "android",
                "token" to LoginManager.token,
                "firstRenewal" to LoginManager.appnewversionfist.toString(),
                "isFistInstall" to LoginManager.isNewInstall.toString(),
                "flavor" to "xiaomi"
            ),
            callback = object : JsonCallback<ComResult<CheckVersionResult>>() {
                override fun onSuccess(response: Response<ComResult<CheckVersionResult>>?) {
                    val status = response?.body()
                    // With a null body or result nothing further happens: no event is sent and
                    // callBack is not called.
                    status?.result?.let {
                        EventManager.sendEvent(Event(EventType.EVENT_UPDAT, it.updateStatus))
                        // After any result, both first-time flags drop to 0, so later checks send
                        // 0 for firstRenewal and isFistInstall.
                        LoginManager.appnewversionfist = 0
                        LoginManager.isNewInstall = 0
                        // This fastjson flag is static, so it stays set for all later fastjson use
                        // in the process.
                        TypeUtils.compatibleWithJavaBean = true
                        // For example, a result with versionCode 12 yields "VersionCode":12 in the
                        // string handed to callBack.onSuccess.
                        val result = JSON.toJSONString(mapOf(
                                "VersionCode" to it.versionCode,
                                "UpdateStatus" to it.updateStatus,
                                "ApkSize" to it.apkSize,
                                "ModifyContent" to it.modifyContent,
                                "VersionName" to it.versionName,
                                "UploadTime" to it.uploadTime,
                                "DownloadUrl" to it.downloadUrl
                        ))
                        callBack.onSuccess(result)
                    }
                }

                override fun onError(response: Response<ComResult<CheckVersionResult>>?) {
                    super.onError(response)
                    // Sends an update-status event of 0 on every error, before the library's
                    // callback hears of it.
                    EventManager.sendEvent(Event(EventType.EVENT_UPDAT, 0))
                    // An exception is logged and handed to callBack.onError; without one a generic
                    // failure is.
                    response?.exception?.let { LogUtil.i("OKHttpUpdateHttpService", it.message); callBack.onError(it) }
                            ?: kotlin.run {
                                //返回失败
                                LogUtil.i("OKHttpUpdateHttpService", "更新失败")
                                callBack.onError(Throwable("更新失败"))
                            }
                }
            })
    }

    /**
     * 异步Post请求
     */
    override fun asyncPost(url: String, params: MutableMap<String, Any>, callBack: IUpdateHttpService.Callback) {
    }

    override fun cancelDownload(url: String) {

    }
}
