/*
 * Computes each entity's span text on the IO dispatcher using the fragment's context, then returns
 * that same list to the caller.
 */
package net.dalmefen.activity.gamedetail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.dalmefen.fragment.story.StoryEntity

suspend inline fun showRecommendStoryEntities(entities: List<StoryEntity>,fragment: NewGameuninstallSheetFragment):List<StoryEntity>{
    return withContext(Dispatchers.IO){
        entities.forEach {
            it.findTotalSpanText(fragment.context)
        }
        entities
    }

}
