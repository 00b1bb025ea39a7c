package net.dalmefen

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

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
