/*
 * Runs the invite-screen network calls through startRequest and passes results to the attached
 * view. The view reference is nullable, so every call goes through mView?. getInviteCode opens a
 * progress dialog and closes it on every path except a loaded code, where the entity goes to
 * initView instead. loadSharePic fills the banner, and getShare reports a share and then
 * broadcasts a refresh event.
 */
package net.dalmefen.activity.my.invitecode

import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.ShareImgEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.addMac

class InviteCodePresenterImpl : BasePresenterImpl<InviteCodeContrect.InviteCodeView>(), InviteCodeContrect.InviteCodePresenter {

    override fun getInviteCode(token: String) {
        //获取邀请码
        mView?.showProgressDialog()
        // The cache mode serves a stored response when one exists and requests only otherwise.
        // cacheTime is 3600 * 24 * 1000 = 86,400,000, a day in milliseconds, so a fetched code is
        // reused for that long.
        startRequest("getInviteCode", addMac("token" to token), cacheMode = CacheMode.IF_NONE_CACHE_REQUEST, cacheTime = 3600 * 24 * 1000L, callback = object : JsonCallback<ComResult<InviteCodeEntrity>>() {
            override fun onSuccess(response: Response<ComResult<InviteCodeEntrity>>) {
                super.onSuccess(response)
                val result = response.body()
                // The progress dialog is hidden in this method when the body or its code is null.
                if (result != null) {
                    val inviteCodeEntrity = result.result
                    // A null code only closes the progress dialog.
                    if (inviteCodeEntrity.code != null) {
                        mView?.initView(inviteCodeEntrity)
                    } else {
                        mView?.hideProgressDialog()
                    }
                } else {
                    mView?.hideProgressDialog()
                }
            }

            override fun onError(response: Response<ComResult<InviteCodeEntrity>>) {
                super.onError(response)
                mView?.hideProgressDialog()
                val exception = response.exception
                // Only a MyException carries a server message to show; any other failure just
                // closes the dialog with no toast.
                if (exception is MyException) {
                    mView?.showToast(exception.errorBean.message)
                }
            }
        })
    }

    override fun loadSharePic() {
        startRequest(
            "getSharePicUrl",
            addMac("token" to LoginManager.token,
                "location" to "inviteShare", "weight" to "1"),
            callback = object : JsonCallback<ComResult<MutableList<ShareImgEntity>>>(){
                // This request never opens the progress dialog itself, yet a missing list or an
                // error still hides it.
                override fun onSuccess(response: Response<ComResult<MutableList<ShareImgEntity>>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        mView?.initBanner(it)
                    } ?: mView?.hideProgressDialog()
                }

                override fun onError(response: Response<ComResult<MutableList<ShareImgEntity>>>?) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                }
            })
    }

    override fun getShare() {
        startRequest(
            "increaseIntegralByShare",
            addMac("token" to LoginManager.token),
            callback = object: JsonCallback<ComResult<String>>(){
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    // Only a body with a non-null result sends the event. Nothing overrides
                    // onError here, so failures fall to JsonCallback's own handling.
                    response?.body()?.result?.let {
                        EventManager.sendEvent(Event(EventType.EVENT_FREEREFRESH))
                    }
                }
            }
        )
    }

}
