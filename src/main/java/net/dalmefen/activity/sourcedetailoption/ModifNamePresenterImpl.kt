/*
 * Sends a rename request with the logged-in token from LoginManager, the given id and the new
 * name. On success it shows a confirmation toast and finishes the view's activity. On failure it
 * shows the server message only when the error is a MyException. No progress dialog is shown for
 * this request.
 */
package net.dalmefen.activity.sourcedetailoption

import com.lzy.okgo.model.Response
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class ModifNamePresenterImpl:BasePresenterImpl<ModifNameView>(),ModifNamePresenter{
    override fun updateCptName(cptId: String, name: String) {
        startRequest("updateCptName",
                addMac("token" to LoginManager.getToken(), "cptId" to cptId,"cptName" to name),
                callback = object : JsonCallback<SimpleResult>() {

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        mView?.showToast(R.string.changesuccess)
                        mView?.getActivity()?.finish()
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        // The response may be null, so its exception is read with a safe call.
                        val exception = response?.exception
                        if (exception is MyException) {
                            mView?.showToast(exception.errorBean.message)
                        }
                    }
                })}
}
