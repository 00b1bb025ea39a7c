/*
 * Prepares span text for every story on the IO dispatcher, then shows one of two veil recycler
 * views, hides the other, and loads the list into the adapter that belongs to the shown view.
 * Normal stories use the game story list, and recommended stories use the guess list.
 * showNormalStory touches views on whatever dispatcher its caller runs on, so it needs a
 * main-thread caller, while showRecommendStory switches to Main itself.
 */
package net.dalmefen.activity.allgamedetail

import android.view.View

import com.skydoves.androidveil.VeilRecyclerFrameView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.fragment.story.StoryEntity

/**
 * 普通资讯列表显示：页数=1替换列表数据，否则追加新数据
 */
internal suspend fun showNormalStory(list: List<StoryEntity>, activity: HpcDevGameDetailActivity, pageCount: Int) {
    //先在IO线程计算文本Span
    val listentity = withContext(Dispatchers.IO) {
        for (item in list) {
            // The return value is discarded, and the same list instance is handed back.
            item.findTotalSpanText(activity)
        }
        list
    }

    //更新UI
    activity.findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_rv)?.visibility = View.VISIBLE
    activity.findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_gusee_rv)?.visibility = View.GONE

    // Any pageCount other than 1, including 0, appends instead of replacing.
    when (pageCount) {
        1 -> activity.mGameStoryAdapter?.setNewData(listentity)
        else -> activity.mGameStoryAdapter?.addData(listentity)
    }
}

/**
 * 推荐资讯列表显示：在调用方协程中切换到主线程刷新猜你喜欢列表
 */
internal suspend fun showRecommendStory(list: List<StoryEntity>, activity: HpcDevGameDetailActivity, pageCount: Int) {
    //先在IO线程计算文本Span
    val listentity = withContext(Dispatchers.IO) {
        for (item in list) {
            item.findTotalSpanText(activity)
        }
        list
    }
    // Runs in the caller's coroutine on the main thread, so the function returns after the guess list changes.
    withContext(Dispatchers.Main) {
        val listentity2 = withContext(Dispatchers.IO) {
            for (item in listentity) {
                item.findTotalSpanText(activity)
            }
            listentity
        }
        //更新UI
        activity.findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_rv)?.visibility = View.GONE
        // This mirrors the normal case: the story view is hidden and the guess view is shown.
        activity.findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_gusee_rv)?.visibility = View.VISIBLE
        when (pageCount) {
            1 -> activity.mGuessStoryAdapter?.setNewData(listentity2)
            else -> activity.mGuessStoryAdapter?.addData(listentity2)
        }
    }
}
