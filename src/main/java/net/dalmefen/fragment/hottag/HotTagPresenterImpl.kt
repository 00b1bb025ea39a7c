/*
 * Sends two requests for the hot-tag view and passes the replies back to it. listTopicGameInfo
 * posts a page query built with addMac and shows a progress dialog while it waits. On success it
 * gives the view the total page count and then the data. startVerified sends the name, card ID and
 * login token, parses the string reply with fastjson and shows its message as a toast. mView is
 * reached only through safe calls, so a null view turns every update into a no-op.
 */
package net.dalmefen.fragment.hottag

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.PerSonVerifiedResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.StringCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac

class HotTagPresenterImpl: BasePresenterImpl<HotTagContract.HotTagView>(),
    HotTagContract.HotTagPresenter {


    /**
     * 获取游戏标签
     */
    override fun listTopicGameInfo(mGameName:String,mtype: String,count:String,pageSize: String){

        // Both onSuccess and onError hide this dialog, so it closes on every reply path.
        mView?.showProgressDialog()
        startRequest("listTopicGameInfo", addMac(
            "title" to mGameName,
            "type" to mtype,
            "page" to count,
            "pageSize" to pageSize
        ), isPost = true, callback = object : JsonCallback<ComResult<HotTagData>>() {
            override fun onSuccess(response: Response<ComResult<HotTagData>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                // If the response or its body is null, the view gets no update apart from the
                // dialog being hidden.
                response?.body()?.let {
                    LogUtil.i("onSuccess ${it.result}")
                   // The total page count goes to the view before the data; a null totalPage skips
                   // this call.
                   it.result?.totalPage?.let {t->mView?.setTotalPage(t)  }
                    // Only status "1" sends the data to showTag. Any other status goes to
                    // showRecommendTag when a result is present. count is the requested page and
                    // is handed back to the view.
                    if(it.result?.status=="1")
                        mView?.showTag((it.result as HotTagData).data,count)
                    else
                        it.result?.let { r -> mView?.showRecommendTag(r.data,count) }
                }

            }

            override fun onError(response: Response<ComResult<HotTagData>>) {
                super.onError(response)
                mView?.hideProgressDialog()
                if (response.exception is MyException) {
                }
            }
        })
    }



    /**
     * Every failure path ends in the same fixed toast: a null body, a null parse result, an
     * exception while parsing, or an HTTP error.
     */
    override fun startVerified(name:String,cardid:String){
        startRequest("personalAttestVTwo", addMac(
            "name" to name,
            "cardID" to cardid,
            "token" to  LoginManager.token
        ), callback = object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                super.onSuccess(response)
                response?.body()?.let {
                    try {
                        JSON.parseObject(it, PerSonVerifiedResult::class.java)?.run {

                            // Both status branches show the same message, so status makes no
                            // difference to the outcome. Only authStatus == 0 changes state, by
                            // storing "0" as the auth value before the toast; for example, status
                            // 2 with authStatus 0 still stores "0".
                            if (status == 1) {
                                if (authStatus == 0) {
                                    LoginManager.setAuth("0")
                                    mView?.showToast(message.toString())
                                } else mView?.showToast(message.toString())
                            } else if (authStatus == 0) {
                                LoginManager.setAuth("0")
                                mView?.showToast(message.toString())
                            } else mView?.showToast(message.toString())
                        } ?: mView?.showToast("实名认证失败")
                    }catch (e:Exception){
                        mView?.showToast("实名认证失败")

                    }

                } ?: mView?.showToast("实名认证失败")
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                mView?.showToast("实名认证失败")

            }
        })
    }

}
