/*
 * Handles bookmark changes for video shares: it writes the new bookmark into the adapter row at
 * the given position.
 */
package net.dalmefen.fragment.newfollow

import net.dalmefen.fragment.sharedialog.UpdateBookmake

class UpdateBookmakeListener(private val fragment: NewFollowFragment) :UpdateBookmake{
    override fun updateBookmake(position: Int, bookmake: String) {
        super.updateBookmake(position, bookmake)
        fragment.followModelAdapter.updatedatabook(bookmake, position)
    }
}
