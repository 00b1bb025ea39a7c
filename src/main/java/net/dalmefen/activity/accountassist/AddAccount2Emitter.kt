/*
 * Runs addAccount2Doo with the remember flag and account, then emits its Boolean result
 * downstream.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts

internal suspend fun FlowCollector<Boolean>.emitAddAccount2(
    isRemember: Boolean,
    account: Accounts,
) {
    emit(value = addAccount2Doo(isRemember, account))
}
