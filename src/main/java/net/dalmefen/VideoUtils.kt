package net.dalmefen

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * Returns a path for file and content URIs. Any other scheme, an empty query or a missing column
 * yields an empty string.
 */
fun Uri.getRealFilePath(context: Context, cursorIndex: String = MediaStore.Images.Media.DATA): String {
    var data = ""
    var scheme: String? = scheme
    if (scheme == null) {
        scheme = ""
    }
    when {
        ContentResolver.SCHEME_FILE == scheme -> {
            path?.apply {
                data = this
            }
        }
        ContentResolver.SCHEME_CONTENT == scheme -> {
            val cursor = context.contentResolver.query(this, arrayOf(cursorIndex), null, null, null)

            cursor?.apply {
                if (moveToFirst()) {
                    val index = getColumnIndex(cursorIndex)
                    // getColumnIndex returns -1 when the column is absent.
                    if (index > -1) {
                        data = getString(index)
                    }
                }
            }?.close()
        }
    }
    return data
}

/**
 * The first frame of a picked video, kept as a JPEG picture in the app's cache.
 */
object VideoUtils {

    /**
     * Saves the first frame of the video at videoUri and returns the picture's file Uri, or null
     * when the video has no readable frame.
     */
    fun getFirstFrame(context: Context, videoUri: Uri?): Uri? {
        videoUri ?: return null
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, videoUri)
            val frame = retriever.getFrameAtTime(0) ?: return null
            val file = File(context.cacheDir, "videocover_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            Uri.fromFile(file)
        } catch (e: Exception) {
            null
        } finally {
            retriever.release()
        }
    }

    /** Deletes a picture saved by getFirstFrame. */
    fun deleteUri(context: Context, uri: Uri) {
        val path = uri.getRealFilePath(context)
        if (path.isNotEmpty()) File(path).delete()
    }

    /** Deletes the picture file at path. */
    fun deletePicPath(path: String?) {
        if (!path.isNullOrBlank()) File(path).delete()
    }
}
