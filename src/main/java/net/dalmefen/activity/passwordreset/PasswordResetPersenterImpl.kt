/*
 * Sends the reset request and routes its outcome back to the view. Success calls checkSuccess,
 * while an error hides the progress dialog and forwards the server message when one is available.
 */
package net.dalmefen.activity.passwordreset

import com.lzy.okgo.model.Response
import net.dalmefen.activity.login.CheckBean
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class PasswordResetPersenterImpl : BasePresenterImpl<PasswordResetContract.PasswordResetView>(), PasswordResetContract.PasswordResetPresenter {

    override fun resetPassword(mPhone: String, mCode: String, mPassword: String) {
        // The arguments go out as the fields phone, phoneCode and password, passed through addMac
        // before sending.
        startRequest("resetPassword", addMac("phone" to mPhone, "phoneCode" to mCode, "password" to mPassword), callback = object : JsonCallback<ComResult<CheckBean>>() {

            override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                super.onSuccess(response)
                mView?.checkSuccess()
            }

            override fun onError(response: Response<ComResult<CheckBean>>?) {
                super.onError(response)
                mView?.hideProgressDialog()
                val exception = response?.exception
                // Only a MyException carries an errorBean message; other failures leave the
                // warning line untouched.
                if (exception is MyException) {
                    mView?.showErrorWarning(exception.errorBean.message)
                }
            }
        })
    }


}
