/*
 * Sends the username, password and token as one request and reports the outcome to the attached
 * view. The progress dialog is shown before the request. Success calls loginSuccess, an error may
 * show the server's message, and onFinish hides the dialog.
 */
package net.dalmefen.activity.usernp

import com.lzy.okgo.model.Response

import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class UserNamePassPresenterImpl : BasePresenterImpl<UserNamePassContract.UserNamePassView>(), UserNamePassContract.UserNamePassPresenter{

    override fun updateUserNameAndPassword(userName: String,password:String,token:String) {
        // Each view call uses ?. so it is skipped when no view is attached.
        mView?.showProgressDialog()
        // The parameters are passed as pairs through addMac, then to startRequest under the name
        // "updateUserNameAndPassword".
        startRequest("updateUserNameAndPassword", addMac("userName" to userName,"password" to password,"token" to token),
            success = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>) {
                    super.onSuccess(response)
                    mView?.loginSuccess()
                }
                override fun onError(response: Response<SimpleResult>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    val exception = response.exception
                    // Only a MyException carries a message to show; any other failure hides the
                    // dialog and leaves the warning text unchanged.
                    if (exception is MyException) {
                        mView?.showErrorWarning(exception.errorBean.message) //这里的信息显示的是服务器返回的错误信息，即msg中的信息
                    }
                }
                override fun onFinish() {
                    super.onFinish()
                    // This also hides the dialog after a success, since onSuccess does not hide it
                    // itself.
                    mView?.hideProgressDialog()
                }
            })
    }
}
