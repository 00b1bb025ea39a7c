/*
 * Pairs a parent FirstComment with a page number, an isMore flag and a moreChildCount that
 * defaults to zero.
 */
package net.dalmefen.fragment.videos.comment

data class LoadMoreComment(
    var isMore: Boolean,
    var page: Int,
    var moreChildCount : Int = 0,
    var parent: FirstComment
)
