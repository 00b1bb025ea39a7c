/*
 * Takes a local video, registers it with the media scanner, and once the scan reports back,
 * decides from the file's size whether to compress it first. Files above the server-configured
 * limit go through VideoCompressor, and only the compressed output is uploaded; smaller files are
 * uploaded as they are. uploadVideo posts one file as a multipart OkGo request and reports the
 * outcome through EventManager. It deletes the file afterwards only when it came from compression.
 * The other functions are standalone helpers for track formats, metadata, durations and byte
 * contents.
 */
package net.dalmefen.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.util.Log

import com.abedelazizshe.lightcompressorlibrary.CompressionListener
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor
import com.abedelazizshe.lightcompressorlibrary.VideoQuality
import com.abedelazizshe.lightcompressorlibrary.config.Configuration
import com.abedelazizshe.lightcompressorlibrary.config.StorageConfiguration
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

import net.dalmefen.application.LoginManager
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback

import org.jetbrains.anko.runOnUiThread

object VideoCompressUtil {
    /** The same compression, for callers that name the context first. */
    @JvmName("compressVideoFor")
    fun compressVideo(context: Context, videoPath: String, uuid: String? = "") = context.compressVideo(videoPath, uuid)

    /**
     * Returns at once, because all work happens in the scan callback; callers learn the result
     * only through the upload event, and a null uuid is sent as an empty string.
     */
    fun Context.compressVideo(videoPath: String, uuid: String? = "") {
        var uriList = ArrayList<Uri>()
        var coverPath: String? = ""
        Log.i("VideoCompressUtil", "VIDEOPATH:$videoPath")
        MediaScannerConnection.scanFile(this, arrayOf(File(videoPath).absolutePath), null) { path, uri ->
            uriList.add(uri)
            Log.i("VideoCompressUtil", "MediaScannerConnection:$uri")
            Log.d("VideoCompressUtil", "uri:" + uriList.size)
            var sizePer = FileUtils.getFileOrFilesSize(path, 3)
            var value = Apis.getVideoConfigEntity("videoSizeLimit")
            var size: Int
            // A missing or blank config value falls back to 30; a non-numeric value makes parseInt
            // throw inside the callback, so neither branch runs.
            if (value == null || value.isBlank()) {//默认30M
                size = 30
            } else {
                size = Integer.parseInt(value)
            }

            // The check is strict: with a limit of 30, a size of 45 is compressed, while a size of
            // exactly 30 is uploaded uncompressed.
            if (sizePer > size) {
                // Output goes to output-video.mp4 under the Movies directory at MEDIUM quality
                // with the 720.0 and 1280.0 dimensions; the bitrate comes from getBitRate and is
                // null when the track has none.
                VideoCompressor.start(applicationContext, uriList, true,
                        StorageConfiguration("output-video.mp4", Environment.DIRECTORY_MOVIES, true),
                        Configuration(VideoQuality.MEDIUM, true,
                                if (path == null) null else getBitRate(path), false, false,
                                720.0, 1280.0), object : CompressionListener {
                    override fun onStart(index: Int) {
                        Log.d("VideoCompressUtil", "index" + index + "onStart")
                    }

                    // path is the compressed output, so passing true makes a successful upload
                    // delete it; a null path means nothing is uploaded.
                    override fun onSuccess(index: Int, size: Long, path: String?) {
                        Log.d("VideoCompressUtil", "index" + index + "path:" + path)
                        coverPath = path
                        if (path != null) {
                            uploadVideo(path, uuid?:"", true)
                        }

                    }

                    // Only logs: the original file is not uploaded instead, and no upload event is
                    // sent.
                    override fun onFailure(index: Int, failureMessage: String) {
                        Log.d("VideoCompressUtil", "failureMessage" + failureMessage + "onFailure")
                    }

                    override fun onProgress(index: Int, percent: Float) {
                        runOnUiThread {
                            Log.d("VideoCompressUtil", "index" + index + "percent" + percent)
                        }
                    }

                    override fun onCancelled(index: Int) {
                        Log.d("VideoCompressUtil", "index" + index + "onCancelled")

                    }
                })
            } else {
                if (path != null) {
                    LogUtil.d("VideoCompressUtil", "uploadVideopath:$path")
                    // Passing false keeps the original file on disk after the upload.
                    uploadVideo(path, uuid?:"", false)
                }

            }
        }


    }

