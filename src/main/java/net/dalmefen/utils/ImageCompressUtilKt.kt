/*
 * Adds an extension on Uri that downsamples and compresses the image it points to, then writes it
 * to the given file path.
 */
package net.dalmefen.utils

import android.content.Context
import android.net.Uri

import java.io.File
import java.io.IOException

@Throws(IOException::class)
fun Uri.compressBitmapAndSave(context: Context, filePic: String): Uri {
    val bitmap = ImageCompressUtil.getBitmapFormUri(context, this)
    if (bitmap == null) {
        LogUtil.i("WebActivity", "compressBitmapAndSave bitmap == null")
    }
    if (bitmap != null &&
        save(bitmap, filePic))
        return  Uri.fromFile(File(filePic))
    else return Uri.parse("")
}
