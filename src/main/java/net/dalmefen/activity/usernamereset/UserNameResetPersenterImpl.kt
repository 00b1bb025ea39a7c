/*
 * Sends the two rename requests through startRequest, with parameters built by addMac from the
 * login token and, for an update, the new name. Each request shows the progress dialog first, and
 * it is hidden on error and in onFinish. Check replies are handled inline here. Update replies go
 * to UpdateUserNameCallback, which reaches the view through this presenter's mView. Every view
 * call uses mView?, so a reply that arrives after the view has gone is ignored.
 */
package net.dalmefen.activity.usernamereset

import com.lzy.okgo.model.Response
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class UserNameResetPersenterImpl : BasePresenterImpl<UserNameResetContract.UserNameResetView>(), UserNameResetContract.UserNameResetPresenter {


    /**
     * When the check succeeds the view switches panels. A failed check shows a toast, while a
     * failed update writes to the warning text instead.
     */
    override fun checkChangeUserName(token: String) {
        mView?.showProgressDialog()
        startRequest(
                "checkChangeUserName",
                addMac("token" to token),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>) {
                        super.onSuccess(response)
                        mView?.checkSuccess()
                    }

                    override fun onError(response: Response<SimpleResult>) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        val exception = response.exception
                        if (exception is MyException) {
                            mView?.showToast(exception.errorBean.message)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                }
        )
    }

    /**
     * The new name is passed to the callback so it can be saved locally only after the server
     * accepts it.
     */
    override fun updateUserName(newUsername: String, token: String) {
        mView?.showProgressDialog()
        startRequest(
                "updateUserName",
                addMac("token" to token,
                        "userName" to newUsername),
                callback = UpdateUserNameCallback(newUsername, this))
    }
}
