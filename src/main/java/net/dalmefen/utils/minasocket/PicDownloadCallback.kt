/*
 * Handles a finished ad picture download by storing the ad's weight, display duration, picture
 * name, type and serialized entity in LoginManager, then deleting every other file in the picture
 * directory. Download errors are dropped.
 */
package net.dalmefen.utils.minasocket

import com.alibaba.fastjson.JSON
import com.zhy.http.okhttp.callback.FileCallBack
import java.io.File
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.AdEntity
import net.dalmefen.utils.LogUtil
import okhttp3.Call
import okhttp3.Response

class PicDownloadCallback(
    private val picName: String,
    private val weight: Int,
    private val xrAdEntity: AdEntity,
    private val picFile: File,
    destDir: String
) : FileCallBack(destDir, picName) {
    override fun onError(call: Call, response: Response, e: Exception, id: Int) {
        // Download failures are ignored
    }

    override fun onResponse(response: File, id: Int) {
        LogUtil.i("ConnectService", "图片下载成功 $picName")
        LoginManager.adWeight = weight

        // A missing or empty allowclosesecond falls back to 5 seconds; a value of "8" gives 8.
        LoginManager.showAdsTime = xrAdEntity.allowclosesecond?.let { seconds ->
            if (seconds.isNotEmpty()) seconds.toInt() else 5
        } ?: 5

        LoginManager.adPicName = picName
        LoginManager.adShowType = xrAdEntity.advertype!!.toInt()

        // The whole ad entity is kept as a JSON string.
        val adLinkContent = JSON.toJSONString(xrAdEntity)
        LoginManager.adLinkContent = adLinkContent

        // Only runs when picFile is an existing directory; every entry whose name differs from
        // picName is deleted, so only the new picture remains.
        if (picFile.exists() && picFile.isDirectory) {
            picFile.listFiles()?.forEach { file ->
                if (file.name != picName) {
                    file.delete()
                }
            }
        }
    }
}
