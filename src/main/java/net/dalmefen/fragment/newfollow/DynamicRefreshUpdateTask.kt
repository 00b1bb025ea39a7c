/*
 * Writes the entity back through the DAO's updateFollow on the IO dispatcher, returning an
 * awaitable Deferred; a null DAO skips the update.
 */
package net.dalmefen.fragment.newfollow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

import net.dalmefen.datadao.FollowDatabase

internal class DynamicRefreshUpdateTask constructor(private val entity: FollowModelEntity) {

    fun CoroutineScope.execute() = async(context = Dispatchers.IO) {
        FollowDatabase.getDao()?.run {
            updateFollow(entity)
        }
    }
}
