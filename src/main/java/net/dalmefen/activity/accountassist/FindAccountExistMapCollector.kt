package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts
import net.dalmefen.datadao.UserNumberDatabase

class FindAccountExistMapCollector(
    private val downstream: FlowCollector<List<Accounts>?>
) : FlowCollector<Any?> {

    /**
     * Upstream values must be String; any other type throws ClassCastException at the cast.
     */
    override suspend fun emit(value: Any?) {
        // find accounts by accountName in database from local.
        val s = value as String

        // Null when the database or DAO is null; downstream then gets null, not an empty list.
        val list = UserNumberDatabase.getInstance()?.getUserNumberDao()?.findAccount(s)
        // send processing results to downstream
        downstream.emit(list)
    }
}
