/*
 * Sends the count request through startRequest with its parameters passed through addMac, and on
 * success hands the parsed result to the attached view. The view reaches this class as mView from
 * BasePresenterImpl.
 */
package net.dalmefen.activity.focusfans

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.getTAG

class FocusFansPresenterImpl : BasePresenterImpl<FocusFansView>(), FocusFansPresenter {

    /**
     * 获取关注、粉丝总数
     */
    override fun getUserAttentionCount(type: String, token: String, authorid: String) {
        // The request carries type, the token read from LoginManager when the request is built,
        // and the author id, which may be an empty string.
        startRequest("getUserAttentionCount", addMac(
            Pair("type", type),
            Pair("token", LoginManager.getToken()),
            Pair("authorId", authorid)
        ), callback = object : JsonCallback<ComResult<UserAttentionCountBean>>() {
            override fun onSuccess(response: Response<ComResult<UserAttentionCountBean>>?) {
                super.onSuccess(response)
                LogUtil.i(getTAG(), "getUserInformation result:" + response?.body())
                // A response without a body or without a result leaves the counts untouched, and a
                // null mView skips the update.
                val bean = response?.body()?.result
                bean?.let {
                    mView?.setUserAttentionCount(it)
                }
            }

            override fun onError(response: Response<ComResult<UserAttentionCountBean>>?) {
                super.onError(response)
                (response?.exception is MyException)
            }
        })
    }
}
