/*
 * Wraps one OkDownload task for a single file, keyed "companyId_id", and does all its setup in the
 * constructor. The constructor first reconciles any stored download record with the local file,
 * then restores that record or builds a fresh request. It then registers a listener that turns
 * library callbacks into OnDownloadListener calls, and starts the task when autoStart is set.
 * After construction, pause() is the only control; task and lastProgress are shared between the
 * constructor's listener and pause().
 */
package net.dalmefen.activity.mynetdisk

import android.os.Environment

import com.lzy.okgo.OkGo
import com.lzy.okgo.db.DownloadManager
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import com.lzy.okserver.download.DownloadTask

import java.io.File
import java.io.Serializable

import net.dalmefen.utils.LogUtil

/**
 * companyId and file.id together form the key used for the stored record and the task; path is the
 * download folder.
 */
class DownloadUtil(val companyId: String , val path: String, val file: DownLoadFileEntity, val autoStart: Boolean, val listener: OnDownloadListener) {

    private val TAG = DownloadUtil::class.java.simpleName

    private var task: DownloadTask? = null
    /**
     * Null when file.id is null; then the key becomes "companyId_null" and every callback skips
     * the listener.
     */
    private var id: String? = ""
    /**
     * Fraction last passed to listener.onProgress from onProgress; it is used to throttle reports.
     */
    private var lastProgress = 0.00f

    init {
        id = file.id?.toString()
        LogUtil.i(TAG, "path:$path id:$id url:${file.downloadUrl}")
        var targetFile = File(path)
        if (!targetFile.exists()) {
            LogUtil.i(TAG, "$path 不存在")
        }
        // A missing name becomes "<millis>.<suffix>", with "tmp" when suffix is null; the result
        // then goes through localFileName.
        val fileName = localFileName(file.name ?: "${System.currentTimeMillis()}.${file.suffix ?: "tmp"}")

        // This is resolved under external storage's "dalmefen" directory, not under the path
        // argument.
        val localFile = File(Environment.getExternalStorageDirectory().path + "/dalmefen", fileName)
        // 判断当前 companyId_id
        val downLoadInfo = DownloadManager.getInstance().get("${companyId}_$id")
        // A record whose local file exists and whose status is not 4 (Progress.ERROR) is kept, and is
        // marked 5 (Progress.FINISH) only once all its bytes are in. Any other record is deleted with its task, so a new one is
        // built below.
        if (downLoadInfo != null) {
            // 判断文件存在
            if (localFile.exists() && downLoadInfo.status != 4 ) {
                LogUtil.i(TAG, "existfile: ${downLoadInfo.filePath}")
                // With totalSize 1000 and currentSize 1000, the record is saved with status 5; a
                // totalSize of 0 never marks it finished.
                if (downLoadInfo.totalSize > 0 && downLoadInfo.currentSize >= downLoadInfo.totalSize) {
                    downLoadInfo.status = 5
                    DownloadManager.getInstance().replace(downLoadInfo);
                }
            } else {
                // 删除该记录先
                LogUtil.i(TAG, "unexistfile: ${downLoadInfo.filePath}")
                // The record and the task are removed under the same key, so the lookup below
                // finds nothing and a new request is built.
                DownloadManager.getInstance().delete("${companyId}_$id")
                OkDownload.getInstance().removeTask("${companyId}_$id")
            }
        }

        // This is read again because the block above may have just deleted the record.
        val data = DownloadManager.getInstance().get("${companyId}_$id")
        var restored: DownloadTask? = null
        if (data != null) {
            LogUtil.i(TAG, "download task restore ${data.currentSize}")
            restored = OkDownload.restore(data)
        }
        // 无法恢复时新建下载任务
        task = restored ?: run {
            // 判断文件目录，如有相同名称文件，就删除
            if (localFile.exists()) {
                localFile.delete()
            }

            // Only reached when no record could be restored.
            var request = OkGo.get<File>(file.downloadUrl)
            var headerMap = HttpHeaders()
            headerMap.put("Content-Type", "application/octet-stream")
            headerMap.put("Cache-Control", "no-cache")
            headerMap.put("Connection", "keep-alive")
            headerMap.put("Pragma", "no-cache")
            // For a file.size of 2048 this sends "bytes=0-2048"; a null size is written into the
            // header as "null".
            headerMap.put("Range", "bytes=0-${file.size}")
            OkDownload.request("${companyId}_$id", request.headers(headerMap))
                    .folder(path)
                    .fileName(fileName)
                    .extra1(file as Serializable)
                    .save()
        }


        // Every callback does nothing when id is null, and each one except onProgress also
        // forwards the current Progress after its main event.
        task?.register(object : DownloadListener(id) {
            override fun onStart(progress: Progress?) {
                LogUtil.i(TAG, "UpdateService onStart")
                id?.let {
                    listener.onStart(it)
                    progress?.let {
                        listener.onProgress(id!!, it.fraction, it.currentSize, it.speed)
                    }
                }
            }

            override fun onProgress(progress: Progress?) {
                LogUtil.i(TAG, "UpdateService onProgress ${progress?.fraction} currentSize:${progress?.currentSize} speed:${progress?.speed}")
                id?.let {
                    progress?.let { p ->
                        if (p.fraction - lastProgress >= 0.02f || p.fraction == 1f) {
                            listener.onProgress(it, p.fraction, p.currentSize, p.speed)
                            lastProgress = p.fraction
                        }
                    }
                }
            }

            override fun onError(progress: Progress?) {
                LogUtil.i(TAG, "UpdateService onError ${progress?.exception?.message}")
                id?.let {
                    listener.onFailed(it)
                    progress?.let {
                        listener.onProgress(id!!, it.fraction, it.currentSize, it.speed)
                    }
                }
            }

            override fun onFinish(file: File?, progress: Progress?) {
                LogUtil.i(TAG, "UpdateService onFinish")
                id?.let {
                    // Status 5 is persisted before onSuccess, so a later constructor run sees a
                    // finished record.
                    progress?.status = 5
                    DownloadManager.getInstance().replace(progress);
                    listener.onSuccess(it)
                    progress?.let {
                        listener.onProgress(id!!, it.fraction, it.currentSize, it.speed)
                    }
                }
            }

            override fun onRemove(progress: Progress?) {
                LogUtil.i(TAG, "UpdateService onRemove")
                id?.let {
                    listener.onCanceled(it)
                    progress?.let {
                        listener.onProgress(id!!, it.fraction, it.currentSize, it.speed)
                    }
                }
            }
        })

        LogUtil.i(TAG, "UpdateService status:${task?.progress?.status}")
        // 开始下载
        if(autoStart) {
            // When the stored status is 2, the task is paused and then started again; any other
            // status starts it directly.
            var isPaused = task?.progress?.status == 2
            if (!isPaused) task?.start() else {
                // 【恢复】
                task?.pause()
                task?.start()
            }
        }
    }

    /**
     * Calls onPaused right after requesting the pause, without waiting for the task to stop, and
     * only when id is set.
     */
    fun pause() {
        task?.pause()
        id?.let {
            listener.onPaused(it)
        }
    }

    private fun localFileName(name: String): String {
        // Keeps only the text after the last '/', so "docs/a/report.pdf" becomes "report.pdf".
        val base = name.substringAfterLast('/')
        return if (base.isEmpty() || base == "." || base == "..") "${System.currentTimeMillis()}.tmp" else base
    }

}
