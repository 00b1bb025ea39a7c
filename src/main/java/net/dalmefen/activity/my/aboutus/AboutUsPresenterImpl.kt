/*
 * Requests the "renewal" interface with the app version code and platform, then hands a non-null
 * result to the attached view. Failures only hide the progress dialog and log.
 */
package net.dalmefen.activity.my.aboutus

import com.lzy.okgo.model.Response
import com.xuexiang.xupdate.entity.CheckVersionResult

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac

class AboutUsPresenterImpl : BasePresenterImpl<AboutUsContract.AboutUsView>(), AboutUsContract.AboutUsPresenter {

    override fun checkVersion() {
        startRequest("renewal", addMac("code" to LoginManager.appverioncode.toString(), "model" to "android"),
                callback = object : JsonCallback<ComResult<CheckVersionResult>>() {
                    override fun onSuccess(response: Response<ComResult<CheckVersionResult>>?) {
                        super.onSuccess(response)
                        mView?.hideProgressDialog()
                        // Response, body and result must all be non-null, and mView must still be
                        // attached. Otherwise showVersion is skipped and the default label
                        // remains.
                        response?.body()?.result?.let {
                            mView?.showVersion(it)
                        }
                    }

                    override fun onError(response: Response<ComResult<CheckVersionResult>>?) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        // Only MyException errors are logged, with their errorBean message. The
                        // view is never told of a failure, so the screen keeps showing the default
                        // version.
                        response?.exception?.let {
                            if (it is MyException) {
                                LogUtil.i(it.errorBean.message)
                            }
                        }
                    }
                })
    }
}
