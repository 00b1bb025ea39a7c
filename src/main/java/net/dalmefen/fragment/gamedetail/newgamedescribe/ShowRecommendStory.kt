/*
 * Switches a story screen to its guess list: each entry's span text is computed on the IO
 * dispatcher, then the main list is hidden, the guess list is shown and the entries go to the
 * guess story adapter, with page 1 replacing its data and later pages appending.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

import android.view.View

import com.skydoves.androidveil.VeilRecyclerFrameView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.fragment.story.StoryEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The DLC fragment's counterpart of the extension below, using that fragment's mGuessStoryAdapter
 * and its DLC list views.
 */
class ShowRecommendStory(private val list: List<StoryEntity>, private val fragment: NewGameDescribeDLCFragment, private val page:Int) {

    suspend fun show(){

        val l= withContext(Dispatchers.IO){
            list.forEach {
                it.findTotalSpanText(fragment.context)
            }
            list
        }

        fragment.view!!.findViewById<VeilRecyclerFrameView?>(R.id.new_dlcstory_rv)?.visibility = View.GONE

        fragment.view!!.findViewById<VeilRecyclerFrameView?>(R.id.new_dlctory_gusee_rv)?.visibility = View.VISIBLE

        if (page == 1) {
            fragment.mGuessStoryAdapter?.setNewData(l)
        } else if (page != 1) {
            fragment.mGuessStoryAdapter?.addData(list)
        } else {
            fragment.mGuessStoryAdapter?.setNewData(l)
        }
    }
}

/**
 * Switches the screen to the guess list. This does nothing if the fragment has no view once the
 * background work ends.
 */
suspend fun NewGameDescribeFragment.showRecommendStory(list: List<StoryEntity>, page: Int) {
    // The function suspends until this first pass ends, then launches the view update and returns
    // without waiting for it.
    var ll = withContext(Dispatchers.IO) {
        list.forEach {
            it.findTotalSpanText(context)
        }
        list
    }
    // Views are updated from a fresh main-thread scope
    CoroutineScope(Dispatchers.Main).launch {
        // Span text is computed a second time here, and this inner result is what the adapter
        // receives.
        var ll = withContext(Dispatchers.IO) {
            list.forEach {
                it.findTotalSpanText(context)
            }
            list
        }
        val v = view ?: return@launch
        v.findViewById<VeilRecyclerFrameView>(R.id.new_gamestory_rv)?.visibility =
            View.GONE
        v.findViewById<VeilRecyclerFrameView>(R.id.new_gamestory_gusee_rv)?.visibility =
            View.VISIBLE
        when (page) {
            1 -> mGuessStoryAdapter?.setNewData(ll)
            // Any page other than 1 matches this branch and appends.
            page -> mGuessStoryAdapter?.addData(ll)
            else -> mGuessStoryAdapter?.setNewData(ll)
        }
    }
}
