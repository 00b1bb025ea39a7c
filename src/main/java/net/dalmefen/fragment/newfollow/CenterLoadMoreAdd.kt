/*
 * Prepares the loaded-more follow entities on the IO dispatcher, waits for that to finish, then
 * inserts them into the fragment's adapter at the given position.
 */
package net.dalmefen.fragment.newfollow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.centerLoadMoreAdd(modelList: MutableList<FollowModelEntity>, fragment: NewFollowFragment, position: Int) {
    async (Dispatchers.IO) { centerLoadMoreEntitySetup(modelList,fragment) }.apply {
        await()
        fragment.followModelAdapter?.addData(position, modelList)
    }

}
