package net.dalmefen.utils

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import net.dalmefen.application.AppInitUtil
import java.io.File
import java.io.FileOutputStream

object FileUtils {

    /**
     * A local file path for a picked [uri]: the file of a file:// uri, the data column of a media
     * or document uri, else a copy of its content in the cache folder.
     */
    @JvmStatic
    fun getStringPath(context: Context?, uri: Uri?): String {
        // With no context or no uri there is nothing to resolve, so the result is "".
        if (context == null || uri == null) return ""
        if ("file".equals(uri.scheme, true)) return uri.path ?: ""
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            when (uri.authority) {
                "com.android.externalstorage.documents" -> {
                    // An id such as "primary:Download/a.jpg" splits into "primary" and
                    // "Download/a.jpg", giving "/storage/emulated/0/Download/a.jpg"; other volumes
                    // fall through to the later lookups.
                    val parts = docId.split(":")
                    if (parts.size > 1 && "primary".equals(parts[0], true)) return "/storage/emulated/0/" + parts[1]
                }
                "com.android.providers.media.documents" -> {
                    val parts = docId.split(":")
                    // The id's type prefix chooses the media table, and any type other than video
                    // or audio uses the images table.
                    val contentUri = when (parts[0]) {
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                    // A missing or non-numeric id is appended as -1; when that query finds
                    // nothing, the later lookups run.
                    dataColumn(context, ContentUris.withAppendedId(contentUri, parts.getOrNull(1)?.toLongOrNull() ?: -1))?.let { return it }
                }
            }
        }
        // Any uri not resolved above, document or not, is queried for its own data column.
        dataColumn(context, uri)?.let { return it }
        return copyToCache(context, uri)
    }

    private fun dataColumn(context: Context, uri: Uri): String? {
        var cursor: Cursor? = null
        return try {
            // Only the data column is asked for; a null cursor, no row or no such column all give
            // null.
            cursor = context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0) cursor.getString(index) else null
            } else null
        } catch (e: Exception) {
            null
        } finally {
            // The cursor is closed on every path, including after a failed query.
            cursor?.close()
        }
    }

    private fun copyToCache(context: Context, uri: Uri): String = try {
        val out = File(context.cacheDir, "pick_" + System.currentTimeMillis())
        context.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(out).use { input.copyTo(it) }
        }
        out.absolutePath
    } catch (e: Exception) {
        LogUtil.e("FileUtils", e.message, e)
        ""
    }

    /**
     * Size of a file, or of a folder and all it holds, in the unit [sizeType]:
     * 1 bytes, 2 KB, 3 MB, 4 GB.
     */
    @JvmStatic
    fun getFileOrFilesSize(filePath: String, sizeType: Int): Double {
        // The size is summed in bytes first and then divided: 1536 bytes with sizeType 2 gives
        // 1.5.
        val bytes = sizeOf(File(filePath)).toDouble()
        return when (sizeType) {
            2 -> bytes / 1024
            3 -> bytes / (1024 * 1024)
            4 -> bytes / (1024 * 1024 * 1024)
            else -> bytes
        }
    }

    /**
     * A folder that cannot be listed counts as 0 bytes.
     */
    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()

    /** Packs the app's event log folder (files/xrevent/files) into [target]; true when it holds it. */
    @JvmStatic
    fun zipFile(target: File): Boolean {
        // Without an application context nothing is written and the result is false.
        val context = AppInitUtil.context ?: return false
        return try {
            net.dalmefen.utils.zipFile(target, "xrevent", File(context.filesDir, "xrevent/files"))
            // Success is judged by the target file existing with some content, not by the zip call
            // itself.
            target.exists() && target.length() > 0
        } catch (e: Exception) {
            LogUtil.e("FileUtils", e.message, e)
            false
        }
    }
}
