package net.dalmefen.activity.gamedetail

import net.dalmefen.fragment.story.StoryEntity

/**
 * Works out the text spans of the recommended stories before they are shown (a slow step, run off
 * the main thread); the same list comes back.
 */
fun prepareRecommendStories(list: MutableList<StoryEntity>, fragment: NewGameuninstallSheetFragment): MutableList<StoryEntity> {
    list.forEach { it.findTotalSpanText(fragment.context) }
    return list
}

/**
 * The recommended stories as the guess list shows them, each with its text spans.
 */
fun filterRecommendStories(list: MutableList<StoryEntity>, fragment: NewGameuninstallSheetFragment): MutableList<StoryEntity> =
    prepareRecommendStories(list, fragment)
