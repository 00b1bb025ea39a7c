/*
 * Uploads one local file to the cloud drive in 50 MiB chunks on a background thread; other threads
 * drive pause, resume and cancel through flags. run hashes the file with MD5, counts its chunks
 * and asks the server whether the file already exists. Inside that asynchronous reply it either
 * records an instant upload, or finds or creates a local FileUpload record and calls the public
 * uploadChunk. That loop drains a blocking queue of chunk indices missing from the record's
 * overIndexs and sends each one as a multipart POST. Failed chunks go back on the queue, and the
 * final success triggers a server file check. Stored statuses are 0 uploading, 1 done, 2 check
 * failed and 3 paused, and changes and progress are posted to mainHandler as Messages whose what
 * is one of the MSG_ constants.
 */
package net.dalmefen.activity.mynetdisk

import android.os.Build
import android.os.Handler
import android.os.Message

import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.reflect.ParameterizedType
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.mactoPostString

import okhttp3.internal.and

/**
 * Message.what codes for mainHandler. MSG_UPLOAD carries a status in arg1 and arg2 and the text
 * upload_<uuid>_status in obj. The progress messages carry comma-separated values in obj.
 */
const val MSG_UPLOAD = 0
const val MSG_UPLOAD_PROGRESS = 1
const val MSG_UPLOAD_SIZECHANGE = 2
const val MSG_UPLOAD_SUCCESS = 3
const val MSG_TIP = 4

/**
 * isNewUpload only decides whether MSG_TIP texts are posted, and isUploadPause true makes a newly
 * created record start paused. hashCallback receives the record's uuid and this thread once the
 * record is known, before any chunk is sent.
 */
