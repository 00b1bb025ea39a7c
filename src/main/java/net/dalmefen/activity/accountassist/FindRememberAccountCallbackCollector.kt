/*
 * Reports the first account in the emitted list to the callback, or null when the list is null or
 * empty; later entries are ignored.
 */
package net.dalmefen.activity.accountassist

import kotlinx.coroutines.flow.FlowCollector
import net.dalmefen.datadao.Accounts

class FindRememberAccountExistCallbackCollector(
    private val callback: (Accounts?) -> Unit
) : FlowCollector<List<Accounts>?> {
    override suspend fun emit(value: List<Accounts>?) {
        if (value != null && value.isNotEmpty()) {
            callback(value[0])
        } else {
            callback(null)
        }
    }
}
