/*
 * Removes the given follow entity from the follow database; if no DAO is available it does
 * nothing.
 */
package net.dalmefen.fragment.newfollow

import net.dalmefen.datadao.FollowDatabase

class DeleteFollowCoroutine(private val entity: FollowModelEntity) {

    suspend fun delete() {
        val dao = FollowDatabase.getDao()
        dao?.apply {
            deleteFollows(entity)
        }
    }
}
