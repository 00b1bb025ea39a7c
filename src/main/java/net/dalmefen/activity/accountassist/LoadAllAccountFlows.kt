package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts
import net.dalmefen.datadao.UserNumberDatabase
import net.dalmefen.utils.LogUtil

internal suspend fun FlowCollector<List<Accounts>?>.emitAllAccounts() {
    // Emits null, not an empty list, when the database or its dao is missing.
    emit(UserNumberDatabase.instance?.userNumberDao?.getAllAccount())
}

internal suspend fun FlowCollector<List<Accounts>?>.emitNullOnError(e: Throwable) {
    LogUtil.e(accountTAG, e.message, e)
    emit(null)
}
