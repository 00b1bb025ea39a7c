/*
 * Starts the follow deletion as a child of the calling scope.
 */
package net.dalmefen.fragment.newfollow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class LaunchDeleteFollowCoroutine(private val entity: FollowModelEntity) {

    /**
     * This is an extension on CoroutineScope, so it can only be called inside with(instance) { ...
     * } from a scope.
     */
    fun CoroutineScope.launchDelete() {
        // The returned Deferred is dropped, so nothing waits for the deletion to finish.
        async {
            DeleteFollowCoroutine(entity).delete()
        }
    }

}
