/*
 * Computes every entity's span text on the IO dispatcher with the fragment's context, then returns
 * that same list in its original order.
 */
package net.dalmefen.activity.gamedetail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.dalmefen.fragment.story.StoryEntity

suspend inline fun showRecommendStoryEntitiesNested(
    entities: List<StoryEntity>,
    fragment: NewGameuninstallSheetFragment,

    ): List<StoryEntity> {
    return withContext(Dispatchers.IO) {
        entities.forEach {
            it.findTotalSpanText(fragment.context)
        }
        entities
    }

}
