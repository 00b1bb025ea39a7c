/*
 * Sends the invite code and token to the server's bindInviteCode interface and reports the result
 * to the screen. On success it shows the success string and closes the screen. On error it shows
 * the server's message only when the failure is a MyException, so other errors show nothing.
 */
package net.dalmefen.activity.my.bindinvitecode

import com.lzy.okgo.model.Response
import net.dalmefen.R
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class BindInviteCodePresenterImpl : BasePresenterImpl<BindInviteCodeContract.BindInviteCodeView>(), BindInviteCodeContract.BindInviteCodePresenter {
    override fun bindInviteCode(token: String, code: String) {
        startRequest(
                "bindInviteCode",
                addMac("token" to token, "code" to code),
                success = object : JsonCallback<ComResult<String>>() {
                    override fun onSuccess(response: Response<ComResult<String>>?) {
                        super.onSuccess(response)
                        response?.run {
                            body()
                        }
                        // mView may be null once the screen is gone, and then neither the toast
                        // nor the close happens.
                        mView?.apply {
                            showToast(R.string.bindphone_success)
                            closeActivity()
                        }
                    }

                    override fun onError(response: Response<ComResult<String>>) {
                        super.onError(response)
                        val myException = response?.exception
                        if (myException is MyException) {
                            mView?.showToast(myException.errorBean.message)
                        }
                    }
                }
        )
    }
}
