/*
 * Saves the chosen gender on the server and, on success, broadcasts and stores the value the
 * server returns.
 */
package net.dalmefen.activity.my.personalcenter

import com.lzy.okgo.model.Response
import net.dalmefen.activity.my.personalcenter.SexSheetContract.SexSheetPresenter
import net.dalmefen.activity.my.personalcenter.SexSheetContract.SexSheetView
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.addMac

class SexSheetPresenterImpl : BasePresenterImpl<SexSheetView>(), SexSheetPresenter {
    override fun addUserInfor(sex: String) {
        startRequest("addUserInfor", addMac("token" to LoginManager.getToken(),"gender" to sex), onSuccess = object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                // Takes the value from the response rather than the sent sex, falling back to "1"
                // when the body or result is null; listeners get it through EVENT_SEX before
                // LoginManager stores the same value.
                EventManager.sendEvent(Event(EventType.EVENT_SEX, response?.body()?.result ?: "1"))
                 var data = response?.body()?.result ?: "1"
                LoginManager.setGender(data)

                mView?.closeDialog()
            }

            override fun onError(response: Response<ComResult<String>>) {
                super.onError(response)
                when (response.exception) {
                    is MyException -> {
                    }
                }
                // The sheet closes on errors too, and the stored gender is then left unchanged.
                mView?.closeDialog()
            }
        })
    }

}
