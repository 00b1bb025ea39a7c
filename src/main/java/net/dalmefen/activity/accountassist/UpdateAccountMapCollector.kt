/*
 * Writes each received account through the DAO, then forwards true to the wrapped collector.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts
import net.dalmefen.datadao.UserNumberDatabase

class UpdateAccountMapCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Accounts> {
    override suspend fun emit(value: Accounts) {
        UserNumberDatabase.getInstance()?.getUserNumberDao()?.updateAccount(value)
        // True is sent even when a null database or DAO skipped the write.
        collector.emit(true)
    }
}
