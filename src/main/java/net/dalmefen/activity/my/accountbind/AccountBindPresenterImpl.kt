/*
 * Loads the current user's info for the bind screen. On success it stores the login info in
 * LoginManager and then asks the view to redraw. On error it still asks for a redraw, using
 * whatever LoginManager already holds.
 */
package net.dalmefen.activity.my.accountbind

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.UserResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac

/**
 * 绑定界面
 */
class AccountBindPresenterImpl : BasePresenterImpl<AccountBindContract.AccountBindView>(), AccountBindContract.AccountBindPresenter {
    override fun getUserInfo(token : String){
        // Sends the token together with type "phone", and addMac wraps both pairs into the request
        // parameters.
        startRequest("getUserInfo", addMac("token" to token, "type" to "phone"),
            callback = object : JsonCallback<ComResult<UserResult>>() {
                override fun onSuccess(response: Response<ComResult<UserResult>>) {
                    super.onSuccess(response)
                    val result = response.body()
                    // When the body is null, nothing is stored and the view is not redrawn.
                    if (result != null) {
                        LogUtil.i("onSuccess ${result.result}")
                        LoginManager.getPhone()
                        // Must run before initView, because initView reads the QQ and WeChat flags
                        // from LoginManager.
                        LoginManager.initUserInfo(result.result.loginInfo)
                        mView?.initView()
                    }
                }

                override fun onError(response: Response<ComResult<UserResult>>) {
                    super.onError(response)
                    // mView is a safe call, so a detached view is skipped.
                    mView?.initView()
                }
            })
    }
    
}
