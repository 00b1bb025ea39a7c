/*
 * Maps an account flow to a Boolean flow: collecting it saves each account and emits true for it.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts

class UpdateAccountMapFlow(
    private val flow: Flow<Accounts>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(UpdateAccountMapCollector(collector))
    }
}
