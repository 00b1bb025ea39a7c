/*
 * Calls findTotalSpanText on each entry, shows dev_gamepre_story_rv, hides
 * dev_gamepre_story_gusee_rv, then hands the page to mGameStoryAdapter.
 */
package net.dalmefen.activity.gamedetail

import android.view.View
import com.skydoves.androidveil.VeilRecyclerFrameView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.dalmefen.R
import net.dalmefen.fragment.story.StoryEntity

internal suspend fun NewGameDevSheetFragment.showNormalStory(list: List<StoryEntity>, page: Int) {
    // This runs on IO, and the coroutine resumes only after every entry has been processed.
    withContext(Dispatchers.IO){
        list.forEach {
            it.findTotalSpanText(context)
        }
    }
    view?.findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_rv)
        ?.setVisibility(View.VISIBLE)
    view?.findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_gusee_rv)
        ?.setVisibility(View.GONE)
    // Page 1 replaces the adapter's data. Any other page value appends to it.
    when(page){
        1 -> mGameStoryAdapter?.setNewData(list)
        else -> mGameStoryAdapter?.addData(list)
    }
}
