package net.dalmefen.utils.minasocket

import java.io.FileOutputStream
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.flow.FlowCollector

/**
 * Appends each non-blank payload to the service's file and emits its length, or an empty string for blank payloads.
 */
class FileWritingCollector(
    private val downstream: FlowCollector<String>,
    private val service: ConnectService
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        value as String
        val file = service.loadFile()
        val length = if (!value.isBlank()) {
            // Append mode adds each payload to the end of the file instead of replacing its
            // contents.
            FileOutputStream(file, true).use { fos ->
                fos.write(value.toByteArray(StandardCharsets.UTF_8))
            }
            // This is the character count, not the UTF-8 byte count written; they differ for
            // non-ASCII text.
            value.length.toString()
        } else {
            ""
        }
        downstream.emit(length)
    }
}
