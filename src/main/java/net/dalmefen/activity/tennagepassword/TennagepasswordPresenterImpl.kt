/*
 * Sends the teen-status change to the server and, once it answers with a body, fetches the current
 * teen settings, refreshes the cached copy in TennageUtil and only then tells the view it
 * succeeded. Both requests carry the login token, with the parameters passed through addMac.
 */
package net.dalmefen.activity.tennagepassword

import com.lzy.okgo.model.Response
import net.dalmefen.activity.tennagepassword.TennagepasswordContract.TennagepasswordPresenter
import net.dalmefen.activity.tennagepassword.TennagepasswordContract.TennagepasswordView
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.TennageUtil
import net.dalmefen.http.XrTennageEntity
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class TennagepasswordPresenterImpl:BasePresenterImpl<TennagepasswordView>(), TennagepasswordPresenter {
    override fun editTeenStatus(isTeen: String, teenKey: String) {
        startPostRequest(this, "/teen/editTeenStatus.json",
            addMac("token" to LoginManager.getToken(),"isTeen" to isTeen ,"teenKey" to teenKey),successBlock = object:JsonCallback<ComResult<String>>(){
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    // Only a non-null body is checked here, so any answer with content moves on to
                    // the reload; a null response ends the chain with no view callback.
                    if (response!=null && response.body() != null) {
                        getTeenInfo()
                    }
                }
            })
    }

    override fun getTeenInfo() {
        startGetRequest(this, "/teen/getTeenInfo.json",
            addMac("token" to LoginManager.getToken()),successBlock = object:JsonCallback<ComResult<XrTennageEntity>>(){
                override fun onSuccess(response: Response<ComResult<XrTennageEntity>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        // 当结果不为null时处理数据
                        TennageUtil.clearPostTennage()
                        TennageUtil.parsePostTennage(it)
                        mView?.setTennageSuccess()
                    }
                }
        })
    }
}
