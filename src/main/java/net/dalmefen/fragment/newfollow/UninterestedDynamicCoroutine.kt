/*
 * Runs the uninterested-post database delete on the IO dispatcher.
 */
package net.dalmefen.fragment.newfollow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class UninterestedDynamicCoroutine(private val entity: FollowModelEntity) {

    /**
     * This is a scope extension, so callers must bring the instance into scope with with().
     */
    fun CoroutineScope.launchDeleteOnIo() {
        // Dispatchers.IO keeps the database work off the caller's thread; the Deferred is not
        // awaited.
        async(Dispatchers.IO) {
            UninterestedDeleteFollowCoroutine(entity).delete()
        }
    }
}
