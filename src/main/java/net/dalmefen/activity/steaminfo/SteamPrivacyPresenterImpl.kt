/*
 * Sends the Steam privacy requests for this screen and turns each reply into a view callback. Both
 * requests sign their parameters with addMac. The status update also carries the login token and
 * the entered code, while the account lookup carries only the company id. Replies reach the view
 * through mView, so nothing is delivered while it is null.
 */
package net.dalmefen.activity.steaminfo

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.my.mineinfo.SteamAccountEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class SteamPrivacyPresenterImpl : BasePresenterImpl<SteamPrivacyView>(), SteamPrivacyPresenter {
    /**
     * The reply sets the dialog state: 2 when needCode is 1, 1 otherwise, and 3 on request
     * failure.
     */
    override fun updateUserSteamPrivacyStatus(code: String) {
        startGetRequest(
            "/user/updateUserSteamPrivacyStatus.json",
            addMac("token" to LoginManager.token, "code" to code), callback = object :
                JsonCallback<ComResult<SteamPrivacyResult>>() {
                override fun onSuccess(response: Response<ComResult<SteamPrivacyResult>>) {
                    super.onSuccess(response)
                    // A missing body or result is handled like a needCode other than 1, so the
                    // dialog still moves to state 1.
                    response.body()?.result?.let {
                        if (it.needCode != null && it.needCode == 1) {
                            mView?.openDialogStateChanged(2)
                        } else {
                            mView?.openDialogStateChanged(1)
                        }
                    } ?: run {
                        mView?.openDialogStateChanged(1)
                    }
                }

                override fun onError(response: Response<ComResult<SteamPrivacyResult>>) {
                    super.onError(response)
                    mView?.openDialogStateChanged(3)
                }
            })
    }

    override fun getUserSteamPlayInfo(companyId: String) {
        startGetRequest(
            "user/getUserSteamPlayInfo.json",
            addMac("authorCompanyId" to companyId), callback = object :
                JsonCallback<ComResult<SteamAccountEntity>>() {
                override fun onSuccess(response: Response<ComResult<SteamAccountEntity>>?) {
                    super.onSuccess(response)
                    // When the body or result is null no view call happens, so the screen keeps
                    // its current buttons.
                    response?.body()?.result?.let {
                        mView?.showSteamAccount(it)
                    }
                }
            })
    }

}
