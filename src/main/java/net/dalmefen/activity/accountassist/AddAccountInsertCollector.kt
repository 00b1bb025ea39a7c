/*
 * Inserts each emitted account through the user-number DAO, then signals true to the wrapped
 * Boolean collector.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts
import net.dalmefen.datadao.UserNumberDatabase

class AddAccountInsertCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Accounts> {

    override suspend fun emit(value: Accounts) {
        // If insertAccount throws, true is not emitted.
        UserNumberDatabase.getInstance()?.getUserNumberDao()?.insertAccount(value)
        collector.emit(true)
    }
}