class UploadFileThread(val companyId: String, val isNewUpload: Boolean = true,
                       val targetId: String,
                       val targetName: String,
                       val filePath: String,
                       var isUploadPause: Boolean? = false,
                       val mainHandler: Handler,
                       val hashCallback: (String, UploadFileThread) -> Unit) : Thread() {
    internal val TAG: String = "UploadFileThread"
    private var curConnection: HttpURLConnection? = null
    /**
     * 50 MiB, i.e. 52,428,800 bytes; every chunk except the last has exactly this size.
     */
    private val CHUNKSIZE = 1024 * 1024 * 50L
    /**
     * Zero-based indices of chunks still to send; a chunk that fails is put back and retried
     * later.
     */
    private val chunkBlockQueue: BlockingQueue<Int> = LinkedBlockingQueue<Int>()
    /**
     * Read once when the thread object is created, so a later token change does not reach this
     * upload.
     */
    private val authToken = LoginManager.token
    /**
     * Successful chunk POSTs in this run, compared with the number of chunks that were missing at
     * the start.
     */
    private var overChunkCount = 0
    private var isCancelUpload = false                              //是否取消上传

    override fun run() {
        super.run()
        LogUtil.i(TAG, "thread :${currentThread().name} isUploadPause:$isUploadPause")
        val file = File(filePath)
        //文件名
        LogUtil.i(TAG, "filename:${file.name}")
        //计算md5
        val hash = getMD5Checksum(filePath)
        LogUtil.i(TAG, "hash:$hash")
        //后台发送校验 创建info
        val totalSize = file.length()
        LogUtil.i(TAG, "totalSize:$totalSize")
        //分片数量
        val chunkCount2 = (if ((totalSize % CHUNKSIZE == 0L)) totalSize / CHUNKSIZE else totalSize / CHUNKSIZE + 1).toInt()
        LogUtil.i(TAG, "chunkCount:$chunkCount2")

        // verifyUpload replies asynchronously, so everything in this block runs in its callback
        // and run() may log its end before any chunk is sent. An error or an empty reply counts as
        // not existing.
        verifyUpload(file.name, hash, totalSize, chunkCount2) { isExist, uuid ->
            LogUtil.i(TAG, "verifyUpload isExist:$isExist uuid:$uuid")
            if (!isExist) {
                if (isNewUpload)
                    mainHandler.sendMessage(Message.obtain(mainHandler, MSG_TIP, 0, 0, "已添加到传输列表"))
                // An earlier record with the same company and hash is resumed with its own uuid,
                // status and finished indices instead of starting over.
                FileDaoProxy.findUploadFiles(companyId, hash) {
                    if (it != null && it.isNotEmpty()) {
                        val curFile = it[0]
                        hashCallback.invoke(curFile.uuid, this)
                        LogUtil.i(TAG, "notify status:0")
                        mainHandler.sendMessage(Message.obtain(mainHandler, MSG_UPLOAD, 0, 0, "upload_${curFile.uuid}_status"))
                        LogUtil.i(TAG, "该文件有上传记录：${JSON.toJSONString(curFile)}")
                        uploadChunk(file, totalSize, curFile, chunkCount2)
                    } else {
                        // Prefers the uuid the server assigned; a random one is used only when the
                        // verify call returned none.
                        val curUuid = uuid ?: UUID.randomUUID().toString()
                        // A paused start stores status 3; otherwise it stores 0.
                        val status = if (isUploadPause == true) 3 else 0
                        val newFile = FileUpload(curUuid, LoginManager.companyid, hash, filePath, file.name, totalSize, targetId, targetName, status, "")
                        FileDaoProxy.insertUploadFile(newFile)
                        hashCallback.invoke(newFile.uuid, this)
                        if (isUploadPause != true) {
                            LogUtil.i(TAG, "notify status:0")
                            mainHandler.sendMessage(Message.obtain(mainHandler, MSG_UPLOAD, 0, 0, "upload_${newFile.uuid}_status"))
                        } else {
                            LogUtil.i(TAG, "notify status:3")
                            mainHandler.sendMessage(Message.obtain(mainHandler, MSG_UPLOAD, 3, 3, "upload_${newFile.uuid}_status"))
                        }
                        //新建文件 上传
                        uploadChunk(file, totalSize, newFile, chunkCount2)
                    }
                }
            } else {
                // The server already has the file, so the record is saved as complete and success
                // is posted without sending any data. A blank uuid skips this, and only the tip is
                // shown.
                if (uuid != null && !uuid.isBlank()) {
                    FileDaoProxy.insertUploadFile(FileUpload(uuid, LoginManager.companyid, hash, filePath, file.name, totalSize, targetId, targetName, 1, ""))
                    hashCallback.invoke(uuid, this)
                    LogUtil.i(TAG, "notify status:1")
                    mainHandler.sendMessage(Message.obtain(mainHandler, MSG_UPLOAD_SUCCESS, 2, 2, uuid))
                }
                // 秒传
                if (isNewUpload)
                    mainHandler.sendMessage(Message.obtain(mainHandler, MSG_TIP, 0, 0, "任务已完成，请在网盘中查看"))
            }
        }
        LogUtil.i(TAG, "run over")
    }

    //文件分片上传
    internal fun uploadChunk(file: File, totalSize: Long, curFile: FileUpload, chunkCount: Int) {
        if (curFile.status == 0 || curFile.status == 3)  //上传状态
        {
            // overIndexs lists finished zero-based chunk indices separated by commas, e.g.
            // "0,1,3"; a blank value means none are finished.
            val overIndexs = if (!curFile.overIndexs.isBlank()) curFile.overIndexs.split(",") else emptyList()
            LogUtil.i(TAG, "overIndexs ${overIndexs.size} $overIndexs")
            // When every index is already listed, nothing is sent and the record is only marked
            // complete.
            if (overIndexs.size != chunkCount) {
                val raf = RandomAccessFile(file, "r")
                (0 until chunkCount)
                        .filterNot { overIndexs.contains(it.toString()) }
                        .forEach {
                            chunkBlockQueue.put(it)
                        }
                LogUtil.i(TAG, "chunkBlockQueue size:${chunkBlockQueue.size}")
                // Keeps going while indices wait in the queue or fewer chunks have succeeded than
                // were missing. For example, 5 chunks with "0,1" done needs 3 successes.
                // Cancelling ends the loop at the next check.
                while ((!chunkBlockQueue.isEmpty() || overChunkCount < chunkCount - overIndexs.size) && !isCancelUpload) {
                    // While paused, the loop sleeps in one-second steps without taking from the
                    // queue; the switch to status 3 is stored and posted only once.
                    if (isUploadPause == true) {
                        LogUtil.i(TAG, "upload pause status:${curFile.status}")
                        if (curFile.status != 3) {
                            curFile.status = 3
                            FileDaoProxy.updateUploadFileStatus(curFile.uuid, 3)
                            LogUtil.i(TAG, "notify status:3")
                            mainHandler.sendMessage(Message.obtain(mainHandler, MSG_UPLOAD, 3, 3, "upload_${curFile.uuid}_status"))
                        }
                        Thread.sleep(1000L)
                        continue
                    }

                    // On the first pass after a resume, the record goes back to status 0 and
                    // listeners are told.
                    if (curFile.status == 3) {
                        curFile.status = 0
                        FileDaoProxy.updateUploadFileStatus(curFile.uuid, 0)
                        LogUtil.i(TAG, "notify status:0")
                        mainHandler.sendMessage(Message.obtain(mainHandler, MSG_UPLOAD, 0, 0, "upload_${curFile.uuid}_status"))
                    }

                    LogUtil.i(TAG, "while overChunkCount:$overChunkCount")
                    // take() blocks until an index is available; a failed send puts its index back
                    // before the loop condition is checked again.
                    val index = chunkBlockQueue.take()
                    LogUtil.i(TAG, "开始上传 index:$index")
                    //前n-1个为CHUNKSIZE大小的分片,最后一个大小为remainder
                    if (index != null && index == chunkCount - 1) {
                        //最后一片
                        val begin = index * CHUNKSIZE
                        // The last chunk holds the remainder: for a 120 MiB file split into 3
                        // chunks, begin is 100 MiB and lastSize is 20 MiB.
                        val lastSize = totalSize - begin
                        try {
                            val bytes = ByteArray(lastSize.toInt())
                            LogUtil.i(TAG, "index:$index begin:$begin lastSize:$lastSize")
                            raf.seek(begin)
                            val len = raf.read(bytes)
                            if (len != 0)
                                uploadChunk(curFile, chunkCount, index, curFile.uuid, file.name, bytes)
                        } catch (e: OutOfMemoryError) {
                            chunkBlockQueue.put(index)
                            LogUtil.i(TAG, "上传${index}出错:${e.message}")
                            Thread.sleep(200L)
                        }
                    } else {
                        //除最后一片
                        try {
                            val begin = index.toLong() * CHUNKSIZE
                            val end = begin + CHUNKSIZE
                            val bytes = ByteArray(CHUNKSIZE.toInt())
                            LogUtil.i(TAG, "index:$index begin:$begin end:$end")
                            raf.seek(begin)
                            val len = raf.read(bytes)
                            if (len != 0)
                                uploadChunk(curFile, chunkCount, index, curFile.uuid, file.name, bytes)
                        } catch (e: OutOfMemoryError) {
                            LogUtil.i(TAG, "上传${index}出错:${e.message}")
                            chunkBlockQueue.put(index)
                            Thread.sleep(200L)
                        }
                    }
                }
                // Reached when the loop finishes or is cancelled, releasing the file handle.
                raf.close()
                LogUtil.i(TAG, "uploadChunk finish")
            }
            else
            {
                LogUtil.i(TAG, "已经上传完成")
                curFile.status=1
                FileDaoProxy.updateUploadFileStatus(curFile.uuid, 1)
            }
        } else checkFile(curFile)
    }

    //上传文件分片
    private fun uploadChunk(curFile: FileUpload, chunkCount: Int, index: Int, uuid: String, filename: String, byteArray: ByteArray) {
        LogUtil.i(TAG, "uploadChunk $filename index:$index size:${byteArray.size} thread:${currentThread().name}")
        var conn: HttpURLConnection? = null
        var outStream: DataOutputStream? = null
        // 已完成分片的字节数，作为进度的起点
        val contentLength = if (curFile.overIndexs.isBlank()) 0L else curFile.overIndexs.split(",").map { minOf(CHUNKSIZE, curFile.totalSize - it.toLong() * CHUNKSIZE) }.sum()
        val uploadPath = "https://cloud-drive.example//file/fragmentationFile.json"
        try {
            val url = URL(uploadPath)
            conn = url.openConnection() as HttpURLConnection
            val fileBytesLength = byteArray.size
            /* 设置传送的method=POST */
            conn.requestMethod = "POST"
            conn.doOutput = true
            /* 设置不使用快取 */
            conn.useCaches = false
            /* 设置请求的connect */
            conn.connectTimeout = 15 * 1000
            /* 设置获取的请求时间 */
            conn.readTimeout = 15 * 1000

            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW")

            // Kept so that uploadPause can disconnect this request mid-transfer; the resulting
            // IOException puts the chunk back in the queue.
            curConnection = conn
            /* 创建一个 DataOutputStream */
            val begin = System.currentTimeMillis()
            outStream = DataOutputStream(conn.outputStream)
            // Each part starts with two dashes plus the boundary from the header, and the body
            // ends with the same line plus two trailing dashes, as multipart/form-data requires.
            val preBoundaryHead = "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\n"
            val endBoundaryHead = "\r\n------WebKitFormBoundary7MA4YWxkTrZu0gW--\r\n"
            // Form fields are written before the data part.
            val formParams = addMac("uuid" to uuid,
                    "index" to (index + 1).toString(), //分片序号从1开始
                    "size" to fileBytesLength.toString(),
                    "equipment" to "Android",
                    "token" to authToken)
            formParams.entries.forEach {
                //写入表单字段
                outStream.apply {
                    writeBytes(preBoundaryHead)
                    writeBytes("Content-Disposition: form-data; name=\"${it.key}\"\r\n\r\n")
                    writeBytes(it.value)
                    writeBytes("\r\n")
                }
            }
            outStream.writeBytes(preBoundaryHead)
            outStream.writeBytes("Content-Disposition: form-data; name=\"data\"; filename=\"$filename\";\r\n\r\n")
            /* 读取分片数据 */
            val fStream = DataInputStream(ByteArrayInputStream(byteArray))
            /* 设置每次写入4096bytes */
            val bufferSize = 1024 * 4
            val buffer = ByteArray(bufferSize) // 4k
            var length = -1


            var uploadedBytes = 0L
            var prevTime = begin // last time mark
            var prevBytes = 0L // bytes sent at last time mark
            // Copies the chunk in 4 KiB pieces and flushes each one, so progress reflects bytes
            // handed to the connection.
            while (fStream.read(buffer).apply { length = this } != -1) {
                outStream.apply {
                    write(buffer, 0, length)
                    flush()
                }
                val sentBytes = uploadedBytes + length

                val endTime = System.currentTimeMillis()
                val duration = endTime - prevTime
                // Reports at most once per 10 ms. Speed is bytes per second since the last report,
                // e.g. 40,960 bytes over 20 ms gives 2,048,000. The fraction divides
                // finished-chunk bytes plus this chunk's sent bytes by the file size.
                if (duration >= 10L) {
                    val speed = (sentBytes - prevBytes) * 1000 / duration
                    val progress = sentBytes + contentLength
                    val progress2 = progress / curFile.totalSize.toFloat()
                    // The payload order is uuid, fraction, total bytes and speed; the size-change
                    // message repeats bytes and speed behind an upload_<uuid>_sizechange key.
                    mainHandler.sendMessage(Message.obtain(mainHandler, MSG_UPLOAD_PROGRESS, 1, 1, "${curFile.uuid},$progress2,$progress,$speed"))
                    mainHandler.sendMessage(Message.obtain(mainHandler, MSG_UPLOAD_SIZECHANGE, 1, 1, "upload_${curFile.uuid}_sizechange,$progress,$speed"))
                    LogUtil.i(TAG, "uploadChunk $index uploadedBytes:$sentBytes progress:$progress2 speed:$speed")
                    prevTime = endTime
                    prevBytes = sentBytes
                }
                uploadedBytes = sentBytes
            }
            outStream.writeBytes(endBoundaryHead)
            outStream.flush()
            val code = conn.responseCode
            if (code == 200) {
                LogUtil.i(TAG, conn.responseMessage)
                // The index is appended once, to both the in-memory record and the database, so a
                // retried chunk is not listed twice.
                val indexStr = if (curFile.overIndexs.isBlank()) "${index}" else "," + "${index}"
                if (!curFile.overIndexs.split(",").contains(index.toString())) {
                    curFile.overIndexs += indexStr
                    FileDaoProxy.appendOverIndexs(curFile.uuid, indexStr)
                }
                //0,1,2,3,7,4,
                LogUtil.i(TAG, "fragmentationFile success:$index overIndexs:${curFile.overIndexs}")
                if (!isCancelUpload) {
                    // A chunk that finishes after cancel is stored but not counted. Once
                    // overIndexs lists every chunk, the server check runs synchronously on this
                    // thread, because execute() is called without a callback.
                    overChunkCount++
                    if (curFile.overIndexs.split(",").size == chunkCount) {
                        //上传完成
                        LogUtil.i(TAG, "start checkFile")
                        val response = OkGo.get<SimpleResult>("https://cloud-drive.example//file/checkFile.json")
                                .tag(this)
                                .params(addMac("uuid" to curFile.uuid, "equipment" to "Android", "token" to authToken))
                                .execute()
                        // Success marks the record 1 and posts MSG_UPLOAD_SUCCESS 100 ms later;
                        // any other HTTP result marks it 2 and posts that status.
                        if (response.isSuccessful) {
                            LogUtil.i(TAG, "checkFile result:${response.body?.string()}")
                            FileDaoProxy.updateUploadFileStatus(curFile.uuid, 1)
                            LogUtil.i(TAG, "notify status:1")
                            mainHandler.sendMessageDelayed(Message.obtain(mainHandler, MSG_UPLOAD_SUCCESS, 2, 2, curFile.uuid), 100L)
                        } else {
                            response.body?.close()
                            FileDaoProxy.updateUploadFileStatus(curFile.uuid, 2)
                            LogUtil.i(TAG, "notify status:2")
                            mainHandler.sendMessage(Message.obtain(mainHandler, MSG_UPLOAD, 2, 2, "upload_${curFile.uuid}_status"))
                        }
                    }
                    LogUtil.i(TAG, "overChunkCount:$overChunkCount")
                }
            } else {
                // Any status other than 200 sends the index back to the queue for another try.
                chunkBlockQueue.put(index)
            }
        } catch (e: SocketTimeoutException) {
            LogUtil.e(TAG, e.message, e)
            e.printStackTrace()
            chunkBlockQueue.put(index)
        } catch (e: IOException) {
            LogUtil.e(TAG, e.message, e)
            e.printStackTrace()
            chunkBlockQueue.put(index)
        } finally {
            // Runs on every path and closes the connection and the stream even after a failure.
            conn?.disconnect()

            try {
                outStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        LogUtil.i(TAG, "uploadChunk subThread over ")
    }

    //秒传校验上传
    private fun checkFile(curFile: FileUpload) {
        LogUtil.i(TAG, "checkFile ${JSON.toJSONString(curFile)}")
        OkGo.get<SimpleResult>("https://cloud-drive.example//file/checkFile.json")
                .tag(this)
                .params(addMac("uuid" to curFile.uuid, "equipment" to "Android", "token" to authToken))
                .execute(object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        LogUtil.i(TAG, "checkFile result:${response?.body()?.message}")
                        FileDaoProxy.updateUploadFileStatus(curFile.uuid, 1)
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                    }
                })
    }

    //检验文件是否存在
    private fun verifyUpload(fileName: String, hash: String, totalSize: Long, fileChunkNum: Int, callback: (Boolean, String?) -> Unit) {
        LogUtil.i(TAG, "verifyUpload file:$fileName chunkNum:$fileChunkNum")
        OkGo.post<ComResult<UploadVeryfyEntity>>("https://cloud-drive.example//file/createInfo.json")
                .tag(this)
                .upString(addMac("token" to authToken,
                        "fileName" to fileName,
                        "hash" to hash,
                        "totalSize" to totalSize.toString(),
                        "total" to fileChunkNum.toString(),
                        "docId" to targetId).mactoPostString())
                .execute(object : JsonCallback<ComResult<UploadVeryfyEntity>>() {
                    override fun onSuccess(response: Response<ComResult<UploadVeryfyEntity>>?) {
                        super.onSuccess(response)
                        val result = response?.body()?.result
                        if (result != null) {
                            LogUtil.i(TAG, "result:${JSON.toJSONString(result)}")
                            callback.invoke(result.exist == 1, result.uuid)       //   0,表示未存在 1表示存在
                        } else {
                            callback.invoke(false, null)
                        }
                    }

                    override fun onError(response: Response<ComResult<UploadVeryfyEntity>>?) {
                        super.onError(response)
                        callback.invoke(false, null)
                    }
                })
    }

    /**
     * 获取文件的md5值
     *
     * @param filePath
     * @return
     */
    fun getMD5Checksum(filePath: String): String {
        // Reads the file in 1 KiB blocks into an MD5 digest and returns it as 32 lower-case hex
        // digits.
        val fis = FileInputStream(filePath)
        val buffer = ByteArray(1024)
        //Create MessageDigest instance
        val md = MessageDigest.getInstance("MD5")

        //Update the digest using the specified array of bytes
        var numRead = 0
        do {
            numRead = fis.read(buffer)
            if (numRead > 0) {
                md.update(buffer, 0, numRead)
            }
        } while (numRead != -1)

        //Close the stream
        fis.close()

        //Complete the hash computation by performing final operations
        //such as padding.
        //Return the array of bytes for the resulting hash value.
        val md5Bytes = md.digest()

        //Convert hash bytes to hex format
        var returnVal = ""
        val length = md5Bytes.size
        for (i in 0 until length) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a leading zero: byte
            // 0x0a gives 266, then "10a", then "0a".
            returnVal += Integer.toString((md5Bytes[i] and 0xff) + 0x100, 16).substring(1)
        }

        return returnVal
    }

    /**
     * Returns the first type argument of the object's generic superclass when that argument is a
     * Class, and Any otherwise. For example, an object extending JsonCallback<SimpleResult> yields
     * SimpleResult.
     */
    fun getGenericClass(instance: Any): Class<*> {
        val type = instance.javaClass.genericSuperclass
        return if (type is ParameterizedType) {
            val types = type.actualTypeArguments
            types.firstOrNull() as? Class<*> ?: Any::class.java
        } else Any::class.java

    }

    /**
     * Sets the flag the chunk loop polls and drops the request in flight, whose chunk then goes
     * back in the queue.
     */
    fun uploadPause() {
        isUploadPause = true
        curConnection?.disconnect()
    }

    /**
     * The chunk loop notices on its next pass, stores status 0 and starts taking chunks again.
     */
    fun resumeUpload() {
        isUploadPause = false
    }

    /**
     * The chunk loop exits at its next check; a chunk already being sent still finishes and is
     * recorded but not counted.
     */
    fun cancelUpload() {
        isCancelUpload = true
    }
}
