/*
 * Fetches the user's information and passes the parsed result to the attached view. The request is
 * named getUserInformation and carries LoginManager.token in its parameters, run through addMac.
 * The JSON callback then hands the response body's result to mView.
 */
package net.dalmefen.activity.goodlook

import com.lzy.okgo.model.Response

import net.dalmefen.activity.videopersoncenter.UserInformationEntity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.addMac

class GoodLookCenterPersenterImpl : BasePresenterImpl<GoodLookCenterView>(), GoodLookCenterPersenter{
    override fun getUserInformation(token: String) {
        startRequest("getUserInformation", addMac(
                "token" to LoginManager.token
        ), callback = object :
                JsonCallback<ComResult<UserInformationEntity>?>() {


            override fun onSuccess(response: Response<ComResult<UserInformationEntity>?>?) {
                super.onSuccess(response)
                // Logs the whole body before any null check, so a missing body logs as null.
                LogUtil.i(TAG,"getUserInformation result:" + response?.body())
                val result: UserInformationEntity? = response?.body()?.result
                // A missing body or a null result leaves the view unchanged, and nothing reaches
                // the view when mView is null.
                if (result != null) {
                    mView?.setUserInformation(result)
                }

            }
            override fun onError(response: Response<ComResult<UserInformationEntity>?>?) {
                super.onError(response)
                if (response?.exception is MyException) {
                }
            }
        })

    }
}
