/*
 * Sends a new password and the given token to the updateUserNameAndPassword endpoint and reports
 * the outcome to the set-password view. A progress dialog is shown before the request starts. The
 * success hook calls updateSuccess on the view. The error hook shows the server message when the
 * failure is a MyException. Both the error and finish hooks dismiss the dialog.
 */
package net.dalmefen.activity.setpassword

import com.lzy.okgo.model.Response
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class SetPasswordPresenterImpl:BasePresenterImpl<SetPasswordContract.SetPasswordView>(),SetPasswordContract.SetPasswordPresenter{
    override fun updateUserNameAndPassword(password: String, token: String) {
        mView?.showProgressDialog()
        startRequest("updateUserNameAndPassword",
                addMac("password" to password,
                        "token" to token),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>) {
                        super.onSuccess(response)
                        mView?.updateSuccess()
                    }

                    override fun onError(response: Response<SimpleResult>) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        val exception = response.exception
                        // Only a MyException carries a message to show; any other failure just
                        // closes the dialog.
                        if (exception is MyException) {
                            mView?.showErrorWarning(exception.errorBean.message)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                }
        )
    }

}
