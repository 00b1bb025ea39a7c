/*
 * Posts the user's message to the developer userMessage endpoint and routes the outcome back to
 * the attached view. The parameters, including the fixed type 2 and the logged-in token, pass
 * through addMac before sending. Success calls showSucess. Both finish and error hide the progress
 * dialog, and an error carrying a MyException shows its message as a toast.
 */
package net.dalmefen.fragment.todev

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class TodevDialogPresenterImpl : BasePresenterImpl<TodevDialogContract.TodevDialogView>(), TodevDialogContract.TodevDialogPresenter {
    /**
     * Named gameId here but toCompanyId in the contract; the fragment passes its game id.
     */
    override fun userMessage(content: String,gameId:String) {
        startPostRequest("/developer/userMessage.json", addMac("gameId" to gameId, "type" to "2", "content" to content, "token" to LoginManager.token), callback = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>) {
                super.onSuccess(response)
              // mView is nullable, so a detached view just drops the result.
              mView?.showSucess()
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }

            override fun onError(response: Response<SimpleResult>) {
                super.onError(response)
                mView?.hideProgressDialog()
                // Other exception types hide the dialog without any toast.
                if (response.exception is MyException) {
                    mView?.showToast((response.exception as MyException).errorBean.message)
                }
            }
        })
    }
}
