/*
 * loadFile, setBustype and setUpLoadListener fill fields that launch reads, so they come before
 * launch. launch checks the file and the address on the calling thread. A worker thread then
 * hashes the whole file and posts each part as a multipart form with the same hash, the part's
 * index and the part count. Every callback is queued to the main looper through post, so callbacks
 * arrive in the order they were sent.
 */
package net.dalmefen.utils.filecut

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.io.RandomAccessFile

/**
 * Uploads one file in parts of [CHUNK_SIZE] bytes to the "fileCutUpload" interface, one request a
 * part, in order, on a background thread. The listener hears start, the progress after each part
 * (parts sent, parts in all), the file-source id the server gives for the last part, or the
 * first failure, all on the main thread.
 *
 *     UploadFileUtils.with(context).loadFile(path, name).setBustype("mbustype")
 *         .setUpLoadListener(listener).launch()
 */
class UploadFileUtils private constructor(context: Context) {

    interface OnUpLoadListener {
        fun start()
        fun onUpload(currentnum: Int, allnum: Int)
        fun onComplete(filesourceId: Int)
        fun onUploadFailed(errormessage: String)
    }

    /**
     * Falls back to the given context when it has no application context.
     */
    private val appContext = context.applicationContext ?: context
    private val mainHandler = Handler(Looper.getMainLooper())
    private var filePath = ""
    private var fileName = ""
    private var bustype = ""
    private var listener: OnUpLoadListener? = null

    fun loadFile(filePath: String, fileName: String): UploadFileUtils {
        this.filePath = filePath
        this.fileName = fileName
        return this
    }

    fun setBustype(bustype: String): UploadFileUtils {
        this.bustype = bustype
        return this
    }

    fun setUpLoadListener(listener: OnUpLoadListener): UploadFileUtils {
        this.listener = listener
        return this
    }

    fun launch() {
        val file = File(filePath)
        // An empty path, a directory or a missing file fails before any thread starts.
        if (filePath.isEmpty() || !file.isFile) {
            post { it.onUploadFailed("文件不存在") }
            return
        }
        // Null when the interface is not in Apis.
        val url = uploadUrl()
        if (url == null) {
            post { it.onUploadFailed("上传地址不可用") }
            return
        }
        // start is queued before the thread starts, so it reaches the listener before any
        // progress.
        post { it.start() }
        Thread({ upload(file, url) }, "UploadFileUtils").start()
    }

    private fun upload(file: File, url: String) {
        val total = chunkCount(file.length())
        try {
            // The whole file is hashed before the first part, so every part sends the same md5.
            val md5 = fileMd5(file)
            val name = fileName.ifEmpty { file.name }
            RandomAccessFile(file, "r").use { raf ->
                for (index in 0 until total) {
                    // Example for a 5 MB file (5242880 bytes): part 2 starts at 4194304 and reads
                    // min(2097152, 1048576) = 1048576 bytes. An empty file sends one part of 0
                    // bytes.
                    val start = index * CHUNK_SIZE
                    val size = minOf(CHUNK_SIZE, file.length() - start).toInt()
                    val bytes = ByteArray(size)
                    // If fewer bytes remain than expected, readFully throws EOFException, which
                    // the catch below reports as a failure.
                    raf.seek(start)
                    raf.readFully(bytes)
                    val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("token", LoginManager.token)
                        .addFormDataPart("bustype", bustype)
                        .addFormDataPart("filename", name)
                        .addFormDataPart("md5", md5)
                        .addFormDataPart("chunk", index.toString())
                        .addFormDataPart("chunks", total.toString())
                        .addFormDataPart("file", name, bytes.toRequestBody(OCTET.toMediaType()))
                        .build()
                    // execute blocks the worker thread until the reply comes, and use closes the
                    // response.
                    client.newCall(Request.Builder().url(url).post(body).build()).execute().use { response ->
                        val text = response.body?.string() ?: ""
                        // A body that is not JSON is treated like a failed reply.
                        val json = try { JSON.parseObject(text) } catch (e: Exception) { null }
                        // Success needs an HTTP 2xx and status "1". Otherwise the server's
                        // message, or a generic text, is reported. Because use is inline, return
                        // leaves upload, closes the file, and sends no later parts.
                        if (!response.isSuccessful || json == null || json.getString("status") != "1") {
                            val message = json?.getString("message") ?: "上传失败"
                            post { it.onUploadFailed(message) }
                            return
                        }
                        // Counts from 1: after index 0 of 3 parts, onUpload(1, 3).
                        val sent = index + 1
                        post { it.onUpload(sent, total) }
                        if (sent == total) {
                            // Only the last part's reply gives the id; a missing result gives 0.
                            val id = json.getJSONObject("result")?.getIntValue("filesourceId") ?: 0
                            post { it.onComplete(id) }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // I/O, network and hashing errors end here. A null message is replaced by a generic
            // text.
            LogUtil.e(TAG, e.message, e)
            post { it.onUploadFailed(e.message ?: "上传失败") }
        }
    }

    /**
     * Reads in 64 KB blocks so the file is never held whole in memory. Each byte becomes two
     * lower-case hex digits.
     */
    private fun fileMd5(file: File): String {
        val digest = java.security.MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    private fun uploadUrl(): String? {
        // A value starting with "http" is used as it is; any other value is joined to a fixed base
        // address.
        val api = Apis.getApi(INTERFACE_NAME) ?: return null
        return if (api.value.startsWith("http")) api.value else "https://api.service.example/yrcpt/${api.value}"
    }

    private fun post(action: (OnUpLoadListener) -> Unit) {
        // With no listener, events are dropped. The listener present at post time is captured, so
        // setting another later does not redirect callbacks already queued.
        val l = listener ?: return
        mainHandler.post { action(l) }
    }

    companion object {
        private const val TAG = "UploadFileUtils"
        const val INTERFACE_NAME = "fileCutUpload"
        /**
         * 2 MiB, that is 2097152 bytes.
         */
        const val CHUNK_SIZE = 2L * 1024 * 1024
        private const val OCTET = "application/octet-stream"
        /**
         * One client is shared by all uploads and created on first use.
         */
        private val client by lazy { OkHttpClient() }

        @JvmStatic
        fun with(context: Context): UploadFileUtils = UploadFileUtils(context)

        /** Parts needed for [length] bytes: 5 MB gives 3 parts of up to 2 MB; an empty file still sends one. */
        @JvmStatic
        fun chunkCount(length: Long): Int = if (length <= 0) 1 else ((length + CHUNK_SIZE - 1) / CHUNK_SIZE).toInt()
    }
}
