/*
 * Posts a game comment to the server and routes the outcome back to the attached view. On success
 * the view's commentsuccess is called; on failure with a MyException, its message is shown as a
 * toast.
 */
package net.dalmefen.activity.socrecommit

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class ScoreCommitPresenterImpl : BasePresenterImpl<ScoreCommitContract.ScoreCommitView>(),
                                 ScoreCommitContract.ScoreCommitPresenter
{

    override fun addGameInfoComment(loveScore: String, gameId: String, commentDesc: String)
    {
        // The score, game id, comment text and the current login token are sent as string fields,
        // with addMac applied to the whole set.
        startPostRequest("hmApi/addGameInfoComment.json",
                addMac("loveScore" to loveScore,
                        "gameId" to gameId,
                        "commentDesc" to commentDesc,
                        "token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<String>>()
                {
                    override fun onSuccess(response: Response<ComResult<String>>?)
                    {
                        super.onSuccess(response)
                        response?.body()
                        // The view is notified whenever onSuccess runs, whatever the ComResult
                        // body holds; if mView is null, nothing happens.
                        mView?.commentsuccess()
                    }

                    override fun onError(response: Response<ComResult<String>>)
                    {
                        super.onError(response)
                        (response.exception as? MyException)?.let {
                            mView?.showToast(it.errorBean.message ?: "")
                        }
                    }
                })
    }
}
