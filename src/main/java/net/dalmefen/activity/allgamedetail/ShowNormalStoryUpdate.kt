/*
 * Shows a page of normal stories in the game detail activity. The span step runs on
 * Dispatchers.IO, and the view and adapter updates run only after it returns.
 */
package net.dalmefen.activity.allgamedetail

import android.view.View

import com.skydoves.androidveil.VeilRecyclerFrameView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.fragment.story.StoryEntity

internal class ShowNormalStoryUpdate(
    private val list: List<StoryEntity>,
    private val activity: HpcUnPreinsatllGameDetailActivity,
    private val page: Int
) {
    suspend operator fun invoke() {
        val spanStoryList = withContext(Dispatchers.IO) {
            ShowNormalStoryTextSpan(list, activity)()
        }
        // This runs in the caller's context once withContext resumes, so it must be called from
        // the main thread. A missing view is skipped.
        activity.findViewById<VeilRecyclerFrameView>(R.id.uninstall_gamepre_story_rv)?.visibility = View.VISIBLE
        activity.findViewById<VeilRecyclerFrameView>(R.id.uninstall_gamepre_story_gusee_rv)?.visibility = View.GONE
        // Page 1 replaces the story adapter's data. Any other page number, including 0, appends. A
        // null adapter skips both.
        when (page) {
            1 -> {
                activity.mGameStoryAdapter?.setNewData(spanStoryList)
            }
            else -> {
                activity.mGameStoryAdapter?.addData(spanStoryList)
            }
        }
    }
}
