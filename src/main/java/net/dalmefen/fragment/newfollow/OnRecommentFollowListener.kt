/*
 * A single no-argument callback for dismissing a recommended-follow entry.
 */
package net.dalmefen.fragment.newfollow

interface OnRecommentFollowListener {
    fun onRecommendNoInterested()
}
