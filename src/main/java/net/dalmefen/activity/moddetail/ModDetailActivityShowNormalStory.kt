/*
 * Computes each story entry's span text on the IO dispatcher, then fills the story adapter with
 * that same list back on the caller's context.
 */
package net.dalmefen.activity.moddetail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.dalmefen.fragment.story.StoryEntity

suspend fun ModDetailActivity.showNormalStoryPage(result: ArrayList<StoryEntity>, pager: Int) {
   val stepList=  withContext(Dispatchers.IO) {
        for (f in result) {
           f.findTotalSpanText(this@showNormalStoryPage)
        }
        result
    }

    // Page 1 replaces the existing rows; later pages append to them.
    if (pager == 1) {
        mCommuntyStoryAdapter?.setNewData(stepList)
    } else {
        mCommuntyStoryAdapter?.addData(stepList)
    }
}
