/*
 * Contract for views that display a single comment reply.
 */
package net.dalmefen.activity.productcommentdetail

interface GameReplyDetailInterface  {
	// 显示回复
	fun showReply(result: CommentReplyBean?)
}
