package net.dalmefen.activity.allgamedetail

import android.view.View
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.fragment.story.StoryEntity

/**
 * Works out the text spans of the recommended stories (a slow step, run off the main thread);
 * the same list comes back.
 */
internal fun loadRecommendStory(list: List<StoryEntity>, activity: HpcUnPreinsatllGameDetailActivity): List<StoryEntity> =
    ShowRecommendStoryTextSpan(list, activity)()

/**
 * Shows the recommended ("guess you like") list in place of the game's own stories: page 1
 * replaces its rows, later pages append.
 */
internal fun applyRecommendStory(list: List<StoryEntity>, activity: HpcUnPreinsatllGameDetailActivity, page: Int) {
    activity.findViewById<VeilRecyclerFrameView>(R.id.uninstall_gamepre_story_rv)?.visibility = View.GONE
    activity.findViewById<VeilRecyclerFrameView>(R.id.uninstall_gamepre_story_gusee_rv)?.visibility = View.VISIBLE
    when (page) {
        1 -> activity.mGuessStoryAdapter?.setNewData(list)
        else -> activity.mGuessStoryAdapter?.addData(list)
    }
}
