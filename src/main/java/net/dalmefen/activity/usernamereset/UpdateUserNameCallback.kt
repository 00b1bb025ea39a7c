/*
 * Handles the server reply to a username update. On success it stores the new name in LoginManager
 * and tells the presenter's view that the rename succeeded. On error it shows the server message,
 * but only when the exception is a MyException. The progress dialog is hidden on error and again
 * in onFinish.
 */
package net.dalmefen.activity.usernamereset

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback

class UpdateUserNameCallback(private val newUsername: String, private val presenter: UserNameResetPersenterImpl) : JsonCallback<SimpleResult>() {
    override fun onSuccess(response: Response<SimpleResult>) {
        super.onSuccess(response)
        // The name is saved locally only after the server accepts it, so a failed request leaves
        // the old name in place.
        LoginManager.username = newUsername
        presenter.mView?.RenameSuccess()
    }

    override fun onError(response: Response<SimpleResult>) {
        super.onError(response)
        presenter.mView?.hideProgressDialog()
        val exception = response.exception
        // Any other kind of failure shows no message; only the dialog is hidden.
        if (exception is MyException) {
            presenter.mView?.showErrorWarning(exception.errorBean.message)
        }
    }

    override fun onFinish() {
        super.onFinish()
        presenter.mView?.hideProgressDialog()
    }


}
