/*
 * Deletes a single follow entry from the follow database; this is skipped when getDao returns
 * null.
 */
package net.dalmefen.fragment.newfollow

import net.dalmefen.datadao.FollowDatabase

/**
 * 删除用户不感兴趣的动态
 * @param entity FollowModelEntity
 */
internal suspend fun deleteUninterestedFollow(entity:FollowModelEntity) {
        FollowDatabase.getDao()?.deleteFollows(entity)
}
