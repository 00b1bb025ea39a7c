/*
 * Runs the captcha and phone-code checks of the security screen. Each method sends one named
 * request with `startRequest`, wrapping its parameters in `addMac`, and turns the `JsonCallback`
 * result into calls on the view. Every view call goes through `mView?`, so nothing happens once no
 * view is attached. All four `onError` handlers follow the same rule: a `MyException` shows the
 * server's message, and anything else shows a fixed text. The slider flow has two steps:
 * `slideGeyPic` loads the puzzle, then `slideCheckPic` checks the drag position.
 */
package net.dalmefen.activity.safe

import com.lzy.okgo.model.Response

import net.dalmefen.activity.login.CheckBean
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.addMac

/**
 * @描述 安全验证的Presenter实现
 */
class SafePersenterImpl :  BasePresenterImpl<SafeContract.SafeView>(), SafeContract.SafePresenter{


    /**
     * 获取验证码
     */
    override fun getCode(phone: String,captchaVerification:String) {
        // Asks the server to send a code to `phone`, passing `captchaVerification` along with it.
        // On success it only logs, and only when `result` is non-null. The view is told nothing on
        // success and hears only about failures.
        startRequest("codeImage", addMac("phone" to  phone, "captchaVerification" to  captchaVerification), callback = object : JsonCallback<ComResult<String>>(){
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                response?.body()?.let {
                    it.result?.let {
                        //发验证码成功
                        LogUtil.i(TAG,"验证码发送成功")
                    }
                }
            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                var error = response?.exception
                // The error is null when `response` is null, and `is MyException` is then false.
                // So a missing response falls through to the generic message, the same as any
                // other exception type.
                if (error is MyException){
                    LogUtil.i(TAG,"验证码发送失败 "+error.errorBean.message)
                    mView?.getCodeError(error.errorBean.message)


                }else{
                    //验证码发送失败
                    mView?.getCodeError("验证码发送失败")
                }


            }

        })
    }

    /**
     * 加载滑块图片
     */
    override fun slideGeyPic() {
        // The progress dialog opens before the request starts. Both callbacks close it, so it
        // never stays up after a reply or a failure.
        mView?.showProgressDialog()
        startRequest("slideGeyPic", addMac("captchaType" to "blockPuzzle"), callback = object : JsonCallback<ComResult<CheckBean>>(){
            override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                // Only a non-null `result` reaches `showBlockPuzzle`. A success whose `result` is
                // null closes the dialog and shows nothing.
                response?.body()?.result?.let {
                    mView?.showBlockPuzzle(it)
                }

            }

            override fun onError(response: Response<ComResult<CheckBean>>?) {
                super.onError(response)
                mView?.hideProgressDialog()
                var error = response?.exception
                if (error is MyException){
                    mView?.getCodeError(error.errorBean.message)
                }else{
                    //验证码发送失败
                    mView?.getCodeError("验证码发送失败")
                }
            }

        })
    }
    /**
     * 验证图片
     * @param captchaType 类型
     * @param pointJson 位移后的X轴坐标
     * @param slideToken 获取图片的token
     * @param pointStr 位移后的X轴坐标
     */
    override fun slideCheckPic(captchaType: String,pointJson: String, slideToken: String,pointStr:String) {
        // `pointStr` is not sent to the server. It is passed back to the view in `CheckPic`
        // together with the server's `CheckBean`, so the view can match the check result to the
        // position it submitted.
        startRequest("slideCheckPic", addMac("captchaType" to "blockPuzzle","pointJson" to  pointJson, "slideToken" to  slideToken), callback = object : JsonCallback<ComResult<CheckBean>>(){
            override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                super.onSuccess(response)
                response?.body()?.result?.let {
                    mView?.CheckPic(it,pointStr)
                }

            }

            override fun onError(response: Response<ComResult<CheckBean>>?) {
                super.onError(response)
                var error = response?.exception
                if (error is MyException){
                    LogUtil.i(TAG,"验证码发送失败 "+error.errorBean.message)
                    mView?.getCodeError(error.errorBean.message)


                }else{
                    //验证码发送失败
                    mView?.getCodeError("验证码发送失败")
                }

            }

        })
    }

    /**
     * 确定手机验证码是否正确
     * @param mPhone 手机号
     * @param mCode  验证码
     * @param s 作为clear参数传给服务端
     */
    override fun judgePhoneCode(mPhone: String, mCode: String, s:String) {
        // `s` is sent as the `clear` field. On success `checkSuccess` is called without reading
        // the body, so any successful reply counts as a correct code.
        startRequest("judgePhoneCode", addMac("phone" to  mPhone, "phoneCode" to  mCode,"clear" to s), callback = object : JsonCallback<ComResult<CheckBean>>(){
            override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                super.onSuccess(response)
                //验证码正确
                mView?.checkSuccess()

            }

            override fun onError(response: Response<ComResult<CheckBean>>?) {
                super.onError(response)
                // Hides the dialog on failure; a MyException shows the server's message, other
                // errors show a fixed generic message.
                mView?.hideProgressDialog()
                var error = response?.exception
                 if (error is MyException){
                     mView?.showErrorWarning(error.errorBean.message)
                 }else{
                     //验证码验证失败
                     mView?.showErrorWarning("验证码验证失败")
                 }
            }

        })

    }
}
