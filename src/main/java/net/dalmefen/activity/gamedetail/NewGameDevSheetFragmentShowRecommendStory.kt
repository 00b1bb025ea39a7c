/*
 * The counterpart of showNormalStory: calls findTotalSpanText on each entry, shows
 * ssdev_gamepre_story_gusee_rv, hides ssdev_gamepre_story_rv, and hands the page to
 * mGuessStoryAdapter.
 */
package net.dalmefen.activity.gamedetail

import android.view.View
import com.skydoves.androidveil.VeilRecyclerFrameView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.dalmefen.R
import net.dalmefen.fragment.story.StoryEntity

internal suspend fun NewGameDevSheetFragment.showRecommendStory(list: List<StoryEntity>, page: Int) {
    withContext(Dispatchers.IO){
        list.forEach {
            it.findTotalSpanText(context)
        }
    }
    // Runs on Main within the caller's coroutine, so it is cancelled together with the caller.
    withContext(Dispatchers.Main) {
        // Inside the Main block this IO switch suspends, so the view and adapter updates below
        // wait until every entry is processed.
        withContext(Dispatchers.IO){
            list.forEach {
                it.findTotalSpanText(context)
            }
        }
        view?.findViewById<VeilRecyclerFrameView>(R.id.ssdev_gamepre_story_rv)
            ?.setVisibility(View.GONE)
        view?.findViewById<VeilRecyclerFrameView>(R.id.ssdev_gamepre_story_gusee_rv)
            ?.setVisibility(View.VISIBLE)
        // Page 1 replaces the guess adapter's data through setNewData. Any other page value
        // appends through addData.
        when(page){
            1 -> mGuessStoryAdapter?.setNewData(list)
            else -> mGuessStoryAdapter?.addData(list)
        }
    }
}
