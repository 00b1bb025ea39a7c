/*
 * Presenter for the friends screen that sends two requests through startRequest, with parameters
 * signed by addMac, and passes each result to the view held in mView. getFriendList passes the
 * total page count to the view first, then sends the friend list to one of three view methods
 * chosen by the caller's state. getInviteCode gives the same result object to two view methods. In
 * both requests, a failure reaches the view only when the exception is a MyException.
 */
package net.dalmefen.activity.my.friends

import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import net.dalmefen.activity.my.invitecode.InviteCodeEntrity
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class FriendsPresenterImpl :
        BasePresenterImpl<FriendsContrect.FriendsView>(),
        FriendsContrect.FriendsPresenter {

    override fun getFriendList(token: String, page: String, state: Int) {
        startRequest("getFriendList", addMac("token" to token, "page" to page), callback = object :
                JsonCallback<ComResult<FriendResult>>() {
            override fun onSuccess(response: Response<ComResult<FriendResult>>?) {
                super.onSuccess(response)
                // The page total is set before the list is handed over, so the view already has
                // its paging bound when it handles the data.
                response?.body()?.result?.pages?.let { mView?.setTotalPage(it.toInt()) }
                response?.body()?.result?.data?.let { dataBeans ->
                    when (state) {
                        0 -> mView?.showFriend(dataBeans)

                        1 -> mView?.addFriend(dataBeans)

                        else -> mView?.refreshFriend(dataBeans)
                    }
                }
            }

            override fun onError(response: Response<ComResult<FriendResult>>) {
                super.onError(response)
                // Only a MyException gives a toast with the server's message. Any other failure
                // ends after super.onError with no call to the view.
                when (val exception = response.exception) {
                    is MyException -> {
                        mView?.showToast(exception.errorBean.message)
                    }
                }
            }
        })
    }

    override fun getInviteCode(token: String) {
        // The request uses IF_NONE_CACHE_REQUEST with a cache time of 24*60*60*1000 = 86,400,000
        // ms, one day, so a cached invite code is served when one exists and the network is used
        // otherwise.
        startRequest(
                "getInviteCode", addMac("token" to token), callback =
        object : JsonCallback<ComResult<InviteCodeEntrity>>() {
            override fun onSuccess(response: Response<ComResult<InviteCodeEntrity>>) {
                super.onSuccess(response)
                // When the body or its result is null, neither view method is called.
                response.body()?.result?.let {
                    mView?.initView(it)
                    // The code image is built from the url of the same result that filled the
                    // view.
                    mView?.initZX(it.url)
                }
            }

            override fun onError(response: Response<ComResult<InviteCodeEntrity>>) {
                super.onError(response)
                when (val exception = response.exception) {
                    is MyException -> {
                        mView?.showToast(exception.errorBean.message)
                    }
                }
            }
        }, cacheMode = CacheMode.IF_NONE_CACHE_REQUEST, cacheTime = 24 * 60 * 60 * 1000)
    }
}
