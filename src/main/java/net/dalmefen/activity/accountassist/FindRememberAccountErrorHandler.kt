package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts
import net.dalmefen.utils.LogUtil

internal class FindRememberAccountErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<List<Accounts>?>, e: Throwable) {
        // handle errors: log them and emit no result
        LogUtil.e(AccountTAG, e.message, e)
        // Replaces the failure with one null value, which the callback collectors report as null.
        collector.emit(null)
    }
}
