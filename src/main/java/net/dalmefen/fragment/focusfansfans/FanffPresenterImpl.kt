/*
 * Sends the fan-list and attention-change requests through startRequest, with parameters wrapped
 * by addMac. The token is always taken from LoginManager rather than from the token argument. Each
 * success callback unpacks ComResult.result and passes what it finds to the attached view; the
 * view may be absent, so every view call is null-safe. The list call reports the page count and
 * then either replaces or extends the view's list. The attention call reports the new status
 * together with the row position it was given.
 */
package net.dalmefen.fragment.focusfansfans

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.fragment.focusfansfocus.UserAttentionBean
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.TAG

/**
 * 功能：关注
 */
class FanffPresenterImpl : BasePresenterImpl<FanffContract.FanffView>(), FanffContract.FanffPresenter {

    override fun getUserFans(type: String, token: String, authorid: String, page: String, pageSize: String, mState: Int) {
        startRequest("getUserFans", addMac("type" to type, "token" to LoginManager.getToken(), "authorId" to authorid, "page" to page, "pageSize" to pageSize), callback = object : JsonCallback<ComResult<UserAttentionBean>>() {
            override fun onSuccess(result: Response<ComResult<UserAttentionBean>>?) {
                super.onSuccess(result)
                LogUtil.i(TAG, "getUserInformation result:" + result?.body().toString())
                val body = result?.body()?.result
                // The page count arrives as text, and a non-numeric value such as "abc" becomes 0.
                body?.pages?.let { mView?.setTotalPage(it.toIntOrNull() ?: 0) }

                body?.ydnShortVideoUserAttentions?.let {
                    val state = mState
                    // an empty first page leaves the current list untouched
                    if (it.isEmpty() && state == 0) {
                    } else {
                        // An mState of 0 replaces the list and any other value appends, so a later
                        // page that comes back empty still reaches addNews.
                        if (state == 0) {
                            mView?.refreshNews(it)
                        } else {
                            mView?.addNews(it)
                        }
                    }
                }
            }

            override fun onError(result: Response<ComResult<UserAttentionBean>>?) {
                super.onError(result)
                val exception = result?.exception
                if (exception is MyException) {
                }
            }
        })
    }

    override fun updateAuthorAttention(type: String, token: String, authorId: String, mutualAttention: String, position: Int, fromtype: String) {
        // myFans is "1" only when fromtype is "1"; any other fromtype, for example "0", sends "2".
        startRequest("updateAuthorAttention", addMac("type" to type, "token" to LoginManager.getToken(), "authorId" to authorId, "mutualAttention" to mutualAttention, "myFans" to if (fromtype == "1") "1" else "2"), callback = object : JsonCallback<ComResult<UpdataAuthor>>() {
            override fun onSuccess(result: Response<ComResult<UpdataAuthor>>?) {
                super.onSuccess(result)
                LogUtil.i(TAG, "getUserInformation result:" + result?.body().toString())
                val body = result?.body()?.result
                // The position is passed back unchanged so the view can update the row that
                // started the request; nothing happens if attentionStatus is missing.
                body?.attentionStatus?.let { mView?.updatefocus(it, position) }

            }

            override fun onError(result: Response<ComResult<UpdataAuthor>>?) {
                super.onError(result)
                val exception = result?.exception
                if (exception is MyException) {
                }
            }
        })
    }
}
