/*
 * Deletes the follows that queryFollowsAfterTime returns for timeStamp, on the IO dispatcher, as
 * an awaitable Deferred.
 */
package net.dalmefen.fragment.newfollow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

import net.dalmefen.datadao.FollowDatabase

internal class DeleteDatasAfterTimeLauncher constructor(private val timeStamp: Long) {

    fun CoroutineScope.execute() = async(context = Dispatchers.IO) {
        // If either getDao call or the query yields null, nothing is deleted and the Deferred
        // completes with null.
        FollowDatabase.getDao()?.queryFollowsAfterTime(timeStamp)?.let { result ->
            FollowDatabase.getDao()?.run {
                deleteFollows(*result.toTypedArray())
            }
        }
    }
}
