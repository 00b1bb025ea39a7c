/*
 * Prepares recommended stories on the IO dispatcher, then passes them with the page number to
 * recommendStoryApply in a new main-thread coroutine.
 */
package net.dalmefen.activity.gamedetail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.dalmefen.fragment.story.StoryEntity

suspend fun NewGameuninstallSheetFragment.recommendStoryLaunch(storyList:MutableList<StoryEntity>, page:Int){
    val loadresturn = withContext(Dispatchers.IO) {
        prepareRecommendStories(storyList,this@recommendStoryLaunch)
    }
    // The launch is not awaited, so this returns before the list is applied.
    CoroutineScope(Dispatchers.Main).launch {
        recommendStoryApply(loadresturn, page)
    }
}
