package net.dalmefen.utils.gif

import android.os.Handler
import android.os.Looper
import net.dalmefen.utils.LogUtil
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches the bytes of a GIF for a GifImageView off the main thread and hands them back on it:
 * null when the address is empty, the request fails or the answer is not 2xx.
 */
object GifDataDownloader {
    private const val TAG = "GifDataDownloader"
    private val client by lazy { OkHttpClient() }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    interface GifDataDownloaderCallback {
        fun onGifDownloaded(bytes: ByteArray?)
    }

    @JvmStatic
    fun downloadGifData(gifUrl: String?, callback: GifDataDownloaderCallback) {
        if (gifUrl.isNullOrEmpty()) {
            mainHandler.post { callback.onGifDownloaded(null) }
            return
        }
        Thread({
            val bytes = try {
                client.newCall(Request.Builder().url(gifUrl).build()).execute().use { response ->
                    if (response.isSuccessful) response.body?.bytes() else null
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "GifDecoder download failed: ${e.message}", e)
                null
            }
            mainHandler.post { callback.onGifDownloaded(bytes) }
        }, TAG).start()
    }
}
