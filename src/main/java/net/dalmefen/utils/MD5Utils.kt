package net.dalmefen.utils

import java.security.MessageDigest

object MD5Utils {

    /** Lower-case hex MD5 of the UTF-8 bytes of [text]. */
    @JvmStatic
    fun string2MD5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
