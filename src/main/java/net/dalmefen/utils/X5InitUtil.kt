/*
 * Brings up the X5 web core. startInit applies settings and registers this object as the listener
 * before initEnvironment, so download and install callbacks reach it. When init does not yield X5,
 * a download starts, and failed downloads are retried. Install success and download progress are
 * stored in the top-level isX5InitSuccess and x5InitProgress and broadcast through EventManager.
 */
package net.dalmefen.utils

import android.content.Context
import android.os.CountDownTimer
import android.util.Log

import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsDownloader
import com.tencent.smtt.sdk.TbsListener

class X5InitUtil(val context: Context) : QbSdk.PreInitCallback, TbsListener {
    /**
     * Counts retries and is never reset, so one instance retries at most five times.
     */
    private var initCount = 0
    private var initCountDownTimer: CountDownTimer? = null
    private val TAG = "X5InitUtil"
    fun startInit() {
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        QbSdk.setDownloadWithoutWifi(true)
        QbSdk.setTbsListener(this)
        initEnvironment()

    }

    //初始化X5
    fun initEnvironment() {
        LogUtil.i(TAG, "initX5Environment")
        QbSdk.initX5Environment(context, this)

    }

    override fun onViewInitFinished(isX5: Boolean) {
        LogUtil.i(TAG, "onViewInitFinished $isX5")
        if (!isX5) {
            //x5 加载失败,开始准备下载
            TbsDownloader.startDownload(context, true)
        }else{
            isX5InitSuccess = true
        }

    }

    override fun onCoreInitFinished() {
        LogUtil.i(TAG, "onCoreInitFinished")

    }


    override fun onDownloadFinish(stateCode: Int) {
        Log.i(TAG, "onDownloadFinished: $stateCode")
        // Any code other than 100 retries while initCount is below 5; after the fifth retry,
        // further failures stop.
        if (stateCode != 100 && initCount < 5) {
            initCount++
            TbsDownloader.startDownload(context, true)
        }

    }

    override fun onInstallFinish(stateCode: Int) {
        Log.i(TAG, "onInstallFinished: $stateCode")
        // Only codes 200 and 232 count as success; other codes leave the flags untouched.
        when (stateCode) {
            200, 232 -> {
                isX5InitSuccess = true
                x5InitProgress = 100
                EventManager.sendEvent(Event(EventType.EVENT_X5INITPROGRESS, 100))
                EventManager.sendEvent(Event(EventType.EVENT_X5INITSUCCCESS))
            }
            else -> {

            }
        }

    }

    override fun onDownloadProgress(progress: Int) {
        Log.i(TAG, "Core Downloading: $progress")
        x5InitProgress = progress
        EventManager.sendEvent(Event(EventType.EVENT_X5INITPROGRESS, progress))

    }


}
