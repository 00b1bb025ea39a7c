/*
 * Wraps an upstream flow so that each value it emits deletes the account given at construction and
 * then emits true downstream. The upstream value does not choose which account is deleted.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts

class DeleteAccountMapFlow(
    private val upstream: Flow<Any?>,
    private val accounts: Accounts
) : Flow<Boolean> {
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Nothing is deleted until collect runs, and the delete then happens once for each
        // upstream value.
        upstream.collect(DeleteAccountMapCollector(collector, accounts))
    }
}
