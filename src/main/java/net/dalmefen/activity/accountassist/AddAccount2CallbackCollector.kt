/*
 * Adapts a Boolean callback into a flow collector that hands it every emitted value.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector

class AddAccount2CallbackCollector(
    private val callback: (Boolean) -> Unit
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        callback(value)
    }
}
