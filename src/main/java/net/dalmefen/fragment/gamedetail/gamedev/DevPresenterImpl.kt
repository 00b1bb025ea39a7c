/*
 * Sends the two network calls behind the developer card and forwards their results to the attached
 * view. SQGetUserInfo requests the profile for a company id and hands the parsed result, which may
 * be null, to showCompany. addFocus sends a follow or unfollow request and, on success, tells the
 * view the new state and posts it through EventManager. Every view call uses mView?., so when no
 * view is attached the results are simply dropped.
 */
package net.dalmefen.fragment.gamedetail.gamedev

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.activity.videopersoncenter.UserFocusEntity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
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
        // This request never opens a progress dialog itself, but it hides any open one both on
        // finish and on error.
        startGetRequest("/user/getUserInfo.json",
                addMac("companyId" to devCompanyId
                ),
                null,
                null,
                null,
                true,
                null,
                object : JsonCallback<ComResult<CompanyUserInfo>>() {
                    override fun onSuccess(response: Response<ComResult<CompanyUserInfo>>?) {
                        super.onSuccess(response)
                        // This is null when the response or its body is missing, and showCompany
                        // then clears the texts.
                        val result1 = response?.body()?.result
                        mView?.showCompany(result1)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }

                    override fun onError(response: Response<ComResult<CompanyUserInfo>>) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                    }
                }
        )
    }

    override fun addFocus(id: String?, addFocus: Boolean) {
        // addFocus true sends type "0" and false sends "1"; a null id is sent as an empty string.
        startGetRequest("chat/updateAuthorAttentionChat.json",
                addMac(
                        "token" to  LoginManager.token,
                        "companyIdB" to (id ?:""),
                        "type" to if (addFocus)"0" else "1"
                ),
                null,
                null,
                null,
                true,
                null,
                object : JsonCallback<ComResult<AttentionBean?>>() {
                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }

                    override fun onStart(request: Request<ComResult<AttentionBean?>, out Request<Any, Request<*, *>>>) {
                        super.onStart(request)
                        // The dialog opened here is closed in onFinish, which runs after both
                        // success and error.
                        mView?.showProgressDialog("")
                    }

                    // Failures are only logged, so the button keeps its old label and state.
                    override fun onError(response: com.lzy.okgo.model.Response<ComResult<AttentionBean?>>) {
                        super.onError(response)
                        if(addFocus){
                            LogUtil.i(getTAG(),"关注失败")
                        }else{
                            LogUtil.i(getTAG(),"取消关注失败")
                        }
                    }

                    override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<AttentionBean?>>?) {
                        super.onSuccess(response)
                        LogUtil.i("addFocus","$id success")
                        // The view gets the inverted flag: a request sent with true, from a user
                        // who already follows, leaves the button showing follow.
                        mView?.focusChange(!addFocus)
                        // Unlike the view, the event carries the original flag together with the
                        // id.
                        EventManager.sendEvent(Event(EventType.EVENT_FOCUSSTATUS,UserFocusEntity(id?:"",addFocus)))
                    }
                }
        )
    }
}
