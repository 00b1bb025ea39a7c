/*
 * Builds the recommended-story content on the IO dispatcher via loadRecommendStory, then hands it
 * to applyRecommendStory on the main thread.
 */
package net.dalmefen.activity.allgamedetail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.dalmefen.fragment.story.StoryEntity

internal suspend fun showRecommendStoryPage(hpcUnPreinsatllGameDetailActivity: HpcUnPreinsatllGameDetailActivity, list: List<StoryEntity>, page: Int) {
    val frags = withContext(Dispatchers.IO) {
        loadRecommendStory(list, hpcUnPreinsatllGameDetailActivity)
    }
    // Launched without being awaited, so this function returns before the page is applied.
    CoroutineScope(Dispatchers.Main).launch {
        applyRecommendStory(frags, hpcUnPreinsatllGameDetailActivity, page)
    }
}
