package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts
import net.dalmefen.datadao.UserNumberDatabase

/**
 * Emits true once per upstream value. If the database or DAO is null, the delete is skipped and
 * true is still emitted.
 */
class DeleteAccountMapCollector(
    private val downstream: FlowCollector<Boolean>,
    private val accounts: Accounts
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // delete the account given at construction, not the upstream value
        val account = value as Accounts

        UserNumberDatabase.getInstance()?.getUserNumberDao()?.deleteAccount(accounts)
        // send processing results to downstream
        downstream.emit(true)
    }
}
