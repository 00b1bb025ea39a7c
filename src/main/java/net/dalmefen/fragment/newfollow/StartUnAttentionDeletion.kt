/*
 * Launches deletion of the collected entries on the IO dispatcher without waiting, so the caller
 * returns at once.
 */
package net.dalmefen.fragment.newfollow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 启动删除协程
 * @param removeFollows MutableList<FollowModelEntity>
 */
internal fun startUnAttentionDeletion(
    scope: CoroutineScope,
    removeFollows: MutableList<FollowModelEntity>
) {
    scope.async(Dispatchers.IO) {
        deleteUnAttentionFollows(removeFollows)
    }
}
