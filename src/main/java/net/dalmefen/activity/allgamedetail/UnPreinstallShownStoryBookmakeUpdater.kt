package net.dalmefen.activity.allgamedetail

import net.dalmefen.fragment.sharedialog.UpdateBookmake

/**
 * A null game story adapter or null data counts as empty, so the update then goes to the guess
 * adapter.
 */
class UnPreinstallShownStoryBookmakeUpdater(private val activity: HpcUnPreinsatllGameDetailActivity) :
    UpdateBookmake {
    override fun updateBookmake(position: Int, bookmake: String) {
        super.updateBookmake(position, bookmake)
        // An empty game story list means the guess list is the one on screen
        if ((activity.mGameStoryAdapter?.data?.size ?: 0) < 1)
            activity.mGuessStoryAdapter?.updatedatabook(bookmake, position)
        else
            activity.mGameStoryAdapter?.updatedatabook(bookmake, position)
    }
}
