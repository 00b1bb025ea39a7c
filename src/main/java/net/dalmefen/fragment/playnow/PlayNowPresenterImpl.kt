/*
 * Sends the Play Now screen's requests through startGetRequest and hands the decoded results to
 * the bound view. Each call pairs an endpoint with parameters built by addMac, and all but
 * accessQQGroup include the login token from LoginManager. The view is always reached through
 * mView with safe calls, so results that arrive while it is null are dropped. Only getUserTime and
 * getCybercafeInfo show and hide a progress dialog. The two cafe queries report failures to the
 * view as a null result, while the other methods only log errors or ignore them.
 */
package net.dalmefen.fragment.playnow

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.application.LoginManager
import net.dalmefen.base.ComConnectPresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.QQGroupEntity
import net.dalmefen.fragment.my.MyMenusAll
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.view.menulabby.PayTimeEntity

class PlayNowPresenterImpl: ComConnectPresenterImpl<PlayNowContract.PlayNowView>(), PlayNowContract.PlayNowPresenter {
    override fun getUserUnreadNotice() {
        this.startGetRequest("user/getUserUnreadNotice.json",
                addMac("token" to LoginManager.getToken()),
                callback = object : JsonCallback<ComResult<String>>() {
                    override fun onSuccess(response: Response<ComResult<String>>?) {
                        super.onSuccess(response)
                        // The count stays a string and is passed through unchanged; a missing body
                        // or null result means the view is not called at all.
                        response?.body()?.result?.let {
                            mView?.setUnreadNotice(it)
                        }
                    }

                    override fun onError(response: Response<ComResult<String>>) {
                        super.onError(response)
                        // 错误处理
                        if(response.exception is MyException){
                            // 请求正常
                        }else{
                            // 请求异常
                        }
                    }
                })
    }

    override fun getplayMyIcon() {
        this.startGetRequest("information/getMyIcon501.json",
                addMac("token" to LoginManager.getToken()),
                callback = object : JsonCallback<ComResult<MyMenusAll>>() {
                    override fun onSuccess(response: Response<ComResult<MyMenusAll>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.let {
                            // The whole result is handed to LoginManager.setMyData as a JSON
                            // string before fastPlay is checked, so it is stored even when
                            // fastPlay is null and setDataView is skipped.
                            LoginManager.setMyData(JSON.toJSONString(it))
                            it.fastPlay?.let {
                                mView?.setDataView(it)
                            }
                        }
                    }

                    override fun onError(response: Response<ComResult<MyMenusAll>>) {
                        super.onError(response)
                        // 错误处理
                        if(response.exception is MyException){
                            // 请求正常
                            val error = (response.exception as MyException).errorBean
                            // For a MyException, the errorBean message is logged; any other
                            // exception is ignored, and the view hears nothing either way.
                            LogUtil.d("DDDDAAD", error?.message)
                        }
                    }
                })
    }

    override fun accessQQGroup() {
        // addMac gets no token here, so this request sends no login token.
        this.startGetRequest("user/accessQQGroup.json",
                addMac(),
                callback = object : JsonCallback<ComResult<QQGroupEntity>>() {
                    override fun onSuccess(response: Response<ComResult<QQGroupEntity>>) {
                        super.onSuccess(response)
                        response.body()?.result?.let {
                            // Only androidKey is forwarded, so a result without it never starts
                            // the QQ group.
                            it.androidKey?.let { it1 ->
                                mView?.startQQGroup(it1)
                            }
                        }
                    }

                    // A cached response, if one is delivered, goes through onSuccess so it is
                    // handled like a network one. The null check is needed because onSuccess here
                    // takes a non-null Response.
                    override fun onCacheSuccess(response: Response<ComResult<QQGroupEntity>>?) {
                        super.onCacheSuccess(response)
                        response?.let {
                            onSuccess(response)
                        }
                    }

                    override fun onError(response: Response<ComResult<QQGroupEntity>>) {
                        super.onError(response)
                    }
                })
    }

    override fun listFastPlayConfig() {
        this.startGetRequest("cloud/listFastPlayConfig.json",
                addMac("token" to LoginManager.getToken()),
                callback = object : JsonCallback<ComResult<List<ListFastPlayConfigBean>>>() {
                    override fun onSuccess(response: Response<ComResult<List<ListFastPlayConfigBean>>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.let {
                            mView?.setPlayConfigDataView(it)
                        }
                    }

                    override fun onError(response: Response<ComResult<List<ListFastPlayConfigBean>>>) {
                        super.onError(response)
                        // 错误处理
                        LogUtil.d("tyyy", "onError" + response.exception)
                        // Every failure is logged once above, and a MyException is logged a second
                        // time here.
                        if(response.exception is MyException){
                            // 请求正常
                            val error = response.exception
                            LogUtil.d("tyyy", "onError" + error)
                        }
                    }
                })
    }

