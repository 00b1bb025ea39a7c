/*
 * Starts saveDataAsyncBlock on the IO dispatcher in this scope without awaiting it, so the caller
 * returns before caching finishes.
 */
package net.dalmefen.fragment.newfollow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal fun CoroutineScope.saveDataLaunchBlock(modelList: MutableList<FollowModelEntity>, fragment: NewFollowFragment) {
    async (Dispatchers.IO) { saveDataAsyncBlock(modelList,fragment) }

}
