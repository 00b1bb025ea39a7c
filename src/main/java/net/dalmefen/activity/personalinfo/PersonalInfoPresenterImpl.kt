/*
 * Sends the user's birth year, month, day, area and work to the "addUserInfor" request and then
 * tells the view which of the fields changed. Each update callback receives the same result string
 * from the server.
 */
package net.dalmefen.activity.personalinfo

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class PersonalInfoPresenterImpl : BasePresenterImpl<PersonalInfoContract.PersonalInfoView>(),
PersonalInfoContract.PersonalInfoPresenter {

    override fun addUserInfor(
        year: String?,
        month: String?,
        day: String?,
        area: String?,
        work: String?
    ) {
        // Each null field is sent as an empty string, and the login token goes along with the five
        // fields through addMac.
        this.startRequest(
            "addUserInfor", addMac(
                "token" to LoginManager.token,
                "year" to (year ?: ""),
                "area" to (area ?: ""),
                "work" to (work ?: ""),
                "month" to (month ?: ""),
                "day" to (day ?: "")
            ), null, null, null, null, null, null, null, object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>) {
                    super.onSuccess(response)
                    // These checks test the original arguments, not the strings that were sent. An
                    // empty string skips the update, but null is not equal to "", so a null field
                    // still triggers it. Month and day have no update of their own.
                    if (year != "") {
                        mView?.updateYearinfo(response.body().result)
                    }
                    if (area != "") {
                        mView?.updateAreainfo(response.body().result)
                    }
                    if (work != "") {
                        mView?.updateWorkinfo(response.body().result)
                    }


                }

                // A failure only reaches JsonCallback's handling, so the view is never notified
                // and keeps its previous values.
                override fun onError(response: Response<ComResult<String>>) {
                    super.onError(response)
                }
            })


    }

}
