package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts

/**
 * Adapts the nullable list flow to a callback that never receives null.
 */
class LoadAllAccountCollector(
    private val callback: (List<Accounts>) -> Unit
) : FlowCollector<List<Accounts>?> {
    override suspend fun emit(value: List<Accounts>?) {
        // A missing result is handed on as an empty list
        callback(value ?: arrayListOf())
    }
}
