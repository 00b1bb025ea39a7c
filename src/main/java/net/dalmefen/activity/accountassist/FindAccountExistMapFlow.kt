package net.dalmefen.activity.accountassist

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts

/**
 * Each upstream value causes one database lookup and one downstream emission of the result.
 */
class FindAccountExistMapFlow(
    private val upstream: Flow<Any?>
) : Flow<List<Accounts>?> {
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<List<Accounts>?>) {
        // collect data from the upstream step and find accounts by accountName
        upstream.collect(FindAccountExistMapCollector(collector))
    }
}
