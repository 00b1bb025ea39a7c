/*
 * Computes story span text off the main thread, shows the normal story list in place of the guess
 * list, then replaces or appends adapter data by page.
 */
package net.dalmefen.activity.gamedetail

import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.skydoves.androidveil.VeilRecyclerFrameView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.fragment.story.StoryEntity

suspend inline fun showNormalStoryLoad(
    fragment: NewGameuninstallSheetFragment,
    storyEntities: List<StoryEntity>,
    page: Int
) {


    // The span text work runs on the IO dispatcher, and the same list comes back for display.
    val withContext = withContext(Dispatchers.IO) {
        storyEntities.forEach {
            it.findTotalSpanText(fragment.context)
        }
        storyEntities
    }

    // view!! throws when the fragment has no view.
    fragment.view!!.findViewById<VeilRecyclerFrameView>(R.id.unpresupersheet_uninstall_gamepre_story_rv)?.isVisible =
        true
    fragment.view!!.findViewById<VeilRecyclerFrameView>(R.id.unpresupersheet_uninstall_gamepre_story_gusee_rv)?.isGone =
        true

    // Page 1 replaces the items; any other page, such as 2, appends.
    when (page) {
        1 -> {
            fragment.mGameStoryAdapter?.setNewData(withContext)
        }
        else -> {
            fragment.mGameStoryAdapter?.addData(withContext)
        }
    }


}
