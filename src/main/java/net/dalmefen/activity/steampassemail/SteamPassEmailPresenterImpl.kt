/*
 * Posts the mailbox prefix, the encoded password and the login token to mail/createMail.json,
 * passing the pairs through addMac first. When a result arrives, it stores the returned address
 * and password in LoginManager before notifying the view. When a MyException error arrives, it
 * hides the progress dialog and passes the error message on.
 */
package net.dalmefen.activity.steampassemail

import com.lzy.okgo.model.Response

import net.dalmefen.activity.steamemail.UserMailEntity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class SteamPassEmailPresenterImpl : BasePresenterImpl<SteamPassEmailContract.SteamPassEmailView>(),
    SteamPassEmailContract.SteamPassEmailPresenter {

    override fun createMail(steamemail: String, steampass: String) {
	startPostRequest("mail/createMail.json",
			addMac(
			"emailBefore" to steamemail,
			"password" to steampass,
			"token" to LoginManager.token),
			callback = object : JsonCallback<ComResult<UserMailEntity>>() {
			    override fun onSuccess(response: Response<ComResult<UserMailEntity>>?) {
				super.onSuccess(response)
				// A null response, body or result ends the call with no view callback.
				response?.body()?.result?.let {
				    // The mailbox made is the one the mailbox page shows and copies.
				    LoginManager.hongPcMail = it.mailAddress ?: ""
				    // A null address or password is stored as an empty string.
				    LoginManager.hongPcMailPwd = it.password ?: ""
				    // If mView is null, no one is notified, but LoginManager has already been
				    // updated.
				    mView?.successPassSteam(it)
				}
			    }

			    override fun onError(response: Response<ComResult<UserMailEntity>>?) {
				super.onError(response)
				mView?.hideProgressDialog()

				// Errors of any other type only hide the dialog, and no message appears.
				when (val exception = response?.exception) {
				    is MyException -> {
					mView?.showErrorWarning(exception.errorBean.message)
				    }
				}
			    }
			})
    }
}
