/*
 * Launches deletion of one entry on the IO dispatcher and returns without waiting for it.
 */
package net.dalmefen.fragment.newfollow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 启动删除协程
 * @param entity FollowModelEntity
 */
internal fun startUninterestedDeletion(
    scope: CoroutineScope,
    entity: FollowModelEntity
) {
    scope.async(Dispatchers.IO) {
        deleteUninterestedFollow(entity)
    }
}
