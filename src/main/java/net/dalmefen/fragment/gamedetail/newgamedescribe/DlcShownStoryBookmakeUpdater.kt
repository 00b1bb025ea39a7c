/*
 * Forwards a bookmark change at a position to one of the DLC fragment's two story adapters, picked
 * by whether the game story list has items.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

import net.dalmefen.fragment.sharedialog.UpdateBookmake

class DlcShownStoryBookmakeUpdater(private val fragment: NewGameDescribeDLCFragment): UpdateBookmake {

    override fun updateBookmake(
        position: Int,
        bookmake: String
    ) {
        super.updateBookmake(
            position,
            bookmake
        )
        // A missing adapter or missing data counts as 0 items and sends the update to the guess
        // adapter; 3 items would send it to the game adapter.
        val mGsize = if (fragment.mGameStoryAdapter != null&& fragment.mGameStoryAdapter?.data != null){
            fragment.mGameStoryAdapter?.data?.size
        }else{
            0
        }
        if (mGsize!! < 1){
            if(fragment.mGuessStoryAdapter != null){
                fragment.mGuessStoryAdapter!!.updatedatabook(bookmake, position)
            }
        }else{
            if(fragment.mGameStoryAdapter != null) {
                fragment.mGameStoryAdapter!!.updatedatabook(bookmake, position)
            }
        }

    }
}
