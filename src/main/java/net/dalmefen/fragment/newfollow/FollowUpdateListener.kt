/*
 * Bound to one row position when it is created, so only that row in the adapter is refreshed.
 */
package net.dalmefen.fragment.newfollow

import net.dalmefen.fragment.story.StoryEntity

class FollowUpdateListener(
    private val fragment: NewFollowFragment,
    private val position: Int
) : OnFollowListener {
    /**
     * Story updates only run the interface's default code and do not touch the adapter.
     */
    override fun updateData(story: StoryEntity) {
        super.updateData(story)
    }

    override fun updateData(followModelEntity: FollowModelEntity) {
        super.updateData(followModelEntity)
        // The whole row is replaced with the entity that is passed in, at the position captured at
        // construction.
        fragment.followModelAdapter.updatedata(followModelEntity, position)
    }
}
