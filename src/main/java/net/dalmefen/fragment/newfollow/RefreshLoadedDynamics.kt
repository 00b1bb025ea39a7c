/*
 * Prepares the refreshed entries on the IO dispatcher, waits for that to finish, then puts them
 * into the adapter.
 */
package net.dalmefen.fragment.newfollow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 刷新加载
 * @param modelList List<FollowModelEntity>
 */
internal suspend fun NewFollowFragment.refreshLoadedDynamics(
    scope: CoroutineScope,
    modelList: MutableList<FollowModelEntity>
) {
    scope
        .async(Dispatchers.IO) {
            prepareRefreshedModels(modelList)
        }
        .await()
    if (followModelAdapter.data.isEmpty()) {
        followModelAdapter.addData(modelList)
    } else {
        // When items already exist, the new ones go at position 0, passed as a copy of the list.
        followModelAdapter.addData(0, ArrayList(modelList))
    }
}
