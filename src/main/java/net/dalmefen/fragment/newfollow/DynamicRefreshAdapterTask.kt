/*
 * Refreshes one list row. The entity takes the fragment as its view listener and prepares its data
 * on the IO dispatcher, and is then stored at position in the adapter.
 */
package net.dalmefen.fragment.newfollow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class DynamicRefreshAdapterTask constructor(private val newData: FollowModelEntity, private val fragment: NewFollowFragment,
                                                     private val position: Int) {

    suspend fun CoroutineScope.execute() {
        // Prepare the entity off the main thread, then hand it to the adapter
        async(context = Dispatchers.IO) {
            newData.run {
                viewListener = fragment
                prepareDatas(fragment.context)
            }
        }.await().let {
            // This runs after await returns, in the calling coroutine's context rather than on IO.
            fragment.followModelAdapter.setData(position, newData)
        }
    }
}
