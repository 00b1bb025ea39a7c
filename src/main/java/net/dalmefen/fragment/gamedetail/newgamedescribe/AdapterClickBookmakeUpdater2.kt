/*
 * Forwards a bookmark update from the shared dialog to one of the fragment's story adapters after
 * the interface's default handling runs.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

import net.dalmefen.fragment.sharedialog.UpdateBookmake

class AdapterClickBookmakeUpdater2(private val fragment: NewGameDescribeFragment ) :
    UpdateBookmake {

    override fun updateBookmake(position: Int, bookmake: String) {
        super.updateBookmake(position, bookmake)

        // A null or empty game story list selects the guess adapter.
        if (( fragment.mGameStoryAdapter?.data?.size ?: 0) < 1) {

             fragment.mGuessStoryAdapter?.updatedatabook(bookmake, position)
        } else {

             fragment.mGameStoryAdapter?.updatedatabook(bookmake, position)
        }
    }
}
