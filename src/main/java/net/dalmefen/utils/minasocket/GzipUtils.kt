/*
 * Compresses UTF-8 text with gzip and returns it as one line of Base64.
 */
package net.dalmefen.utils.minasocket

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/** The usage report travels gzip-compressed, as Base64 text. */
object GzipUtils {
    @JvmStatic
    fun compress(text: String): String {
        val bytes = ByteArrayOutputStream()
        // use closes the gzip stream, which writes its trailer before the bytes are read out.
        GZIPOutputStream(bytes).use { it.write(text.toByteArray(Charsets.UTF_8)) }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
    }
}
