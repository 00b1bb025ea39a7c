/*
 * Runs the two GET requests behind the developer screen and reports results to the attached view
 * through mView, skipping any callback when no view is attached. The profile request passes its
 * parsed result to showCompany. The follow request shows a progress dialog while it runs. On
 * success it reports the new follow state to the view and broadcasts it as an app event; failures
 * are only logged.
 */
package net.dalmefen.activity.dev

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.activity.videopersoncenter.UserFocusEntity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.gamedetail.gamedev.CompanyUserInfo
import net.dalmefen.fragment.gamedetail.gamedev.DevContract
import net.dalmefen.fragment.videos.AttentionBean
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.getTAG

class DevPresenterImpl : BasePresenterImpl<DevContract.DevView>(), DevContract.DevPresenter {
    override fun SQGetUserInfo(devCompanyId: String) {
        // The request parameters are the company id plus whatever addMac adds.
        val paramsMap = addMac(params = *arrayOf("companyId" to devCompanyId))
        startGetRequest("/user/getUserInfo.json", paramsMap, null, null, null, true, null, object : JsonCallback<ComResult<CompanyUserInfo>>() {
            override fun onSuccess(response: Response<ComResult<CompanyUserInfo>>?) {
                super.onSuccess(response)
                var resultBean = response?.body()
                var data = resultBean?.result
                // A missing body or result reaches the view as null.
                mView?.showCompany(data)
            }

            // Runs after success or error and closes any progress dialog.
            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()

            }

            override fun onError(response: Response<ComResult<CompanyUserInfo>>) {
                super.onError(response)
                mView?.hideProgressDialog()
            }
        })
    }

    override fun addFocus(id:String?,addFocus:Boolean) {//关注是请求关注接口
        var url: String = "chat/updateAuthorAttentionChat.json"
        val paramsMap = addMac(params = *arrayOf("token" to LoginManager.token,
                "companyIdB" to (id ?: ""),
                "type" to if (addFocus) "0" else "1"))
        startGetRequest(url, paramsMap, null, null, null, true, null, object : JsonCallback<ComResult<AttentionBean>>() {
            override fun onStart(request: Request<ComResult<AttentionBean>, out Request<Any, Request<*, *>>>) {
                super.onStart(request)
                mView?.showProgressDialog("")
            }

            override fun onSuccess(response: Response<ComResult<AttentionBean>>?) {
                super.onSuccess(response)
                LogUtil.i("addFocus", "$id success")
                // Reports the negated flag, which is the follow state now in effect, so the view's
                // button flips.
                mView?.focusChange(!addFocus)
                // The event carries the id and the flag as passed in, not negated; a null id is
                // sent as an empty string.
                EventManager.sendEvent(Event(EventType.EVENT_FOCUSSTATUS, UserFocusEntity(id
                        ?: "", addFocus)))
            }

            // Failures are only logged, so the view keeps its current label, and onFinish still
            // closes the dialog.
            override fun onError(response: Response<ComResult<AttentionBean>>) {
                super.onError(response)
                if (addFocus)
                    LogUtil.i(getTAG(), "关注失败")
                else
                    LogUtil.i(getTAG(), "取消关注失败")
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }


}
