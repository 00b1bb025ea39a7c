/*
 * Receives a downloaded vkeyboard skin package for a ConnectService. On success it stores the
 * entity's weight in LoginManager and unzips the archive into a folder named by that weight. It
 * then asks the service to remove the skin kept under the previous weight.
 */
package net.dalmefen.utils.minasocket

import com.zhy.http.okhttp.callback.FileCallBack
import java.io.File
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.KeyboardSkinEntity
import net.dalmefen.utils.LogUtil
import okhttp3.Call
import okhttp3.Response

class SkinPackageDownloadCallback(private val skinName: String,private val entity: KeyboardSkinEntity,private val service: ConnectService,destDir: String) : FileCallBack(destDir, skinName) {
    override fun onError(call: Call, response: Response, e: java.lang.Exception, id: Int) {
        LogUtil.i("ConnectService", "下载失败 error:${e.message}")
    }

    override fun onResponse(response: File, id: Int) {
        LogUtil.i("ConnectService", "vkeyboard皮肤下载成功 ${response.absolutePath}")
        // This runs before the try block, so the stored weight changes even when the unzip fails,
        // and a null weight throws uncaught here.
        LoginManager.vkeyboardSkinWeight = entity.weight!!

        val saveFilePath = "${service.filesDir}/dalmefen_skin/vkeyboard/${entity.weight}/$skinName"
        val unZipDir = "${service.filesDir}/dalmefen_skin/vkeyboard/${entity.weight}"
        try {
            service.unzipSkinPackage(saveFilePath, unZipDir)
            // This is reached only after a successful unzip, so a failed unzip skips the old-skin
            // cleanup.
            service.deleteLastWeightSkin("vkeyboard",entity.weight!!)
        } catch (e: Exception) {
            LogUtil.e("ConnectService", e.message, e)
        }
    }
}
