/*
 * Logs a failed add with its throwable under AccountTAG, then emits false downstream.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.utils.LogUtil

internal suspend fun FlowCollector<Boolean>.handleAddAccountFailure(e: Throwable) {
    LogUtil.e(AccountTAG, e.message, e)
    emit(false)
}
