/*
 * Requests the ranking from the "charts" endpoint and hands the result to the view. A non-null
 * result is serialized with fastjson into LoginManager.rankData, with its createtime kept in
 * rankTime, before the view receives it. When the response is empty or the request fails, the
 * stored JSON is parsed back into a RankBean and shown instead. If rankData equals "", the view
 * gets setNoDataView.
 */
package net.dalmefen.fragment.newrank

import com.alibaba.fastjson.JSON
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac

class NewRankPresenterImpl : BasePresenterImpl<NewRankContract.NewRankView>(), NewRankContract.NewRankPresenter {
    override fun charts() {
        // The current time in milliseconds is sent as the time parameter, so every request carries
        // a different value.
        val onlineParms : Map<String,String> = addMac(Pair("name", "\u6392\u884c\u699c"),
                Pair("sys", "android"),
                Pair("version", "50"),
                Pair("time", System.currentTimeMillis().toString()))
        // REQUEST_FAILED_READ_CACHE makes OkGo try the network first and read its cache only if
        // that fails; 24*60*60*1000L is 86,400,000 ms, which is one day.
        startRequest("charts", onlineParms, null, null,
              CacheMode.REQUEST_FAILED_READ_CACHE, 24*60*60*1000L,
                callback = object : JsonCallback<ComResult<RankBean>>() {
                    override fun onSuccess(response: Response<ComResult<RankBean>>?) {
                        super.onSuccess(response)
                        val rankBean = response?.body()
                       LogUtil.d(TAG, "charts:$rankBean")
                        var isSuccess = false

                        if (rankBean != null) {
                            // return inside run leaves onSuccess, so the code below runs only when
                            // the body or its result is null.
                            rankBean.result?.run {
                                isSuccess = true
                                // Saved before it is shown, so later empty responses or failures
                                // can fall back to this copy.
                                LoginManager.rankData = JSON.toJSONString(this)
                                LoginManager.rankTime = this.createtime
                                mView?.setDataView(this)
                                return
                            }


                        }
                        // no fresh result: fall back to the last cached ranking
                        if (!isSuccess){

                            if (LoginManager.rankData != ""){
                                mView?.setDataView(JSON.parseObject(LoginManager.rankData,RankBean::class.java))
                            }else{
                                mView?.setNoDataView()
                            }
                        }

                    }

                    override fun onError(response: Response<ComResult<RankBean>>) {
                        super.onError(response)
                        val exception = response.getException()
                        // A MyException falls back to the stored ranking only when its status is
                        // "3"; any other status leaves the view unchanged.
                        if (exception is MyException) {
                            val myexception = exception
                            if (myexception.errorBean.status == "3") {
                               val findData  = LoginManager.rankData
                                if (findData != ""){
                                    LogUtil.d(TAG, "LoginManager.findData${LoginManager.rankData}")
                                    mView?.setDataView(JSON.parseObject(LoginManager.rankData,RankBean::class.java))
                                }else{
                                    mView?.setNoDataView()
                                }
                            }
                        }else{
                            // Any other exception falls back the same way: the stored JSON if
                            // present, otherwise the no-data view.
                            val findData  = LoginManager.rankData
                            if (findData != ""){
                                LogUtil.d(TAG, "LoginManager.findData${LoginManager.rankData}")
                                mView?.setDataView(JSON.parseObject(LoginManager.rankData,RankBean::class.java))
                            }else{
                                mView?.setNoDataView()
                            }
                        }


                    }
                })
    }

    private var TAG = "NewRankPresenterImpl"

}
