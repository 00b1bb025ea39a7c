/*
 * Posts a new time limit with the login token and, on success, writes the same value into the
 * cached teen settings before passing the server message to the view.
 */
package net.dalmefen.activity.tntimemanager

import com.lzy.okgo.model.Response
import net.dalmefen.activity.tntimemanager.TnTimeManagerContract.TnTimeManagerPresenter
import net.dalmefen.activity.tntimemanager.TnTimeManagerContract.TnTimeManagerView
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.TennageUtil
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class TnTimeManagerPresenterImpl:BasePresenterImpl<TnTimeManagerView>(),TnTimeManagerPresenter {
    override fun editTeenInfo(timeLock: String) {
        startPostRequest(
            this, "/teen/editTeenInfo.json", addMac("token" to LoginManager.getToken(),"timeLock" to timeLock),
            successBlock = object:JsonCallback<SimpleResult>(){
                override fun onError(response: Response<SimpleResult>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    // Only errors carried as MyException have a server message to show; other
                    // failures just hide the progress dialog.
                    if (response.exception is MyException) {
                        mView?.showToast((response.exception as MyException).errorBean.message)
                    }
                }
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    response?.body()?.let {
                        // The cached settings are updated only when loadPostTennage returns an
                        // object, so the next list built from the cache shows the new value as
                        // checked.
                        TennageUtil.loadPostTennage()?.timeLock = timeLock
                        mView?.setTennageSuccess(it.message)
                    }
                }

            })
    }
}
