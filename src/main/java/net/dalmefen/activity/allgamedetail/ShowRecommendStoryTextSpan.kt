/*
 * Calls findTotalSpanText with the activity on every entry in order, then returns the same list
 * instance it was given.
 */
package net.dalmefen.activity.allgamedetail

import net.dalmefen.fragment.story.StoryEntity

internal class ShowRecommendStoryTextSpan(
    private val list: List<StoryEntity>,
    private val activity: HpcUnPreinsatllGameDetailActivity
) {
    operator fun invoke(): List<StoryEntity> {
        list.forEach {
            it.findTotalSpanText(activity)
        }
        return list
    }
}
