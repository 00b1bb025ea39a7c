/*
 * Receives a downloaded controller skin archive for a ConnectService. Progress is logged as a
 * whole percentage, and errors from the download or the unzip are only logged. On success, the
 * archive is unpacked into a folder named after the skin entity's id.
 */
package net.dalmefen.utils.minasocket

import com.zhy.http.okhttp.callback.FileCallBack
import java.io.File
import net.dalmefen.utils.LogUtil
import net.dalmefen.view.cuskeyboard.SkinEntity
import okhttp3.Call
import okhttp3.Response

class ControllerSkinDownloadCallback(private val skinName: String,private val service: ConnectService,private val skinEntity: SkinEntity,destDir: String) : FileCallBack(destDir, skinName) {
    override fun onError(call: Call, response: Response, e: java.lang.Exception, id: Int) {
        LogUtil.i("ConnectService", "下载失败 error:${e.message}")
    }

    override fun inProgress(progress: Float, total: Long, id: Int) {
        super.inProgress(progress, total, id)
        // progress is a 0 to 1 fraction and toInt truncates, so 0.456 is logged as 45.
        var pro = (progress * 100).toInt()
        LogUtil.i("ConnectService","progress：$pro")
    }

    override fun onResponse(response: File, id: Int) {
        LogUtil.i("ConnectService", "皮肤下载成功 ${response.absolutePath}")
        // This path is rebuilt from filesDir and the skin id rather than taken from
        // response.absolutePath, so destDir must be that same folder.
        val saveFilePath = "${service.filesDir}/dalmefen_skin/controllerskin/${skinEntity.id}/$skinName"
        val unZipDir = "${service.filesDir}/dalmefen_skin/controllerskin/${skinEntity.id}"
        try {
            service.unzipSkinPackage(saveFilePath, unZipDir)
        } catch (e: Exception) {
            LogUtil.e("ConnectService", e.message, e)
        }
    }
}
