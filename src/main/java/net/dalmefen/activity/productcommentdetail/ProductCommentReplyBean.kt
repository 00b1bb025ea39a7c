/*
 * Pairs a comment's reply count with its reply entity, defaulting to zero and null.
 */
package net.dalmefen.activity.productcommentdetail

data class ProductCommentReplyBean(
    var commentReplyNum: Int? = 0,//回复总数
    var commentReply: CommentReplyEntity? = null
)