    /**
     * 获取视频码率
     *
     * @param path
     * @return 视频码率，轨道格式没有码率时为 null（由压缩器自定）
     */
    fun getBitRate(path: String): Int? {
        val file = File(path)
        //获取视频轨在数组的位置（轨道数组在文件分离器中）
        val videoTrackIndex = getTrackIndex(path, "video")
        val mex = MediaExtractor()
        mex.setDataSource(file.absolutePath)

        //得到视频轨格式
        val mf = mex.getTrackFormat(videoTrackIndex)
        // getInteger throws when the track format has no bitrate key; this is caught and turned
        // into null so the compressor picks its own rate.
        try {
            Log.d("VideoCompressUtil", "KEY_BIT_RATE:" + mf.getInteger(MediaFormat.KEY_BIT_RATE).toString() + "")
            return mf.getInteger(MediaFormat.KEY_BIT_RATE)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * 获取音轨（mime 为 "video" 时为视频轨）索引，没有时返回-1
     */
    fun getTrackIndex(path: String, mime: String = "audio"): Int {
        //分离器
        val mex = MediaExtractor()
        try {
            mex.setDataSource(File(path).absolutePath)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val trackCount = mex.trackCount//轨道数量
        // Returns the first matching track: with tracks "video/avc" then "audio/mp4a-latm", the
        // default prefix "audio" yields 1 and "video" yields 0.
        for (trackIndex in 0 until trackCount) {
            val mf = mex.getTrackFormat(trackIndex)
            if (mf.getString(MediaFormat.KEY_MIME)?.startsWith(mime) == true) {
                return trackIndex//找到轨道索引
            }
        }
        return -1
    }

    //调取系统的方法获取视频的宽
    fun getVideoWidth(path:String):String{
        val media = MediaMetadataRetriever()
        media.setDataSource(path)
        var videowidth = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)//视频的宽
        Log.d("VideoCompressUtil","videowidth:"+videowidth)
        // Falls back to "1280" when the retriever reports no width, matching the "720" fallback
        // for height; otherwise the retriever's string, such as "1920", is returned unchanged.
        if(videowidth == null){
            videowidth = "1280"
        }

        return videowidth
    }
    //调取系统的方法获取视频的高
    fun getVideoHeight(path:String):String{
        val media = MediaMetadataRetriever()
        media.setDataSource(path)
        var videoHeight = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)//视频的高
        Log.d("VideoCompressUtil","videoHeight:"+videoHeight)
        if(videoHeight == null){
            videoHeight = "720"
        }
        return videoHeight
    }

    //将路径转化为byte[]字节
    fun getBYTEarray(context: Context,uri:Uri):ByteArray?{
        // Returns null when the resolver yields no stream; otherwise the whole content is read
        // into memory.
        val bytes = context.contentResolver.openInputStream(uri)?.run {
            getBytes(this)
        }
        return  bytes
    }
    fun getBytes(inputStream: InputStream):ByteArray{
        val byteBuffer = ByteArrayOutputStream()
        val bufferSize = 1024
        val buffer = ByteArray(bufferSize)
        var len = 0

        // Writes only len bytes of each read, so the last chunk is not padded: 2500 bytes arrive
        // as 1024, 1024 and 452. The stream is left open for the caller.
        while (inputStream.read(buffer).also { len = it }!=-1){
            byteBuffer.write(buffer,0,len)
        }
        return byteBuffer.toByteArray()
    }

    //将bitmap转化为byte[]
    fun bitmaptobyte(bitmap:Bitmap):ByteArray{
        var imgBitMap = ByteArrayOutputStream().apply {
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,this)
        }.toByteArray()
        return imgBitMap
    }

    /**
     * 获取视频时长
     *
     * @param videoPath
     * @return 秒
     */
    fun getVideoDuration(videoPath : String):Int {
        var duration:Int? = 0
        val media = MediaMetadataRetriever()
        media.setDataSource(File(videoPath).absolutePath)

        val shijian = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))/1000
        duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt()
        // The retriever reports milliseconds and integer division truncates, so 12999 ms gives 12;
        // a missing duration gives 0.
        return duration?.div(1000) ?: 0//获取视频时长的接口是获得毫秒数
    }

    /**
     * The URL joins the "communityPath" API base with the "file_upVideo" interface path; uuid,
     * platform name and token go as form fields through addMac, and the file as the "file" part.
     */
    fun uploadVideo(videoPath: String, uuid: String, iscomprsss: Boolean) {
        var videoFileList = ArrayList<File>()
        val file = File(videoPath)
        videoFileList.add(file)
        val im_api = Apis.getApi("communityPath")
        OkGo.post<SimpleResult>(im_api?.value + Apis.getInterface("file_upVideo", false))
                .tag(this)
                .params(addMac(
                        "uuid" to uuid,
                        "equipment" to "Android",
                        "token" to LoginManager.getToken()
                ))
                .addFileParams("file", videoFileList)
                .isMultipart(true)
                .execute(object : JsonCallback<SimpleResult>() {
                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>) {
                        super.onStart(request)
                        LogUtil.i("VideoCompressUtil", "onStart $request")
                    }

                    // Only a parsed body counts: with a null body, neither the event nor the
                    // deletion happens.
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        response?.body()?.run {
                            LogUtil.i("VideoCompressUtil", "uploadvideo ${message}" + ",uuid" + uuid)
                            EventManager.sendEvent(Event(EventType.EVENT_UPLOADSUCCESS, "true"))
                            if (iscomprsss) {
                                // Deletes only files that came from compression; an original is
                                // never removed.
                                for (file in videoFileList) {
                                    file.delete()//删除压缩后的文件
                                }
                            }

                        }
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        val exception = response?.exception
                        // Failure is broadcast as "false" whatever the cause; a MyException also
                        // carries the server's error message for the log.
                        EventManager.sendEvent(Event(EventType.EVENT_UPLOADSUCCESS, "false"))
                        LogUtil.i("VideoCompressUtil", "response ${response?.message()}")
                        if (exception is MyException) {
                            val myException = exception
                            LogUtil.i("VideoCompressUtil", "response ${myException.errorBean.message}")
                        }
                    }
                })
    }
}
