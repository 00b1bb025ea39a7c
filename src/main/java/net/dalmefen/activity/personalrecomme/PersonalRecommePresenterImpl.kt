/*
 * Loads and changes the recommendation switches through two requests that reply with the same
 * grouped list shape. listNoticeConfig asks for the settings scoped to the location "recommend".
 * changeNoticeConfig sends one code/value pair. Both hand a non-null result to the view's setData,
 * so the screen is redrawn from the server's list after every toggle.
 */
package net.dalmefen.activity.personalrecomme

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.activity.pushmanager.PushBean
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class PersonalRecommePresenterImpl : BasePresenterImpl<PersonalRecommeContract.PersonalRecommeView>(),
    PersonalRecommeContract.PersonalRecommePresenter {


    override fun listNoticeConfig() {
        this.startRequest(
            "listNoticeConfig",
            addMac("token" to LoginManager.token, "location" to "recommend"),
            null,
            null,
            null, null, null, null, null,
            object : JsonCallback<ComResult<List<List<PushBean>>>>() {
                override fun onSuccess(response: Response<ComResult<List<List<PushBean>>>>?) {
                    super.onSuccess(response)
                    var result = response?.body()
                    // A missing body or a null result leaves the view untouched; setData is never
                    // called with an empty list in that case.
                    if (result != null && result.result != null) {
                        mView?.setData(result.result as List<List<PushBean>>)
                    }
                }

                // Errors are not passed to the view. After a failed change, the checkbox the user
                // toggled stays in its new state until the list is loaded again.
                override fun onError(response: Response<ComResult<List<List<PushBean>>>>) {
                    super.onError(response)
                    if (response.exception is MyException) {
                    }


                }
            })
    }

    override fun changeNoticeConfig(confCode: String, confValue: String) {
        this.startRequest(
            "changeNoticeConfig",
            addMac("token" to LoginManager.token, "confCode" to confCode, "confValue" to confValue),
            null,
            null,
            null, null, null, null, null,
            object : JsonCallback<ComResult<List<List<PushBean>>>>() {
                override fun onSuccess(response: Response<ComResult<List<List<PushBean>>>>?) {
                    super.onSuccess(response)
                    var result = response?.body()
                    if (result != null && result.result != null) {
                        // Replacing the data re-binds every row from the server's confValue. A
                        // switch whose value the server reports differently will therefore show
                        // the server's state.
                        mView?.setData(result.result as List<List<PushBean>>)
                    }
                }

                override fun onError(response: Response<ComResult<List<List<PushBean>>>>) {
                    super.onError(response)
                    if (response.exception is MyException) {
                    }


                }
            })
    }
}
