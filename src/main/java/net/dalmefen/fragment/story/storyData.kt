/*
 * Holds one page of stories; the presenter parses totalPage as an int to detect more pages.
 */
package net.dalmefen.fragment.story

class storyData(
        var page:String="",
        var count:String="",
        var totalPage:String="",
        var status :String="",
        var data:MutableList<StoryEntity> = mutableListOf(),
        var otherData: StoryOtherData? = null
)
