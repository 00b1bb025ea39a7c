/*
 * Turns each local event file into one upload attempt and returns a log message describing what
 * happened. The file name without its extension is read as a millisecond timestamp. Files older
 * than eventUploadDays are deleted, newer ones are zipped into a per-file zip, and an existing zip
 * is reused. The zip is posted synchronously; success deletes both files and failure deletes only
 * the zip. A null file yields an empty string.
 */
package net.dalmefen.utils.minasocket

import com.lzy.okgo.OkGo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.zipFile

private fun ConnectService.uploadLocalZip(file: File?, scope: CoroutineScope): String {
    return if (file != null) {
        var srcfileName = file.name
        // Strips the extension, so "12345.log" becomes "12345"; a name with no dot throws here.
        srcfileName = srcfileName.substring(0, srcfileName.lastIndexOf("."))
        val toFile = File("$filesDir/xrevent/xrstatistics_$srcfileName.zip")
        var isSuccess = true
        var result = "存在事件信息文件"
        if (toFile.exists()) {
            LogUtil.i("ConnectService", "zip文件存在:" + toFile.name)
        } else {
            LogUtil.i("ConnectService", "zip文件不存在:" + toFile.name)
            // Compares the file's age with the day count in milliseconds, so 7 days is 604,800,000
            // ms. A non-numeric name throws NumberFormatException.
            if (System.currentTimeMillis() - srcfileName.toLong() >= LoginManager.eventUploadDays * 24 * 60 * 60 * 1000) {
                LogUtil.i("ConnectService", "丢弃时间到 删除文件")
                file.delete()
                result = "事件信息文件已到丢弃时间，丢弃文件"
                isSuccess = false
            } else {
                LogUtil.i("ConnectService", "丢弃时间未到，压缩文件")
                zipFile(
                    toFile,
                    "xrevent",
                    File("$filesDir/xrevent/files/")
                ) //压缩xrevent/files文件夹内event文件到zip包

                // Zipping counts as successful only if the target zip now exists.
                isSuccess = toFile.exists()
            }
        }

        if (isSuccess) { //如果操作成功
            val url = Apis.getInterface("logPath", false) + Apis.getInterface("logUp", false)
            // execute() blocks the calling thread until the server responds.
            val response = OkGo.post<String>(url)
                .tag(scope)
                .params("file", toFile)
                .isMultipart(true)
                .execute()
            if (response.isSuccessful) {
                val content: String = response.body?.string().toString()
                toFile.delete() //上传成功，删除本地zip文件
                file.delete() //上传成功，删除本地event文件
                result = "上传zip文件成功 result:$content 删除zip和event文件"
            } else {
                response.body?.close()
                toFile.delete() //上传失败，删除本地zip文件
                result = "上传zip文件失败 删除zip文件"
            }
        }
        result
    } else {
        ""
    }
}

//上传本地zip
private fun Flow<File?>.uploadLocalZips(
    connectService: ConnectService,
    scope: CoroutineScope
): Flow<String> {
    // Each emitted file, or null, becomes one result string, in order.
    return map { connectService.uploadLocalZip(it, scope) }
}
