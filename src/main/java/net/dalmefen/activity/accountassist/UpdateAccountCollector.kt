/*
 * Receives each Boolean update result and passes it unchanged to the callback.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector

class UpdateAccountCollector(
    private val callback: (Boolean) -> Unit
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        callback(value)
    }
}
