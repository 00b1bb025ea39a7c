/*
 * Emits the account list read from the database into a collector, or logs an error and emits null
 * instead.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts
import net.dalmefen.datadao.UserNumberDatabase
import net.dalmefen.utils.LogUtil

internal suspend fun FlowCollector<List<Accounts>?>.emitAllAccounts() {
    // Emits null when the database instance or its DAO is absent.
    emit(UserNumberDatabase.getInstance()?.getUserNumberDao()?.getAllAccount())
}

internal suspend fun FlowCollector<List<Accounts>?>.emitNullOnError(e: Throwable) {
    LogUtil.e(AccountTAG, e.message, e)
    emit(null)
}
