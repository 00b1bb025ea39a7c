/*
 * Removes every collected entry from the follow database in one vararg DAO call; if no DAO is
 * returned, nothing is deleted.
 */
package net.dalmefen.fragment.newfollow

import net.dalmefen.datadao.FollowDatabase

/**
 * 删除取消关注或屏蔽的用户动态
 * @param removeFollows MutableList<FollowModelEntity>
 */
internal suspend fun deleteUnAttentionFollows(removeFollows: MutableList<FollowModelEntity>) {
    FollowDatabase.getDao()?.deleteFollows(*removeFollows.toTypedArray())
}
