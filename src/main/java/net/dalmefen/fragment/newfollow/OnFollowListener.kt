/*
 * Both updateData overloads have empty default bodies, so an implementer overrides only the one it
 * needs.
 */
package net.dalmefen.fragment.newfollow

import net.dalmefen.fragment.story.StoryEntity

interface OnFollowListener {

    fun updateData(storyEntity: StoryEntity){

    }

    fun updateData(followModelEntity: FollowModelEntity){

    }

}
