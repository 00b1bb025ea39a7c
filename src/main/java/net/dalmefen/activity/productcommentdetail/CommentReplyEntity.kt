/*
 * Wraps one page of replies with paging counters, and data holds that page's CommentReplyBean
 * items.
 */
package net.dalmefen.activity.productcommentdetail

data class CommentReplyEntity(
    var nowPage: Int = 0,
    var totalCount: Int? = 0,
    var totalPage: Int = 0,
    var data: List<CommentReplyBean>? = ArrayList()

)
