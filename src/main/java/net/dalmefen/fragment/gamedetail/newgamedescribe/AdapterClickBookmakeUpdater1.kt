package net.dalmefen.fragment.gamedetail.newgamedescribe

import net.dalmefen.fragment.sharedialog.UpdateBookmake

class AdapterClickBookmakeUpdater1(private val fragment: NewGameDescribeFragment) :
    UpdateBookmake {

    /**
     * Calls the interface default first, then sends bookmake to the guess adapter when the story
     * adapter is null or empty.
     */
    override fun updateBookmake(position: Int, bookmake: String) {
        super.updateBookmake(position, bookmake)

        // An empty story list means the guess list is the one on screen
        if ((fragment.mGameStoryAdapter?.data?.size ?: 0) < 1) {

            fragment.mGuessStoryAdapter?.updatedatabook(bookmake, position)
        } else {

            fragment.mGameStoryAdapter?.updatedatabook(bookmake, position)
        }
    }
}
