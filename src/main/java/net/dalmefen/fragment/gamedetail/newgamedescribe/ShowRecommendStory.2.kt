package net.dalmefen.fragment.gamedetail.newgamedescribe

import android.view.View
import com.skydoves.androidveil.VeilRecyclerFrameView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.dalmefen.R
import net.dalmefen.fragment.story.StoryEntity

/**
 * Switches the screen to the guess list. This throws if the fragment has no view once the
 * background work ends.
 */
suspend fun NewGameDescribeFragment.showRecommendStory(list: List<StoryEntity>, page: Int) {
    var ll = withContext(Dispatchers.IO) {
        list.forEach {
            it.findTotalSpanText(context)
        }
        list
    }
    // Views are updated from a fresh main-thread scope
    CoroutineScope(Dispatchers.Main).launch {
        var ll = withContext(Dispatchers.IO) {
            list.forEach {
                it.findTotalSpanText(context)
            }
            list
        }
        // This is the reverse of showNormalStory: the story list is hidden and the guess list is
        // shown.
        view!!.findViewById<VeilRecyclerFrameView>(R.id.new_gamestory_rv)?.visibility =
            View.GONE
        view!!.findViewById<VeilRecyclerFrameView>(R.id.new_gamestory_gusee_rv)?.visibility =
            View.VISIBLE
        when (page) {
            // Page 1 replaces the guess data, and any other page appends to it.
            1 -> mGuessStoryAdapter?.setNewData(ll)
            page -> mGuessStoryAdapter?.addData(ll)
            else -> mGuessStoryAdapter?.setNewData(ll)
        }
    }
}
