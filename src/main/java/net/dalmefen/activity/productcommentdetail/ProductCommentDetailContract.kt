/*
 * Pairs a presenter with its view for the comment detail screen. Each of the presenter's four
 * requests answers through one matching view method: listCommentReply goes to showReply,
 * replyReplyList to showreplyReply, commentPrize to updateLikeStatus with its position, and
 * firstCommentPrize to updateFirstLikeStatus.
 */
package net.dalmefen.activity.productcommentdetail

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface ProductCommentDetailContract {
    interface ProductCommentDetailPresenter : BasePresenter<ProductCommentDetailView> {

        fun listCommentReply(page: Int, commentId: String)
        fun replyReplyList(replypage: Int, commentId: String, childCommentId: String, maxId: String)
        fun commentPrize(commentId: String, type: String, position: Int)
        fun firstCommentPrize(commentId: String, type: String)
    }

    interface ProductCommentDetailView : BaseView {

        fun showReply(productCommentReplyBean: ProductCommentReplyBean?)
        fun showreplyReply(evaluateReplyBean: CommentReplyEntity?)
        fun updateLikeStatus(position: Int, result: LikeAuBean)
        fun updateFirstLikeStatus(result: LikeAuBean)

    }
}
