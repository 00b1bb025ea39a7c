package net.dalmefen.utils

/** Base64 text of the keys and cipher texts that RSACoder handles (standard alphabet, no line breaks). */
object Base64 {
    @JvmStatic
    fun decode(text: String): ByteArray = android.util.Base64.decode(text, android.util.Base64.NO_WRAP)

    @JvmStatic
    fun encode(bytes: ByteArray): String = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)
}
