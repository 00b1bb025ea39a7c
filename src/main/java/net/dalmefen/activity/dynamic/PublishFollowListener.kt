/*
 * Follow listener that runs the interface's own updateData first, then calls DataChange on the
 * owning activity.
 */
package net.dalmefen.activity.dynamic

import net.dalmefen.fragment.newfollow.OnFollowListener
import net.dalmefen.fragment.story.StoryEntity

class PublishFollowListener(private val activity: DynamicDetailActivity) : OnFollowListener {
    override fun updateData(storyEntity: StoryEntity) {
        super.updateData(storyEntity)
        activity.DataChange()
    }
}
