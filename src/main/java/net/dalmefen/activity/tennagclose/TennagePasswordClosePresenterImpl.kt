/*
 * Sends the two teen-password requests and routes each result back to the attached view. Each
 * request posts the token and its fields through addMac to its own endpoint. On success, the
 * response body's message goes to setTennageSuccess; a null response or body calls nothing. On
 * error, the progress dialog is hidden and a MyException's message is shown. editTeenStatus
 * reports that message as a toast, while VerifyKey passes it to showError. Calls go through
 * mView?., so nothing runs on a view that has been detached.
 */
package net.dalmefen.activity.tennagclose

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class TennagePasswordClosePresenterImpl : BasePresenterImpl<TennagePasswordCloseContract.TennagePasswordCloseView>(), TennagePasswordCloseContract.TennagePasswordClosePresenter {

    override fun editTeenStatus(isTeen: String, teenKey: String) {
        startPostRequest("/teen/editTeenStatus.json",
            addMac("token" to LoginManager.getToken(),
                "isTeen" to isTeen,
                "teenKey" to teenKey),  progressCallback = object: JsonCallback<SimpleResult>(){
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    response?.body()?.let {
                        // Only a non-null body reaches the view, so an empty success response
                        // leaves the screen waiting with no update.
                        mView?.setTennageSuccess(it.message)
                    }
                }

                override fun onError(response: Response<SimpleResult>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    response.getException()?.let {
                        // Other exception types get only hideProgressDialog and whatever the base
                        // callback does.
                        if(it is MyException){
                            // This path uses showToast, not showError, so the view's error label
                            // is not filled by this request.
                            mView?.showToast(it.errorBean.message)
                        }
                    }
                }
            })
    }

    override fun VerifyKey(type: String, teenKey: String) {
        // Runs the contract's empty default body before sending the request.
        super.VerifyKey(type, teenKey)
        startPostRequest("/teen/VerifyKey.json",
            addMac("token" to LoginManager.getToken(),
                "teenKey" to teenKey,
                "type" to type), progressCallback = object: JsonCallback<SimpleResult>(){
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    response?.body()?.let {
                        mView?.setTennageSuccess(it.message)
                    }
                }

                override fun onError(response: Response<SimpleResult>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    response.getException()?.let {
                        if(it is MyException){
                            // showError lets each screen decide how to show the failure;
                            // TennageInputPassActivity clears the field and shows its label.
                            mView?.showError(it.errorBean.message)
                        }
                    }
                }
            })
    }

}
