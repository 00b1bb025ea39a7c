/*
 * Sends the friend-list, unfollow and join-chat requests and passes their results to the attached
 * FriendsView through mView. Each callback reaches the view with safe calls, so nothing happens if
 * no view is attached. The requested page number is captured by the callback and handed back to
 * showFrends, which is how the view tells a first page from one it should append. Unfollow and
 * join-chat reach the view only when the response body has a non-null result.
 */
package net.dalmefen.activity.usercenter

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.activity.gamedetail.UpdateFollowBean
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class FriendsPresenterImpl : BasePresenterImpl<FriendsView>(), FriendsPresenter {
    override fun getUserFriendList(authorId: String, page: Int) {
        // Asks for 20 rows per page, and the page number is sent as text.
        startGetRequest("user/getUserFriendList.json", addMac(
                "token" to LoginManager.token,
                "authorCompanyId" to authorId,
                "page" to "$page",
                "pageSize" to "20"
        ), showLoading = true, callback = object : JsonCallback<ComResult<FriendsPageEntity>>() {
            override fun onSuccess(response: Response<ComResult<FriendsPageEntity>>) {
                super.onSuccess(response)
                response.body()?.result?.let {
                    // A null body or result falls through the elvis to showFrends(null, page), so
                    // the view still stops its spinners.
                    mView?.showFrends(it, page)
                } ?: mView?.showFrends(null, page)
            }

            override fun onError(response: Response<ComResult<FriendsPageEntity>>?) {
                super.onError(response)
                // An error also reports a null page, which turns load-more off in the view.
                mView?.showFrends(null, page)
            }
        })
    }

    override fun unFollow(companyid: String, type: Int, position: Int) {
        // type comes from the caller, and the fragment passes 0 for an unfollow.
        startGetRequest("chat/updateAuthorAttentionChat.json", addMac(
                "companyIdB" to companyid,
                "type" to "$type",
                "token" to LoginManager.token
        ), showLoading = true,  callback = object : JsonCallback<ComResult<UpdateFollowBean>>(){
            override fun onSuccess(response: Response<ComResult<UpdateFollowBean>>?) {
                super.onSuccess(response)
                response?.body()?.result?.let {
                    // The row position goes back unchanged so the fragment can remove that item.
                    mView?.unFollowSuccess(position)
                }
            }
        })
    }

    override fun joinChat(companyId: String?, nickname: String?) {
        startPostRequest("chat/joinChat.json", addMac(
                "token" to LoginManager.token,
                "companyIdB" to "$companyId"
        ), true, callback = object : JsonCallback<ComResult<String>>() {
            override fun onStart(request: Request<ComResult<String>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                // The dialog opened here is closed in onFinish, which OkGo runs after success or
                // error.
                mView?.showProgressDialog("")
            }

            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                response?.body()?.result?.let {
                    // The result string serves as the chat room id, and the nickname becomes the
                    // chat page title.
                    mView?.startSendMsg(it, nickname)
                }
            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }
}
