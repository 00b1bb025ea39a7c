/*
 * Forwards a bookmark update for a list position to whichever of the fragment's two story adapters
 * currently holds items.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.fragment.sharedialog.UpdateBookmake

class AdapterClickBookmakeA(private val fragment: NewGameuninstallSheetFragment) : UpdateBookmake {


    override fun updateBookmake(position: Int, bookmake: String) {
        super.updateBookmake(position, bookmake)
        // A missing adapter or missing data counts as size 0, which selects the guess adapter.
        var size = fragment.mGameStoryAdapter?.data?.size ?: 0
        if (size < 1) {
            //推荐
            fragment.mGuessStoryAdapter?.updatedatabook(bookmake, position)
        } else {
            fragment.mGameStoryAdapter?.updatedatabook(bookmake, position)
        }


    }
}
