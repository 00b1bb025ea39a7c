/*
 * Filters recommended stories off the main thread, then hides the story list, shows the guess list
 * and fills the guess adapter, replacing its data on page 1 and appending on any other page.
 */
package net.dalmefen.activity.gamedetail

import android.view.View
import com.skydoves.androidveil.VeilRecyclerFrameView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.dalmefen.R
import net.dalmefen.fragment.story.StoryEntity

suspend fun NewGameuninstallSheetFragment.recommendStoryApply(loadresturn:MutableList<StoryEntity>, page:Int){
    var list: MutableList<StoryEntity> = mutableListOf()
    withContext(Dispatchers.IO) {
        list = filterRecommendStories(loadresturn,this@recommendStoryApply)
    }
    view?.findViewById<VeilRecyclerFrameView?>(R.id.unpresupersheet_uninstall_gamepre_story_rv)?.visibility =
        View.GONE
    view?.findViewById<VeilRecyclerFrameView?>(R.id.unpresupersheet_uninstall_gamepre_story_gusee_rv)?.visibility =
        View.VISIBLE

    // Page 1 resets the adapter, so a refresh drops earlier items.
    when(page){
        1->{
            mGuessStoryAdapter?.setNewData(list)
        }
        else->{
            mGuessStoryAdapter?.addData(list)
        }
    }
}
