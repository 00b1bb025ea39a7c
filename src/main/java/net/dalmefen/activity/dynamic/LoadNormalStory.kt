/*
 * Calls findTotalSpanText on every story in the list on the IO dispatcher, then hands that same
 * list to the story adapter.
 */
package net.dalmefen.activity.dynamic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.dalmefen.fragment.story.StoryEntity

internal suspend fun DynamicDetailActivity.loadNormalStory(list: MutableList<StoryEntity>, page: Int) {
    val result = withContext(Dispatchers.IO) {
        list.forEach { storyEntity ->
            storyEntity.findTotalSpanText(this@loadNormalStory)
        }
        list
    }
    when (page) {
        // Page 1 replaces the adapter's data, and any other page appends to it.
        1 -> mCommuntyStoryAdapter?.setNewData(result)
        else -> mCommuntyStoryAdapter?.addData(result)
    }
}
