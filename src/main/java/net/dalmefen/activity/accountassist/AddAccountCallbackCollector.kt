/*
 * Forwards each Boolean emitted to this collector straight to the wrapped callback.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector

class AddAccountCallbackCollector(
    private val callback: (Boolean) -> Unit
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        callback(value)
    }
}
