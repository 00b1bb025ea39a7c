/*
 * Does the same routing as AdapterClickBookmakeUpdater1: the default updateBookmake runs, then one
 * story adapter gets the position and bookmake.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.fragment.sharedialog.UpdateBookmake

//游戏故事列表为空时更新推荐列表，否则更新游戏故事列表
class AdapterClickBookmakeUpdater2(val fragment: NewGameDevSheetFragment): UpdateBookmake {
    override fun updateBookmake(position: Int, bookmake: String) {
        super.updateBookmake(position, bookmake)
        // A null adapter or null data gives 0, so an empty or absent game story list sends the
        // update to mGuessStoryAdapter.
        if((fragment.mGameStoryAdapter?.data?.size ?: 0) < 1) {
            fragment.mGuessStoryAdapter?.updatedatabook(bookmake, position)
        }else {
            fragment.mGameStoryAdapter?.updatedatabook(bookmake, position)
        }
    }
}
