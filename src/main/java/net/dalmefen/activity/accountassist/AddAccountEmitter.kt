/*
 * Emits the given account unchanged into the receiving flow collector.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts

internal suspend fun FlowCollector<Accounts>.emitAccount(account: Accounts) {
    emit(account)
}
