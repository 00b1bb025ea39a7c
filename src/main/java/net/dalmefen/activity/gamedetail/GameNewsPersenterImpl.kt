/*
 * Issues the game news requests and hands each parsed result to the attached view. Every method
 * builds its parameters with addMac, each including the login token, starts a GET or POST request,
 * and supplies a JsonCallback whose overrides call back into mView. Since mView is reached through
 * a safe call, a reply that arrives while no view is attached is dropped. getNewsList and
 * evaluateList report null to the view on a missing result or an error; evaluateReplyList does so
 * only on a missing result.
 */
package net.dalmefen.activity.gamedetail

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import net.dalmefen.activity.gamecomment.EvaluateReplyBean
import net.dalmefen.activity.gamecomment.GameCommentBean
import net.dalmefen.activity.gamecomment.LikeBean
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComPageResult
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.PageEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac
import net.dalmefen.utils.longInfo

class GameNewsPersenterImpl : BasePresenterImpl<GameNewsView>(), GameNewsPresenter {
    /**
     * Fetches one page of news for steamId, ten items per page with type fixed to 2; the page
     * number is sent as text.
     */
    override fun getNewsList(steamId: String, page: Int) {
        startGetRequest(
            path = "steamNews/getNewsList.json",
            param = addMac(
                "token" to LoginManager.token,
                "steamId" to steamId,
                "page" to "$page",
                "pageSize" to "10",
                "type" to "2"
            ),
            callback = object : JsonCallback<ComPageResult<List<GameNewsEntity>>>() {
                override fun onSuccess(response: Response<ComPageResult<List<GameNewsEntity>>>?) {
                    super.onSuccess(response)
                    val result = response?.body()?.result
                    // Both branches hand over result as is, so a null result reaches the view as
                    // null, the same value a failed request produces in onError.
                    if (result != null) mView?.showNewsList(result) else mView?.showNewsList(null)
                }

                override fun onError(response: Response<ComPageResult<List<GameNewsEntity>>>) {
                    super.onError(response)
                    mView?.showNewsList(null)
                }
            }
        )
    }

    /**
     * Loads one news item by gid. The view is called only when a result arrives, so a null result
     * and an error both end with no callback.
     */
    override fun getNewsInfo(gid: String) {
        startGetRequest(
            path = "steamNews/getNewsInfo.json",
            param = addMac("token" to LoginManager.token, "gid" to gid),
            callback = object : JsonCallback<ComResult<GameNewsEntity>>() {
                override fun onSuccess(response: Response<ComResult<GameNewsEntity>>?) {
                    super.onSuccess(response)
                    val result = response?.body()?.result
                    if (result != null) mView?.showNewsInfo(result)
                }

                override fun onError(response: Response<ComResult<GameNewsEntity>>) {
                    super.onError(response)
                }
            }
        )
    }

    /**
     * Posts for a page of twenty comments on gid, with type forwarded as text.
     */
    override fun evaluateList(gid: String, page: Int, type: Int) {
        startPostRequest(
            path = "steamNews/evaluateList.json",
            param = addMac(
                "token" to LoginManager.token,
                "gid" to gid,
                "page" to "$page",
                "pageSize" to "20",
                "type" to "$type"
            ),
            callback = object : JsonCallback<ComPageResult<List<GameCommentBean>>>() {
                override fun onSuccess(response: Response<ComPageResult<List<GameCommentBean>>>?) {
                    super.onSuccess(response)
                    val result = response?.body()?.result
                    if (result != null) {
                        mView?.showNewsEvaluatelist(result)
                        // After the view has the list, the result is serialized with fastjson and
                        // logged through longInfo under the evaluateList tag.
                        val jSONString = JSON.toJSONString(result)
                        jSONString.longInfo("evaluateList")
                    } else
                        mView?.showNewsEvaluatelist(null)
                }

                override fun onError(response: Response<ComPageResult<List<GameCommentBean>>>) {
                    super.onError(response)
                    mView?.showNewsEvaluatelist(null)
                }
            }
        )
    }

    /**
     * Sends a like for the news item gid, sending an empty string when gid is null. Only onSuccess
     * is overridden, so a failed request never reaches the view.
     */
    override fun steamNewsLike(gid: String?) {
        startGetRequest(
            path = "steamNews/steamNewsLike.json",
            param = addMac(
                "token" to LoginManager.token,
                "gid" to (gid ?: "")
            ),
            callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    // Success is reported without looking inside the SimpleResult body.
                    mView?.newsLikeOptSuccess()
                }
            }
        )
    }

    /**
     * position is not sent to the server; the callback keeps it and passes it to updateLikeStatus
     * with the returned LikeBean.
     */
    override fun gameLike(target: String, targetId: String, position: Int) {
        startGetRequest(
            path = "steamNews/like.json",
            param = addMac(
                "target" to target,
                "targetId" to targetId,
                "token" to LoginManager.token
            ),
            callback = object : JsonCallback<ComResult<LikeBean>>() {

                override fun onSuccess(response: Response<ComResult<LikeBean>>) {
                    super.onSuccess(response)
                    response.body()?.result?.let {
                        // A null body or result skips the view update, but onFinish still hides
                        // the dialog.
                        mView?.updateLikeStatus(position, it)
                    }
                }

                override fun onError(response: Response<ComResult<LikeBean>>) {
                    super.onError(response)
                    val isNoRoleView = response.exception is MyException
                }

                // Runs when the request ends, after onSuccess or onError, so the progress dialog
                // is hidden on both paths.
                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )
    }

    /**
     * Posts for one page of replies to evaluateId using the caller's pageSize; adapterPosition
     * stays in the callback and is returned with the result.
     */
    override fun evaluateReplyList(
        replypage: Int,
        pageSize: Int,
        evaluateId: String,
        maxId: String,
        adapterPosition: Int
    ) {
        startPostRequest(
            path = "steamNews/evaluateReplyList.json",
            param = addMac(
                "page" to "$replypage",
                "pageSize" to "$pageSize",
                "evaluateId" to "$evaluateId",
                "token" to LoginManager.token
            ),
            callback = object : JsonCallback<ComResult<EvaluateReplyBean>>() {

                override fun onSuccess(response: Response<ComResult<EvaluateReplyBean>>?) {
                    super.onSuccess(response)
                    val result = response?.body()?.result
                    // A null result is still reported together with its adapterPosition, whereas
                    // an error leads only to the dialog being hidden in onFinish.
                    if (result != null) mView?.showreplyReply(result, adapterPosition)
                    else mView?.showreplyReply(null, adapterPosition)
                }

                override fun onError(response: Response<ComResult<EvaluateReplyBean>>) {
                    super.onError(response)
                    val isNoRoleView = response.exception is MyException
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )
    }
}
