/*
 * Shows a page of guess stories in the game detail activity. It mirrors ShowNormalStoryUpdate but
 * hides the story list, shows the guess list and fills the guess adapter.
 */
package net.dalmefen.activity.allgamedetail

import android.view.View

import com.skydoves.androidveil.VeilRecyclerFrameView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.fragment.story.StoryEntity

internal class ShowRecommendGuessUpdate(
    private val list: List<StoryEntity>,
    private val activity: HpcUnPreinsatllGameDetailActivity,
    private val page: Int
) {
    suspend operator fun invoke() {
        val spanStoryList = withContext(Dispatchers.IO) {
            ShowRecommendGuessTextSpan(list, activity)()
        }
        // This runs in the caller's context after the IO step, so it must be called from the main
        // thread. A missing view is skipped.
        activity.findViewById<VeilRecyclerFrameView>(R.id.uninstall_gamepre_story_rv)?.visibility = View.GONE
        activity.findViewById<VeilRecyclerFrameView>(R.id.uninstall_gamepre_story_gusee_rv)?.visibility = View.VISIBLE
        // Page 1 replaces the guess adapter's data. Every other page number appends. A null
        // adapter skips both.
        when (page) {
            1 -> {
                activity.mGuessStoryAdapter?.setNewData(spanStoryList)
            }
            else -> {
                activity.mGuessStoryAdapter?.addData(spanStoryList)
            }
        }
    }
}
