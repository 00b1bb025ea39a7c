package net.dalmefen.utils.minasocket

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.entity.KeyboardTimeEntity

/**
 * Emits the keyboard time entities held by the service into the given collector.
 */
internal class KeyboardTimeFlowEmitter(private val service: ConnectService) {
    suspend fun emitKeyboardTimes(collector: FlowCollector<List<KeyboardTimeEntity>>) {
        // Emits the service's list as it stands; an empty list is still emitted.
        collector.emit(service.keyboardTimeEntities)
    }
}
