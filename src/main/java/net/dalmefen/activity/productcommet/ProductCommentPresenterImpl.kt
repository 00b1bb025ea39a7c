/*
 * Loads a product's comments from the server and hands the results to the attached view. Each
 * method sends one GET request whose query is built by addMac from its arguments plus the current
 * login token. The parsed ComResult is unwrapped in onSuccess and passed to a view callback.
 * onFinish hides the progress dialog in all three requests. Every view call goes through mView?,
 * so a response that arrives after the view is gone makes no view call.
 */
package net.dalmefen.activity.productcommet

import com.lzy.okgo.model.Response
import net.dalmefen.activity.productcommentdetail.LikeAuBean
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class ProductCommentPresenterImpl : BasePresenterImpl<ProductCommentContract.ProductCommentView>(),
        ProductCommentContract.ProductCommentPresenter {
    /**
     * Requests one page of first-level comments, always 15 per page. goodsId, commentType,
     * attachment and order are passed through unchanged as query values, and page is sent as its
     * decimal string.
     */
    override fun listFirstComment(page: Int, goodsId: String, commentType: String, attachment: String, order: String) {
        startGetRequest("shop/listFirstComment.json", addMac("page" to page.toString(),"pageSize" to "15","goodsId" to goodsId.toString(),"commentType" to commentType,"attachment" to attachment,"order" to order,"token" to LoginManager.getToken()),
                callback = object : JsonCallback<ComResult<ProductCommentBean>>() {
                    override fun onSuccess(response: Response<ComResult<ProductCommentBean>>?) {
                        super.onSuccess(response)
                        // A missing response, missing body or null result all lead to
                        // FirstComment(null), so the view is called once per successful response
                        // even when there is nothing to show.
                        if (response?.body()?.result != null)
                            mView?.FirstComment(response.body().result)
                        else
                            mView?.FirstComment(null)
                    }

                    // The dialog is hidden here rather than in onSuccess so that it also goes away
                    // when the request fails.
                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }

                    override fun onError(response: Response<ComResult<ProductCommentBean>>) {
                        super.onError(response)
                        if (response.exception is MyException) {

                        }
                    }
                })
    }

    /**
     * Fetches the comment filter entries for a goods item; the view gets them as
     * FirstCommentSelectBean items, each carrying a showName and a num.
     */
    override fun listFirstCommentSelect(goodsId: String) {
        startGetRequest("shop/listFirstCommentSelect.json", addMac("goodsId" to goodsId.toString(),"token" to LoginManager.getToken()),
                callback = object : JsonCallback<ComResult<List<FirstCommentSelectBean>>>() {
                    override fun onSuccess(response: Response<ComResult<List<FirstCommentSelectBean>>>?) {
                        super.onSuccess(response)
                        // The body is read as ComResult<*> and its result cast to a nullable
                        // MutableList, which gives the view a mutable list. A null at any step
                        // gives null.
                        val result = (response?.body() as ComResult<*>?)?.result as MutableList<FirstCommentSelectBean>?
                        if (result != null)
                            mView?.FirstselectComment(result)
                        else
                            mView?.FirstselectComment(null)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }

                    override fun onError(response: Response<ComResult<List<FirstCommentSelectBean>>>) {
                        super.onError(response)
                        if (response.exception is MyException) {

                        }
                    }
                })
    }

    /**
     * Sends a like-style action for one comment with the given type. position is not sent to the
     * server; the callback keeps it so the reply can be tied to the right row.
     */
    override fun commentPrize(commentId: String, type: String, position: Int) {
        startGetRequest("shop/commentPrize.json", addMac("commentId" to commentId.toString(),"type" to type.toString(),"token" to LoginManager.getToken()),
                callback = object : JsonCallback<ComResult<LikeAuBean>>() {
                    override fun onSuccess(response: Response<ComResult<LikeAuBean>>) {
                        super.onSuccess(response)
                        // Unlike the other two requests, a null body or result skips the view
                        // entirely. The position is echoed back so the view can update that row.
                        response.body()?.result?.let {
                            mView?.updateLikeStatus(position, it)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }

                    override fun onError(response: Response<ComResult<LikeAuBean>>) {
                        super.onError(response)
                        if (response.exception is MyException) {

                        }
                    }
                })
    }
}
