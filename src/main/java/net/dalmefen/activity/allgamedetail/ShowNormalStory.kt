/*
 * Suspending extension that prepares a page of story entries off the main thread, then loads them
 * into the activity's story adapter, which may be null.
 */
package net.dalmefen.activity.allgamedetail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.dalmefen.fragment.story.StoryEntity

suspend fun HpcPreinsatllGameDetailActivity.showNormalStory(it: List<StoryEntity>, pageNum: Int) {
    // Each entry's findTotalSpanText runs on the IO dispatcher, and the same list is then returned
    // and handed to the adapter.
    val resultList = withContext(Dispatchers.IO) {
        it.forEach {
            it.findTotalSpanText(this@showNormalStory)
        }
        it
    }
    // The first page replaces the list, later pages are appended
    when {
        pageNum == 1 -> {
            mGameStoryAdapter?.setNewData(resultList)
        }
        pageNum != 1 -> {
            mGameStoryAdapter?.addData(resultList)
        }
        else -> {
            mGameStoryAdapter?.setNewData(resultList)
        }
    }
}
