/*
 * Callbacks from comment rows: reply to a comment, or load more replies.
 */
package net.dalmefen.activity.productcommentdetail

interface GamecommentDetailListener {

	//回复评论
	fun addtoreply(adapterPosition: Int?, comment: CommentReplyBean?)
	//加载更多回复
	fun addnew(adapterPosition: Int?, replyid: String?, lastreplyid: String?)
}
