/*
 * Queries the database for remembered accounts and emits the result once per collection.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts
import net.dalmefen.datadao.UserNumberDatabase

internal class FindRememberAccountFlowBody {
    suspend operator fun invoke(collector: FlowCollector<List<Accounts>?>) {
        // If the database instance or DAO is null, the safe calls make list null, and that null is
        // emitted as is.
        val list = UserNumberDatabase.getInstance()?.getUserNumberDao()?.findRememberAccount()
        // send processing results to downstream
        collector.emit(list)
    }
}
