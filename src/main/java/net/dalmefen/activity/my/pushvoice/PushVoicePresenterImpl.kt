/*
 * Sends the changeNoticeConfig request with the login token, the configuration code and the chosen
 * value, with the parameters passed through addMac before sending. The reply is read as a
 * ComResult holding a list, and both success and error go first to the JsonCallback superclass
 * handlers. The view is not called from here, so the activity gets no reply from this request.
 */
package net.dalmefen.activity.my.pushvoice

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class PushVoicePresenterImpl:BasePresenterImpl<PushVoiceContract.PushVoiceView>(),PushVoiceContract.PushVoicePresenter{
    override fun changeNoticeConfig(confCode: String, confValue: String) {
        startRequest(
            "changeNoticeConfig",
            addMac(
                "token" to LoginManager.token,
                "confCode" to confCode,
                "confValue" to confValue
            ),
            callback = object : JsonCallback<ComResult<List<Any>>>() {
                override fun onSuccess(response: Response<ComResult<List<Any>>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                    }
                }

                override fun onError(response: Response<ComResult<List<Any>>>) {
                    super.onError(response)
                    if (response.exception is MyException) {
                    }
                }
            }
        )
    }
}
