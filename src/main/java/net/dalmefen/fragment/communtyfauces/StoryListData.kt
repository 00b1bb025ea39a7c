/*
 * Wraps a nullable, mutable list of story entries that is empty by default.
 */
package net.dalmefen.fragment.communtyfauces

import net.dalmefen.fragment.story.StoryEntity

class StoryListData(
    var storyList: MutableList<StoryEntity>? = ArrayList(),
) {
}
