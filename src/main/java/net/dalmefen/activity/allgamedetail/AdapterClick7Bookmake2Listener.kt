/*
 * Runs the interface's default updateBookmake, then hands the bookmake value and position to the
 * activity's story adapter, skipped while that adapter is null.
 */
package net.dalmefen.activity.allgamedetail

import net.dalmefen.fragment.sharedialog.UpdateBookmake

internal class AdapterClick7Bookmake2Listener(private val activity: HpcPreinsatllGameDetailActivity) :
    UpdateBookmake {
    override fun updateBookmake(position: Int, bookmake: String) {
        super.updateBookmake(position, bookmake)
        activity.mGameStoryAdapter?.updatedatabook(bookmake, position)
    }
}
