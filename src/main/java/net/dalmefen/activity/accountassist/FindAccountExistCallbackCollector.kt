/*
 * Turns an emitted list of accounts into one callback call, passing the first account or null.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts

class FindAccountExistCallbackCollector(
    private val callback: (Accounts?) -> Unit
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        val list = value as List<Accounts>?

        if (list != null && list.isNotEmpty()) {
            callback(list[0])
        } else {
            // A null list and an empty list both report null.
            callback(null)
        }
    }
}
