/*
 * Runs the network calls behind the follow and fans screen and forwards the results to the
 * attached view. Each method builds a parameter map with addMac, starts a named request with
 * startRequest, and in its JsonCallback pushes the page count and the list to mView through
 * null-safe calls. The mState argument chooses between replacing the list (0) and appending a page
 * (any other value). getFensAttention and getUserAttention hit the same endpoint and differ only
 * in the word parameter and the view methods they feed. updateAuthorAttention hands back the new
 * status together with the row position it was given.
 */
package net.dalmefen.fragment.focusfansfocus

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.fragment.focusfansfans.UpdataAuthor
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac
import net.dalmefen.utils.TAG
import net.dalmefen.utils.LogUtil

class FocusffPresenterImpl : BasePresenterImpl<FocusffContract.FocusffView>(), FocusffContract.FocusffPresenter {
    override fun getFensAttention(type: String, token: String, authorid: String, page: String, pageSize: String, mState: Int) {
        // The token argument is not sent; the map carries LoginManager.token instead.
        startRequest("getUserAttention",
                addMac("type" to type, "token" to LoginManager.token, "authorId" to authorid,
                        "page" to page, "pageSize" to pageSize), callback = object : JsonCallback<ComResult<UserAttentionBean>>() {
                    override fun onSuccess(response: Response<ComResult<UserAttentionBean>>?) {
                        super.onSuccess(response)
                        LogUtil.i(TAG, "getUserInformation result:" + response?.body())
                        val data = response?.body()?.result
                        // pages arrives as text, and toInt throws NumberFormatException for
                        // anything that is not a whole number, such as an empty string. A null
                        // pages skips setTotalPage.
                        data?.pages?.let { mView?.setTotalPage(it.toInt()) }
                        // A null list leaves the view unchanged, and showView is not called
                        // either.
                        data?.ydnShortVideoUserAttentions?.apply {
                            // Only an empty first page switches to the empty state. An empty later
                            // page still reaches addNews with no rows: for example, mState 1 with
                            // [] calls showView(true) and then addNews([]).
                            if (this.isEmpty() && mState == 0) {
                                mView?.showView(false)
                            } else {
                                mView?.showView(true)
                                if (mState == 0){
                                    mView?.refreshNews(this)
                                }else{
                                    mView?.addNews(this)
                                }
                            }
                        }

                    }

                    override fun onError(response: Response<ComResult<UserAttentionBean>>?) {
                        super.onError(response)
                        if (response?.exception is MyException) {
                        }
                    }

                })
    }

    /**
     * Search variant that sends "word" and fills the refreshUserAttention and addUserAttention
     * lists, and its page count goes to setUserAttentionTotalPage.
     */
    override fun getUserAttention(type: String, token: String, authorid: String, word: String, page: String, pageSize: String, mState: Int) {
        startRequest("getUserAttention",
                addMac("type" to type, "token" to LoginManager.token, "authorId" to authorid,
                        "page" to page, "pageSize" to pageSize,"word" to word), callback = object : JsonCallback<ComResult<UserAttentionBean>>() {
                    override fun onSuccess(response: Response<ComResult<UserAttentionBean>>?) {
                        super.onSuccess(response)
                        LogUtil.i(TAG, "getUserInformation result:" + response?.body())
                        val data = response?.body()?.result
                        // Same page-count parsing as getFensAttention, but it is reported through
                        // setUserAttentionTotalPage, so the search list keeps its own paging.
                        data?.pages?.let { mView?.setUserAttentionTotalPage(it.toInt()) }
                        data?.ydnShortVideoUserAttentions?.apply {
                            // An empty first page still refreshes the list, so the list already
                            // shown is cleared. Later pages go through even when empty.
                            if (this.isNotEmpty() || mState != 0) {
                                if (mState == 0){
                                    mView?.refreshUserAttention(this)
                                }else{
                                    mView?.addUserAttention(this)
                                }
                            } else {
                                mView?.refreshUserAttention(this)
                            }
                        }

                    }

                    override fun onError(response: Response<ComResult<UserAttentionBean>>?) {
                        super.onError(response)
                        if (response?.exception is MyException) {
                        }
                    }

                })
    }

    override fun updateAuthorAttention(type: String, token: String, authorId: String, mutualAttention: String, position: Int) {
        startRequest("updateAuthorAttention",
                addMac("type" to type, "token" to LoginManager.token, "authorId" to authorId,
                         "mutualAttention" to mutualAttention), callback = object : JsonCallback<ComResult<UpdataAuthor>>() {
                    override fun onSuccess(response: Response<ComResult<UpdataAuthor>>?) {
                        super.onSuccess(response)
                        LogUtil.i(TAG, "getUserInformation result:" + response?.body())
                        // If the response has no attentionStatus, updatefocus is not called and
                        // the row keeps its old look.
                        response?.body()?.result?.attentionStatus?.apply {
                            // position is the index the caller passed in, handed back unchanged so
                            // the view can restyle that row.
                            mView?.updatefocus(this,position)
                        }

                    }

                    override fun onError(response: Response<ComResult<UpdataAuthor>>?) {
                        super.onError(response)
                        if (response?.exception is MyException) {
                        }
                    }

                })
    }

}
