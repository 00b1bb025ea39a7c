/*
 * Logs the error under AccountTAG, then emits false to the Boolean collector.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.utils.LogUtil


internal suspend fun FlowCollector<Boolean>.emitFalseOnError(e: Throwable) {
    LogUtil.e(AccountTAG, e.message, e)
    emit(false)
}
