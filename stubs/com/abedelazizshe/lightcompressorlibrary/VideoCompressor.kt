// Stand-in for LightCompressor (com.abedelazizshe.lightcompressorlibrary, not served by the registry): called members only.
package com.abedelazizshe.lightcompressorlibrary

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.abedelazizshe.lightcompressorlibrary.config.Configuration
import com.abedelazizshe.lightcompressorlibrary.config.StorageConfiguration
import java.io.File

/**
 * The stand-in has no video encoder: each video is copied unchanged to the output file, on a
 * worker thread, with the listener told of start, progress and success or failure.
 */
object VideoCompressor {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * configuration and isStreamable are not read, and each video is copied byte for byte.
     * LightCompressor, by contrast, re-encodes the video to the requested quality, bitrate and
     * size, so the output here is as large as the input.
     */
    fun start(
        context: Context,
        uris: List<Uri>,
        isStreamable: Boolean,
        storageConfiguration: StorageConfiguration,
        configuration: Configuration,
        listener: CompressionListener,
    ) {
        val appContext = context.applicationContext ?: context
        val sources = ArrayList(uris)
        Thread({
            sources.forEachIndexed { index, uri ->
                mainHandler.post { listener.onStart(index) }
                try {
                    val output = outputFile(appContext, storageConfiguration, index, sources.size)
                    val input = appContext.contentResolver.openInputStream(uri)
                        ?: throw IllegalStateException("cannot read $uri")
                    val total = runCatching { appContext.contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize } }.getOrNull() ?: -1L
                    var copied = 0L
                    input.use { ins ->
                        output.outputStream().use { outs ->
                            val buffer = ByteArray(64 * 1024)
                            while (true) {
                                val n = ins.read(buffer)
                                if (n < 0) break
                                outs.write(buffer, 0, n)
                                copied += n
                                if (total > 0) listener.onProgress(index, copied * 100f / total)
                            }
                        }
                    }
                    listener.onProgress(index, 100f)
                    val size = output.length()
                    mainHandler.post { listener.onSuccess(index, size, output.absolutePath) }
                } catch (e: Exception) {
                    val message = e.message ?: e.toString()
                    mainHandler.post { listener.onFailure(index, message) }
                }
            }
        }, "VideoCompressor").apply { isDaemon = true }.start()
    }

    private fun outputFile(context: Context, storage: StorageConfiguration, index: Int, count: Int): File {
        val base = if (storage.isExternal) context.getExternalFilesDir(storage.saveAt) else null
        val dir = base ?: File(context.filesDir, storage.saveAt)
        dir.mkdirs()
        val name = storage.fileName?.takeIf { it.isNotBlank() } ?: "video_${System.currentTimeMillis()}.mp4"
        // Several videos would share one name: number all but the first.
        val unique = if (count > 1 && index > 0) name.substringBeforeLast('.') + "_$index." + name.substringAfterLast('.', "mp4") else name
        return File(dir, unique)
    }
}
