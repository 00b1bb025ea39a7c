/*
 * Confirms a scanned login by sending a GET to the scanned address, with the login token added as
 * a request parameter, once the address passes the scheme and host check. Success tells the view
 * to finish. An error shows the server message only when it is a MyException.
 */
package net.dalmefen.activity.my.capture

import android.net.Uri
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback

class CaptureConfirmPresenterImpl : BasePresenterImpl<CaptureConfirmContract.CaptureConfirmView>(), CaptureConfirmContract.CaptureConfirmPresenter {
    override fun confirmLogin(confirmUrl: String) {
        // The token goes only to the app's own server, the one its interface list comes from.
        val uri = Uri.parse(confirmUrl)
        // Any other scheme, including plain http, any other host, or text with no host shows an
        // error toast and sends nothing. The host match ignores case.
        if (uri.scheme != "https" || !"api.cloudapp.example".equals(uri.host, ignoreCase = true)) {
            mView?.showToast("无法识别的二维码")
            return
        }
        OkGo.get<ComResult<String>>(confirmUrl)
                .tag(this)
                .params(HttpParams("token", LoginManager.token))
                .execute(object : JsonCallback<ComResult<String>>() {
                    override fun onSuccess(response: Response<ComResult<String>>?) {
                        mView?.confirmSuccess()
                    }

                    override fun onError(response: Response<ComResult<String>>?) {
                        super.onError(response)
                        val myException = response?.exception
                        if (myException is MyException) {
                            mView?.showToast(myException.errorBean.message)
                        }
                    }
                })
    }
}
