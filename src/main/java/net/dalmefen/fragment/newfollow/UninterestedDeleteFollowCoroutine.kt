/*
 * Deletes the given follow entity from the follow database when a post is marked uninterested; if
 * the DAO is null, it skips the delete.
 */
package net.dalmefen.fragment.newfollow

import net.dalmefen.datadao.FollowDatabase

class UninterestedDeleteFollowCoroutine(private val entity: FollowModelEntity) {

    suspend fun delete() {
        val dao = FollowDatabase.getDao()
        dao?.apply {
            deleteFollows(entity)
        }
    }
}
