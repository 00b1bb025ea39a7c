/*
 * Sends GET requests for a comment's replies, for nested replies and for likes. Each request
 * passes its parameters and the login token through addMac, and the parsed results go to the
 * attached view. Every callback hides the progress dialog in onFinish. The two reply lists give
 * the view null when no result arrives. The two like calls differ: commentPrize skips the view
 * when the result is missing, while firstCommentPrize checks only the body.
 */
package net.dalmefen.activity.productcommentdetail

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class ProductCommentDetailPresenterImpl : BasePresenterImpl<ProductCommentDetailContract.ProductCommentDetailView>(),
    ProductCommentDetailContract.ProductCommentDetailPresenter {
    override fun listCommentReply(page: Int, commentId: String) {
        // Replies are fetched 15 per page, and every value is turned into a string first. Page 2
        // of comment c1 therefore sends page "2", pageSize "15" and commentId "c1".
        startGetRequest("shop/listCommentReply.json", addMac("page" to page.toString(), "pageSize" to "15", "commentId" to commentId.toString(), "token" to LoginManager.token), callback = object : JsonCallback<ComResult<ProductCommentReplyBean>>() {
            override fun onSuccess(response: Response<ComResult<ProductCommentReplyBean>>?) {
                super.onSuccess(response)

                // A missing body or result still reaches the view as null, so showReply must
                // accept null. When mView is null, both branches do nothing.
                response?.body()?.result?.let {
                    mView?.showReply(it)
                } ?: mView?.showReply(null)
            }

            override fun onFinish() {
                super.onFinish()
                // OkGo runs onFinish after both success and error, so the dialog is hidden
                // whichever way the request ends.
                mView?.hideProgressDialog()
            }

            override fun onError(response: Response<ComResult<ProductCommentReplyBean>>) {
                super.onError(response)
                val isMyException = response.exception is MyException
            }
        })
    }

    override fun commentPrize(commentId: String, type: String, position: Int) {
        // Uses the same endpoint and parameters as firstCommentPrize. Only the view method that
        // receives the result differs.
        startGetRequest("shop/commentPrize.json", addMac("commentId" to commentId.toString(), "type" to type.toString(), "token" to LoginManager.token), callback = object : JsonCallback<ComResult<LikeAuBean>>() {
            override fun onSuccess(response: Response<ComResult<LikeAuBean>>) {
                super.onSuccess(response)
                // position is echoed back unchanged so the same row is updated; nothing reaches
                // the view when the body or its result is null.
                response.body()?.result?.let { mView?.updateLikeStatus(position, it) }
            }

            override fun onFinish() {
                super.onFinish()
                // Hides the dialog even when onSuccess skipped the view.
                mView?.hideProgressDialog()
            }

            override fun onError(response: Response<ComResult<LikeAuBean>>) {
                super.onError(response)
                val isMyException = response.exception is MyException
            }
        })
    }

    override fun replyReplyList(replypage: Int, commentId: String, childCommentId: String, maxId: String) {
        // Nested replies are fetched 5 per page. The maxId argument is sent under the key maxID,
        // spelled with that capital D.
        startGetRequest(
            "shop/listCommentAllReplyByChildId.json",
            addMac(
                "page" to replypage.toString(),
                "pageSize" to "5",
                "commentId" to commentId.toString(),
                "childCommentId" to childCommentId.toString(),
                "maxID" to maxId,
                "token" to LoginManager.token
            ),
            callback = object : JsonCallback<ComResult<CommentReplyEntity>>() {
                override fun onSuccess(response: Response<ComResult<CommentReplyEntity>>?) {
                    super.onSuccess(response)
                    // As in listCommentReply, a missing result is passed on to showreplyReply as
                    // null.
                    response?.body()?.result?.let {
                        mView?.showreplyReply(it)
                    } ?: mView?.showreplyReply(null)
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }

                override fun onError(response: Response<ComResult<CommentReplyEntity>>) {
                    super.onError(response)
                    val isMyException = response.exception is MyException
                }
            })
    }

    override fun firstCommentPrize(commentId: String, type: String) {
        // This call carries no position, so its result goes to updateFirstLikeStatus rather than
        // to a list row.
        startGetRequest("shop/commentPrize.json", addMac("commentId" to commentId.toString(), "type" to type.toString(), "token" to LoginManager.token), callback = object : JsonCallback<ComResult<LikeAuBean>>() {
            override fun onSuccess(response: Response<ComResult<LikeAuBean>>) {
                super.onSuccess(response)
                // Only a null body is skipped here. The result inside the body is handed to
                // updateFirstLikeStatus without its own check.
                response.body()?.let { mView?.updateFirstLikeStatus(it.result) }
            }

            override fun onFinish() {
                super.onFinish()
                // Runs on every outcome, as in the other three requests.
                mView?.hideProgressDialog()
            }

            override fun onError(response: Response<ComResult<LikeAuBean>>) {
                super.onError(response)
                val isMyException = response.exception is MyException
            }
        })
    }

}
