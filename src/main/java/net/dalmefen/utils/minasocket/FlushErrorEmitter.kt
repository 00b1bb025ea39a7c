package net.dalmefen.utils.minasocket

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the error message, or "error" if there is none, when the flush pipeline fails.
 */
internal class FlushErrorEmitter {
    suspend fun emitError(collector: FlowCollector<String>, throwable: Throwable) {
        // The fallback guarantees a non-null string even for message-less throwables.
        collector.emit(throwable.message ?: "error")
    }
}
