/*
 * Shows a page of regular stories: each entry's span text is computed on the IO dispatcher, then
 * the main list is shown, the guess list is hidden and the entries go to the game story adapter,
 * through a class for the DLC fragment and an extension for the game description fragment.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

import android.view.View

import com.skydoves.androidveil.VeilRecyclerFrameView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.fragment.story.StoryEntity

class ShowNormalStory(private val list: List<StoryEntity>, private val fragment: NewGameDescribeDLCFragment, private val page:Int) {

    suspend fun show(){

        // Entries are updated in place, so l is the same list as the input.
        val l= withContext(Dispatchers.IO){
            list.forEach {
                it.findTotalSpanText(fragment.context)
            }
            list
        }

        // The fragment must still have a view when the background work ends, or the non-null
        // assertion throws.
        fragment.view!!.findViewById<VeilRecyclerFrameView?>(R.id.new_dlcstory_rv)?.visibility = View.VISIBLE

        fragment.view!!.findViewById<VeilRecyclerFrameView?>(R.id.new_dlctory_gusee_rv)?.visibility = View.GONE

        if (page == 1) {
            fragment.mGameStoryAdapter?.setNewData(l)
        } else if (page != 1) {
            fragment.mGameStoryAdapter?.addData(list)
        } else {
            fragment.mGameStoryAdapter?.setNewData(l)
        }
    }
}

suspend fun NewGameDescribeFragment.showNormalStory(list: List<StoryEntity>, page: Int) {
    var ll = withContext(Dispatchers.IO) {
        list.forEach {
            it.findTotalSpanText(context)
        }
        list
    }
    view!!.findViewById<VeilRecyclerFrameView>(R.id.new_gamestory_rv)?.visibility =
        View.VISIBLE
    view!!.findViewById<VeilRecyclerFrameView>(R.id.new_gamestory_gusee_rv)?.visibility =
        View.GONE
    // Any page other than 1 matches the page branch, so page 1 replaces the data and later pages
    // append.
    when (page) {
        1 -> mGameStoryAdapter?.setNewData(ll)
        page -> mGameStoryAdapter?.addData(ll)
        else -> mGameStoryAdapter?.setNewData(ll)
    }

}
