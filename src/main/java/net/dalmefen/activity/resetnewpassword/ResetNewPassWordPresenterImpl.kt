/*
 * Sends the old password, new password and token as the "updatePassword" request, with the
 * parameters passed through addMac, and reports the outcome to the attached view. A success tells
 * the view updateSuccess. An error hides the progress dialog and shows a warning only when the
 * failure carries a MyException. Every view call goes through mView?, so it is skipped while no
 * view is attached.
 */
package net.dalmefen.activity.resetnewpassword

import com.lzy.okgo.model.Response

import net.dalmefen.activity.login.CheckBean
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class ResetNewPassWordPresenterImpl: BasePresenterImpl<ResetNewPassWordContract.ResetNewPassWordView>(), ResetNewPassWordContract.ResetNewPassWordPresenter {

    override fun updatePassword(oldpassword: String, newpassword: String, token: String) {
        this.startRequest("updatePassword",
                addMac("oldPassword" to oldpassword, "newPassword" to newpassword, "token" to token),
                callback = object : JsonCallback<ComResult<CheckBean>>() {
                    override fun onSuccess(response: Response<ComResult<CheckBean>>) {
                        super.onSuccess(response)
                        mView?.updateSuccess()
                    }

                    override fun onError(response: Response<ComResult<CheckBean>>?) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        val exception = response?.getException()
                        // Other exception types and a null response only hide the dialog; no
                        // message is shown.
                        if (exception is MyException) {
                            mView?.showErrorWarning(exception.errorBean.message)
                        }
                    }
                })
    }
}
