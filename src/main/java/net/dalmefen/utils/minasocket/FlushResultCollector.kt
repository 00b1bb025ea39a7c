/*
 * Terminal collector that only casts each value to String.
 */
package net.dalmefen.utils.minasocket

import kotlinx.coroutines.flow.FlowCollector

class FlushResultCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        value as String
    }
}
