/*
 * Sends the two scoring requests through startRequest, with parameters built by addMac, and hands
 * each result to the attached view, skipping the call when no view is attached. Loading returns
 * the category list for setView. Submitting adds the login token and, on success, closes the
 * sheet, notifies the host and confirms with a toast.
 */
package net.dalmefen.fragment.ScoreDialog

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class ScoreDialogPresenterImpl : BasePresenterImpl<ScoreDialogContract.ScoreDialogView>(), ScoreDialogContract.ScoreDialogPresenter {

    override fun findConmment(isHongPc: String) {
        // isHongPc is passed through unchanged as the request parameter of the same name.
        startRequest("findConmment", addMac("isHongPc" to isHongPc),
                callback = object : JsonCallback<ComResult<List<ScoreBean>>>() {
                    override fun onSuccess(response: Response<ComResult<List<ScoreBean>>>?) {
                        super.onSuccess(response)
                        // A missing body or result leaves the view untouched.
                        response?.body()?.let { result ->
                            result.result?.let {
                                mView?.setView(it)
                            }
                        }
                    }

                    override fun onError(response: Response<ComResult<List<ScoreBean>>>?) {
                        super.onError(response)
                        // On failure only a message is shown, so the labels and keys keep their
                        // earlier values.
                        val exception = response?.exception
                        // Only MyException errors produce a message; any other failure stays
                        // silent.
                        if (exception is MyException) {
                            mView?.showToast(exception.errorBean.message ?: "")
                        }
                    }
                }
        )
    }

    override fun addGameComment(video_id: String, addGameComment: String) {
        // The comment argument is the JSON built by the fragment, sent next to the game id and the
        // current login token.
        startRequest("addGameComment", addMac("gameId" to video_id, "comment" to addGameComment, "token" to LoginManager.getToken()),
                callback = object : JsonCallback<ComResult<String>>() {
                    override fun onSuccess(response: Response<ComResult<String>>?) {
                        super.onSuccess(response)
                        response?.body()?.let {

                        }
                        // Runs whenever the request succeeds, whatever the body holds: the sheet
                        // closes first, then the host is notified and the toast appears.
                        mView?.dialogClose()
                        mView?.commentsuccess()
                        mView?.showToast("提交成功")
                    }

                    override fun onError(response: Response<ComResult<String>>) {
                        super.onError(response)
                        val exception = response.exception
                        if (exception is MyException) {
                            mView?.showToast(exception.errorBean.message ?: "")
                        }
                    }
                })
    }
}
