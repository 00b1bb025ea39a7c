/*
 * Sends the two feedback thread requests and reports results to the attached view. getrecord posts
 * id, token and userNoticeId through addMac and hands the reply list to showInteracts. backRecord
 * posts the message and, on success, has the view append it locally instead of reloading the
 * thread.
 */
package net.dalmefen.activity.feedback

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class FeedBackPresenterImpl : BasePresenterImpl<FeedBackView>(), FeedPresenter {
    override fun getrecord(id: String, userNoticeId: String) {
        startRequest("getrecord", addMac("id" to id, "token" to LoginManager.token, "userNoticeId" to userNoticeId), jsonCallback = object :
            JsonCallback<ComResult<FeedBackResult>>(){
            override fun onSuccess(response: Response<ComResult<FeedBackResult>>?) {
                super.onSuccess(response)
                // A null response, body or result ends the callback silently, so the list keeps
                // whatever it showed before.
                if (response != null){
                    val result = response.body()
                    if (result != null){
                        val commentsBean = result.result
                        if (commentsBean != null) {
                            mView?.showInteracts(commentsBean.feedbackreply)
                        }
                    }
                }
            }
        })
    }

    override fun backRecord(id: String, msg: String) {
        startRequest("backrecord", addMac("token" to LoginManager.token, "id" to id, "mes" to msg), jsonCallback = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                // Because of mView?, nothing happens if the view has been detached when the reply
                // arrives.
                mView?.addInteract(msg)
            }
        })
    }
}
