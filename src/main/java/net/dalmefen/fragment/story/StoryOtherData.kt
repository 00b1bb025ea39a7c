/*
 * Holds forward, like and comment counts as text, each defaulting to empty.
 */
package net.dalmefen.fragment.story

class StoryOtherData(
        var forwardNum: String? = "",
        var likeNum: String? = "",
        var commentNum: String? = ""
) {
}
