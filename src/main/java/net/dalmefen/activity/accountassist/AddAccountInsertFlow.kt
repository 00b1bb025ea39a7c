/*
 * Turns a flow of accounts into a flow of Booleans by inserting each account as it arrives.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts

class AddAccountInsertFlow(
    private val source: Flow<Accounts>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call collects source again.
        source.collect(AddAccountInsertCollector(collector))
    }
}
