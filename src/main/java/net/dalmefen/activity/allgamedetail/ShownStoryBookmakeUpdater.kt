/*
 * Passes a bookmark change at a position to one of the activity's two story adapters, after
 * running the interface's default handling.
 */
package net.dalmefen.activity.allgamedetail

import net.dalmefen.fragment.sharedialog.UpdateBookmake

/**
 * 书签标记更新回调：游戏资讯列表为空时刷新猜你喜欢列表，否则刷新游戏资讯列表
 */
internal class ShownStoryBookmakeUpdater(private val activity: HpcDevGameDetailActivity) : UpdateBookmake {
    override fun updateBookmake(position: Int, bookmake: String) {
        super.updateBookmake(position, bookmake)
        // A null adapter or null data counts as size 0, so the guess adapter is chosen.
        if (activity.mGameStoryAdapter?.data?.size ?: 0 < 1) {//刷新猜你喜欢列表
            activity.mGuessStoryAdapter?.updatedatabook(bookmake, position)
        } else {//刷新游戏资讯列表
            activity.mGameStoryAdapter?.updatedatabook(bookmake, position)
        }
    }
}
