/*
 * Sends the nickname update and the disk rename requests with the current LoginManager token, each
 * passed through addMac, and reports results to the attached view. On success with a non-null body
 * it calls the matching view callback. On an error whose exception is a MyException it shows that
 * error's message as a toast; other errors get no toast here.
 */
package net.dalmefen.activity.my.changename

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class ChangeNamePresenterImpl:BasePresenterImpl<ChangeNameContract.ChangeNameView>(),ChangeNameContract.ChangeNamePresenter{
    override fun userUpdateNickname(nickname: String) {
        startRequest("userUpdateNickname", addMac("token" to LoginManager.token,"nickname" to nickname),callback = object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>) {
                super.onSuccess(response)
                if(response.body()!=null){
                    // mView is read with a null check, so a view that is gone before the reply
                    // gets no callback; the cached nickname is still updated right after, in the
                    // same success path.
                    mView?.changeSuccess()
                    LoginManager.nickname=nickname
                }
            }

            override fun onError(response: Response<ComResult<String>>) {
                super.onError(response)
                if(response.exception is MyException){
                    mView?.showToast((response.exception as MyException).errorBean.message)
                }
            }
        })
    }

    override fun updateDiskName(diskId: String, diskName:String) {
        startRequest("renameDisk", addMac("token" to LoginManager.token,"diskId" to diskId,"name" to diskName),callback = object : JsonCallback<ComResult<String>>(){
            override fun onSuccess(response: Response<ComResult<String>>) {
                super.onSuccess(response)
                // The name passed back is the one that was sent, not a value read from the
                // response.
                if(response.body()!=null) mView?.updateDiskNameSuccess(diskName)
            }

            override fun onError(response: Response<ComResult<String>>) {
                super.onError(response)
                if(response.exception is MyException){
                    mView?.showToast((response.exception as MyException).errorBean.message)
                }
            }
        })
    }
}
