/*
 * Sends the comment screen's requests for evaluation replies, nested replies and likes, and hands
 * each parsed result to the attached GameCommentView. Each method builds its parameters through
 * addMac with the current LoginManager token and starts a request with a JsonCallback. Results
 * reach the view only through mView, so they are dropped when no view is attached. Every callback
 * hides the progress dialog in onFinish.
 */
package net.dalmefen.activity.gamecomment

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class GameCommentPresenterImpl : BasePresenterImpl<GameCommentView>() ,GameCommentPresenter{

    /**
     * Loads one page of replies to an evaluation, 15 per page, in the order named by sortType;
     * page is sent as text, so page 2 goes out as "2".
     */
    override fun evaluateReplyList(page: Int, evaluateId: String, sortType: String) {
        startPostRequest("game/evaluateReplyList.json",
            addMac("page" to page.toString(),
                "pageSize" to "15",
                "evaluateId" to evaluateId.toString(),
                "sortType" to sortType,
                "token" to LoginManager.token),
            callback = object : JsonCallback<ComResult<EvaluateReplyBean>>() {
                override fun onSuccess(response: Response<ComResult<EvaluateReplyBean>>?) {
                    super.onSuccess(response)
                    // A missing body and a null result both end up as null here, and the view then
                    // gets showReply(null).
                    val result=response?.body()?.result
                    if(result!=null){
                        mView?.showReply(result)
                    }else{
                        mView?.showReply(null)
                    }
                }

                override fun onError(response: Response<ComResult<EvaluateReplyBean>>) {
                    super.onError(response)
                    // On failure the view gets the same null it gets for an empty response, so it
                    // sees both cases alike.
                    mView?.showReply(null)
                    if (response.exception is MyException) {
                    }
                 }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )
    }

    /**
     * Loads replies nested under one reply, 5 per page, sending maxId with the page; position is
     * passed back unchanged so showreplyReply can tell the view which adapter row the result
     * belongs to.
     */
    override fun replyReplyList(replypage: Int, replyId: String, maxId: String,position:Int) {
        startPostRequest("game/replyReplyList.json",
            addMac("page" to replypage.toString(),
                "pageSize" to "5",
                "replyId" to replyId.toString(),
                "maxId" to maxId,
                "token" to LoginManager.token),
            callback = object : JsonCallback<ComResult<EvaluateReplyBean>>() {
                override fun onSuccess(response: Response<ComResult<EvaluateReplyBean>>?) {
                    super.onSuccess(response)
                    val result=response?.body()?.result
                    if(result!=null){
                        mView?.showreplyReply(result,position)
                    }else{
                        mView?.showreplyReply(null,position)
                    }
                }

                // Unlike evaluateReplyList, a failure here never calls showreplyReply, so the view
                // is told nothing about the row.
                override fun onError(response: Response<ComResult<EvaluateReplyBean>>) {
                    super.onError(response)
                    if (response.exception is MyException) {
                    }
                 }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )
    }

    /**
     * Sends a like for target and targetId as a GET request and, when a LikeBean comes back, asks
     * the view to refresh the row at position.
     */
    override fun gameLike(target: String, targetId: String, position:Int) {
       startGetRequest("game/like.json",
            addMac("target" to target.toString(),
                "targetId" to targetId.toString(),
                "token" to LoginManager.token),
            callback = object : JsonCallback<ComResult<LikeBean>>() {
                override fun onSuccess(response: Response<ComResult<LikeBean>>) {
                    super.onSuccess(response)
                    val result=response.body()
                    // The !! below follows the null check just made; an empty body or null result
                    // updates nothing.
                    if(result?.result!=null){
                        mView?.updateLikeStatus(position,result.result!!)
                    }
                }

                // A failed like leaves the view unchanged apart from the hidden progress dialog.
                override fun onError(response: Response<ComResult<LikeBean>>) {
                    super.onError(response)
                    if (response.exception is MyException) {
                    }
                 }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )
    }
}
