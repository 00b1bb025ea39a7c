/*
 * Asks the server for the signed-in user's unread notice count, sending the token through addMac,
 * and hands the count to the view.
 */
package net.dalmefen.fragment.newcommunity

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class NewCommunityPresenterImpl : BasePresenterImpl<NewCommunityContract.NewCommunityView>(),
    NewCommunityContract.NewCommunityPresenter {

    /**
     * The count is handed on as the server's string; a reply without a result shows nothing.
     */
    override fun getUserUnreadNotice() {
        startRequest("getUserUnreadNotice", addMac("token" to LoginManager.getToken()),
            callback = object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>) {
                    super.onSuccess(response)
                    // A reply with no result changes nothing. mView is null-checked because the
                    // view may be gone when the reply arrives.
                    response.body()?.result?.let { mView?.setUnreadNotice(it) }
                }
            })
    }
}
