package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts
import net.dalmefen.utils.LogUtil

internal suspend fun FlowCollector<Accounts>.emitAccount(accounts: Accounts) {
    emit(accounts)
}

/**
 * Logs the failure and reports it downstream as false instead of rethrowing.
 */
internal suspend fun FlowCollector<Boolean>.emitFalseOnError(e: Throwable) {
    LogUtil.e(accountTAG, e.message, e)
    emit(false)
}
