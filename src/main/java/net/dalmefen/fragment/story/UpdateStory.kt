/*
 * Pairs a nullable story with an Int position defaulting to zero.
 */
package net.dalmefen.fragment.story

class UpdateStory(
    var storyEntity: StoryEntity? = null,
    var position: Int? = 0,
)
