/*
 * Implements the profile presenter with two startRequest calls, each passing its parameters
 * through addMac, and reports results to mView through safe calls. getUserInformation sends the
 * author id with the LoginManager token and passes a non-null result to setUserInformation.
 * addFocus sends the target id and a type flag, shows a progress dialog around the request, and on
 * success tells the view the new follow state. Errors carrying a MyException are shown as a toast.
 */
package net.dalmefen.activity.videopersoncenter

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.getTAG

/**
 * 视频个人主页的presenter
 */
class VideoPersonCenterPresenterImpl : BasePresenterImpl<VideoPersonCenterView>(), VideoPersonCenterPresenter {

    override fun getUserInformation(authorid: String) {
        startRequest("getUserInformation",
            addMac("authorid" to authorid, "token" to LoginManager.token),
            callback = object : JsonCallback<ComResult<UserInformationEntity>>() {
                override fun onSuccess(data: Response<ComResult<UserInformationEntity>>?) {
                    super.onSuccess(data)
                    LogUtil.i(getTAG(), "getUserInformation result:${data?.body()}")
                    // A successful response with a null result is ignored, so the view keeps
                    // whatever it last showed.
                    val result = data?.body()?.result
                    if (result != null) {
                        mView?.setUserInformation(result)
                    }
                }

                override fun onError(data: Response<ComResult<UserInformationEntity>>?) {
                    super.onError(data)
                    // Only MyException errors are toasted, using errorBean.message; other failures
                    // give the user no message.
                    if (data?.exception is MyException) {
                        mView?.showToast((data.exception as MyException).errorBean.message)
                    }
                }
            })

    }

    override fun addFocus(id: String?, addFocus: Boolean) {
        startRequest("updateAuthorAttention",
            addMac("token" to LoginManager.token, "authorId" to (id?:""), "type" to (if (addFocus) "1" else "0")),
            callback = object : JsonCallback<ComResult<SimpleResult>>() {
                override fun onError(data: Response<ComResult<SimpleResult>>?) {
                    super.onError(data)
                    if (data?.exception is MyException) {
                        mView?.showToast((data.exception as MyException).errorBean.message)
                    }
                    if(addFocus){
                        LogUtil.i(getTAG(), "关注失败")
                    }else{
                        LogUtil.i(getTAG(), "取消关注失败")
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // Hides the dialog opened in onStart, whether the request succeeded or failed.
                    mView?.hideProgressDialog()
                }

                override fun onStart(request: Request<ComResult<SimpleResult>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog("")
                }

                override fun onSuccess(data: Response<ComResult<SimpleResult>>?) {
                    super.onSuccess(data)
                    LogUtil.i("addFocus", "$id success")
                    if(addFocus){
                        // The view gets the state that was requested, because the response body is
                        // not read.
                        mView?.changeFocus(true)
                    }else{
                        mView?.changeFocus(false)
                    }
                }
            })
    }

}
