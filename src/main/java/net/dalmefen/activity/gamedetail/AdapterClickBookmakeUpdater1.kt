/*
 * Calls the inherited updateBookmake first, then forwards the position and bookmake to one of the
 * fragment's two story adapters.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.fragment.sharedialog.UpdateBookmake

//游戏故事列表为空时更新推荐列表，否则更新游戏故事列表
class AdapterClickBookmakeUpdater1(val fragment: NewGameDevSheetFragment): UpdateBookmake {
    override fun updateBookmake(position: Int, bookmake: String) {
        super.updateBookmake(position, bookmake)
        // A missing adapter or data list counts as size 0, so the update goes to
        // mGuessStoryAdapter.
        if((fragment.mGameStoryAdapter?.data?.size ?: 0) < 1){
            fragment.mGuessStoryAdapter?.updatedatabook(bookmake, position)
        }else{
            fragment.mGameStoryAdapter?.updatedatabook(bookmake, position)
        }
    }
}
