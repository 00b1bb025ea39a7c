/*
 * Position-based list callbacks: dismiss a recommendation or open a dynamic item.
 */
package net.dalmefen.fragment.newfollow

interface OnFollowViewListener {

    fun onRecommendNoInterested(position:Int)

    fun clickDynamicContent(position:Int)

}
