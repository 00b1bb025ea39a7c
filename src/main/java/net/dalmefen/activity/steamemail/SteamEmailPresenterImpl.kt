/*
 * Runs two chained GET requests for one prefix. checkMailExist goes first, and its success calls
 * createMail with the same text. Both requests carry the login token and pass their parameters
 * through addMac. On creation, the returned address and password are stored in LoginManager before
 * the view gets the entity. A failure in either step hides the progress dialog. The server's
 * message is shown only when the error is a MyException.
 */
package net.dalmefen.activity.steamemail

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class SteamEmailPresenterImpl : BasePresenterImpl<SteamEmailContract.SteamEmailView>(), SteamEmailContract.SteamEmailPresenter {
    override fun createMail(steamemail: String) {
        // The password parameter is always sent empty, so any password comes back in the result.
        startGetRequest("mail/createMail.json",
                addMac("emailBefore" to steamemail, "password" to "", "token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<UserMailEntity>>() {
                    override fun onSuccess(response: Response<ComResult<UserMailEntity>>?) {
                        super.onSuccess(response)
                        // A null body or result skips both the LoginManager update and the view
                        // callback.
                        response?.body()?.result?.let {
                            // The mailbox made is the one the mailbox page shows and copies.
                            LoginManager.hongPcMail = it.mailAddress ?: ""
                            // Null address or password values are stored as empty strings.
                            LoginManager.hongPcMailPwd = it.password ?: ""
                            mView?.successPassSteam(it)
                        }
                    }

                    override fun onError(response: Response<ComResult<UserMailEntity>>?) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        // Other exceptions only hide the dialog, with no message for the user.
                        if (response?.exception is MyException) {
                            mView?.showErrorWarning((response.exception as MyException).errorBean.message)
                        }
                    }
                }
        )


    }

    override fun checkMailExist(text: String) {
        startGetRequest("mail/checkMailExist.json",
                addMac("emailBefore" to text, "token" to LoginManager.token),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        // The SimpleResult body is not read. Reaching onSuccess alone leads on to
                        // creating the mailbox.
                        createMail(text)

                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        if (response?.exception is MyException) {
                            mView?.showErrorWarning((response.exception as MyException).errorBean.message)
                        }
                    }
                }
        )
    }
}
