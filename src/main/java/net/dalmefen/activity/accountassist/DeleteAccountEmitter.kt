/*
 * Emits the given account unchanged so downstream collectors can act on it.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts

internal suspend fun FlowCollector<Accounts>.emitDeleteAccount(accounts: Accounts) {
    emit(accounts)
}
