/*
 * Sends a bookmark update for a position to the game story adapter when it has at least one item,
 * and otherwise to the guess adapter.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.fragment.sharedialog.UpdateBookmake

class AdapterClickBookmakeB(fragment: NewGameuninstallSheetFragment) : UpdateBookmake {
    val fragment_ = fragment

    override fun updateBookmake(position: Int, bookmake: String) {
        super.updateBookmake(position, bookmake)
        // A null adapter or null data yields size 0, so the guess adapter receives the update.
        var size = fragment_.mGameStoryAdapter?.data?.size ?: 0
        if (size < 1) {
            //推荐
            fragment_.mGuessStoryAdapter?.updatedatabook(bookmake, position)
        } else {
            fragment_.mGameStoryAdapter?.updatedatabook(bookmake, position)
        }
    }
}
