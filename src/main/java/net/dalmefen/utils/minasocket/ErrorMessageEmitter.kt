/*
 * Emits a throwable's message to the collector, or "error" when it is null.
 */
package net.dalmefen.utils.minasocket

import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<String>.emitErrorMessage(e: Throwable) {
    emit(e.message ?: "error")
}
