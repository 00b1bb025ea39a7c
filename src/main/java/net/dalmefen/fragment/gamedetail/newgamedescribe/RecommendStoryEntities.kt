/*
 * Computes each recommended story's span text with the fragment's context, then returns the same
 * list instance, so the entries are changed in place.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

import net.dalmefen.fragment.story.StoryEntity

class RecommendStoryEntities(private val list: List<StoryEntity>, private val fragment: NewGameDescribeDLCFragment) {

     fun load():List<StoryEntity>{

        list.forEach {
            it.findTotalSpanText(fragment.context)
        }

        return list
    }
}
