/*
 * Implements the user-center presenter by sending one OkGo request per action through
 * startGetRequest or startPostRequest. Each request sends the login token and the action's
 * arguments through addMac, and results go back to the view through mView. mView may be null, so
 * every call on it is null-guarded. Profile results are also cached as JSON in preferences under a
 * key per companyId. The follow, shield and chat callbacks show a progress dialog in onStart and
 * hide it in onFinish.
 */
package net.dalmefen.activity.usercenter

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.my.UserLikeAndFans
import net.dalmefen.fragment.videos.AttentionBean
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.PreferencesUtils
import net.dalmefen.utils.addMac

class UserCenterPresenterImpl : BasePresenterImpl<UserCenterView>(), UserCenterPresenter {
    override fun getUserInfo(companyId: String?) {
        startGetRequest("/user/getUserInfo.json",
            addMac(
                "token" to LoginManager.token,
                "companyId" to (companyId ?: "")
            ),
            showDialog = true, callback = object : JsonCallback<ComResult<UserInfoEntity>>() {
                override fun onSuccess(response: Response<ComResult<UserInfoEntity>>) {
                    super.onSuccess(response)
                    val result = response.body()?.result
                    // A body without a result leaves both the view and the cache untouched.
                    if (result != null) {
                        mView?.showUserInfo(result)
                        // The key is built from the raw companyId, so a null id caches under
                        // "userinfo_null" even though the request sent "".
                        PreferencesUtils.remove("userinfo_${companyId}")
                        PreferencesUtils.putStr(
                            "userinfo_${companyId}",
                            JSON.toJSONString(result)
                        )
                    }
                }
            }
        )
    }

    override fun getUserLikeAndFans(companyId: String?) {
        startGetRequest("user/getUserLikeAndFans.json",
            addMac(
                "token" to LoginManager.token,
                "authorCompanyId" to (companyId ?: "")
            ),
            showDialog = true, callback = object : JsonCallback<ComResult<UserLikeAndFans>>() {
                override fun onSuccess(response: Response<ComResult<UserLikeAndFans>>?) {
                    super.onSuccess(response)
                    // A missing response or a missing result falls through to
                    // showUserLikeAndFans(null), as onError does, so the view gets one call per
                    // request.
                    if (response != null) {
                        val result = response.body()?.result
                        if (result != null) {
                            mView?.showUserLikeAndFans(result)
                            return
                        }
                    }
                    mView?.showUserLikeAndFans(null)
                }

                override fun onError(response: Response<ComResult<UserLikeAndFans>>?) {
                    super.onError(response)
                    mView?.showUserLikeAndFans(null)
                }
            }
        )
    }

    override fun toggleFollow(companyId: String?, isFollowed: Boolean) {
        startGetRequest("chat/updateAuthorAttentionChat.json",
            addMac(
                "token" to LoginManager.token,
                "companyIdB" to (companyId ?: ""),
                "type" to if (isFollowed) "1" else "0"
            ),
            showDialog = true, callback = object : JsonCallback<ComResult<AttentionBean>>() {
                override fun onStart(request: Request<ComResult<AttentionBean>, out Request<*, *>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog("")
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }

                override fun onSuccess(response: Response<ComResult<AttentionBean>>?) {
                    super.onSuccess(response)
                    LogUtil.i("addFocus", "$companyId success")
                    // The view is told the state that was requested, and the response body is not
                    // read.
                    mView?.followChanged(isFollowed)
                }

                override fun onError(response: Response<ComResult<AttentionBean>>?) {
                    super.onError(response)
                }
            }
        )
    }

    override fun shieldUser(companyId: String, isShield: Boolean) {
        startGetRequest(
            "chat/shieldUser.json",
            addMac(
                "token" to LoginManager.token,
                "authCompanyId" to companyId,
                "type" to if (isShield) "1" else "0"
            ),
            showDialog = true, callback = object : JsonCallback<SimpleResult>() {
                override fun onStart(request: Request<SimpleResult, out Request<*, *>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog("")
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }

                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    LogUtil.i("addFocus", "$companyId success")
                    // As with follow, the view gets the requested isShield and not anything from
                    // the body.
                    mView?.shieldChanged(isShield)
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                }
            }
        )
    }

    override fun joinChat(companyId: String) {
        startPostRequest(
            "chat/joinChat.json",
            addMac(
                "token" to LoginManager.token,
                "companyIdB" to companyId,
            ),
            showDialog = true, callback = object : JsonCallback<ComResult<String>>() {
                override fun onStart(request: Request<ComResult<String>, out Request<*, *>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog("")
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }

                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    if (response != null) {
                        val result = response.body()?.result
                        // A null body or result produces no startSendMsg call, so the view gets
                        // only the progress hide.
                        if (result != null)
                            mView?.startSendMsg(result)
                    }
                }

                override fun onError(response: Response<ComResult<String>>?) {
                    super.onError(response)
                }
            })
    }

    /** The field goes under its own name, as the My tab sends it; the page already shows it. */
    override fun changeUserInfo(key: String, value: String) {
        // No showDialog is passed, and the empty callback ignores the result, so the view is never
        // told of success or failure.
        startPostRequest("user/changeUserInfo.json", addMac("token" to LoginManager.token, key to value),
            callback = object : JsonCallback<SimpleResult>() {})
    }
}
