/*
 * Emits the account name once each time the flow is collected, as the only value for the next
 * step.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector

internal class FindAccountExistFlowBody(
    private val accountName: String
) {
    suspend operator fun invoke(collector: FlowCollector<String>) {
        collector.emit(accountName)
    }
}