    override fun getUserTime(useLimit: String, mFastPlayConfig: ListFastPlayConfigBean) {
        // isFree is always sent as "0". useLimit goes to the server, and the callback captures
        // both it and mFastPlayConfig so startPlay receives them unchanged.
        this.startGetRequest("timeTicket/getUserTime.json", addMac("token" to LoginManager.getToken(), "isFree" to "0", "useLimit" to useLimit),
                callback = object : JsonCallback<ComResult<PayTimeEntity>>() {
                    override fun onStart(request: Request<ComResult<PayTimeEntity>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        // The dialog opened here is closed in onFinish, which runs after success
                        // or error, so a failed request does not leave it showing.
                        mView?.showProgressDialog()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }

                    override fun onSuccess(response: Response<ComResult<PayTimeEntity>>?) {
                        super.onSuccess(response)
                        val payTimeEntity = response?.body()?.result
                        // A missing body, result or time becomes an empty string, and startPlay is
                        // still called; for example, a result with no time gives startPlay("",
                        // useLimit, mFastPlayConfig). On error, startPlay is never called.
                        val time = payTimeEntity?.time ?: ""
                        mView?.startPlay(time, useLimit, mFastPlayConfig)
                    }

                    override fun onError(response: Response<ComResult<PayTimeEntity>>?) {
                        super.onError(response)
                        if (response?.exception is MyException) {

                        }
                    }

                });
    }

    override fun challengeEntrance() {
        this.startGetRequest("recharge/challengeEntrance.json",
                addMac("token" to LoginManager.getToken()),
                callback = object : JsonCallback<ComResult<ChallengeEntranceBean>>() {
                    override fun onSuccess(response: Response<ComResult<ChallengeEntranceBean>>?) {
                        super.onSuccess(response)
                        // A missing result or jumpUrl still calls starthongbao, with an empty
                        // string.
                        val jumpUrl = response?.body()?.result?.jumpUrl ?: ""
                        mView?.starthongbao(jumpUrl)
                    }

                    override fun onError(response: Response<ComResult<ChallengeEntranceBean>>?) {
                        super.onError(response)
                        if (response?.exception is MyException) {

                        }
                    }

                })
    }

    override fun getCybercafeInfo(page: Int) {
        // The page size is fixed at four cafes, and page is sent as text; for example, page 2
        // sends page=2 and pageSize=4.
        this.startGetRequest("hmApi/cybercafeInfo.json",
                addMac("token" to LoginManager.getToken(),
                        "page" to page.toString(),
                        "pageSize" to 4.toString()
                ),
                callback = object : JsonCallback<CafeResult>() {
                    // CafeResult is the whole response body here, not wrapped in ComResult, so the
                    // view gets the body itself.
                    override fun onStart(request: Request<CafeResult, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        mView?.showProgressDialog()
                    }

                    override fun onSuccess(response: Response<CafeResult>?) {
                        super.onSuccess(response)
                        if (response != null) {
                            response.body()?.let {
                                mView?.showCafeData(it)
                                // This return leaves onSuccess, so the null call below runs only
                                // when the response or its body is null.
                                return
                            }
                        }
                        mView?.showCafeData(null)
                    }

                    override fun onError(response: Response<CafeResult>?) {
                        super.onError(response)
                        // Failures also send null, so showCafeData cannot tell an empty body from
                        // a failed request.
                        mView?.showCafeData(null)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }

                });
    }

    override fun getCybercafeInfoBySteamGameId(cafe: CafeEntity) {
        // Uses the same endpoint as getCybercafeInfo, narrowed by steamid to one result on page 1;
        // a null steamGameId is sent as an empty string. No progress dialog is shown for this
        // lookup.
        this.startGetRequest("hmApi/cybercafeInfo.json",
                addMac("token" to LoginManager.getToken(), "steamid" to cafe.steamGameId.orEmpty(), "page" to 1.toString(), "pageSize" to 1.toString()),
                callback = object : JsonCallback<CafeResult>() {
                    override fun onError(response: Response<CafeResult>?) {
                        super.onError(response)
                        // The requested cafe is passed back on every outcome, so the view can
                        // match the reply to the entry it asked about.
                        mView?.showCafeDataBySteamId(null, cafe)
                    }

                    override fun onSuccess(response: Response<CafeResult>?) {
                        super.onSuccess(response)
                        if (response != null) {
                            response.body()?.let {
                                mView?.showCafeDataBySteamId(it, cafe)
                                return
                            }
                        }
                        mView?.showCafeDataBySteamId(null, cafe)
                    }

                });
    }
}
