/*
 * Fetches the find page through the homePage request and hands the result to the attached view,
 * keeping the last successful FindBean as JSON in LoginManager. A good response stores its
 * createtime and JSON before it is shown. An empty result or an error falls back to the stored
 * JSON, and the view gets the no-data state only when nothing is stored. Errors carrying
 * MyException act only when their status is 3.
 */
package net.dalmefen.fragment.newfind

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

class NewFindPresenterImpl : BasePresenterImpl<NewFindContract.NewFindView>(),
    NewFindContract.NewFindPresenter {
    private var TAG = "NewFindPresenterImpl"
    override fun homePage() {
        // OkGo's REQUEST_FAILED_READ_CACHE goes to the network first and reads its cache only when
        // the request fails; entries last one day, 24*60*60*1000 = 86,400,000 ms.
        val cacheMode = CacheMode.REQUEST_FAILED_READ_CACHE
        // time sends the createtime saved from the last successful response.
        val formatParams = addMac(
            "name" to "发现",
            "sys" to "android",
            "version" to "50",
            "time" to LoginManager.getFindTime()
        )
        startRequest(
            event = "homePage",
            formatParam = formatParams,
            mCacheMode = cacheMode,
            cacheTime = 24 * 60 * 60 * 1000L,
            callback = object : JsonCallback<ComResult<FindBean>>() {
                override fun onSuccess(response: Response<ComResult<FindBean>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        // The template turns a missing models or createtime into the text null,
                        // and that text is what gets stored.
                        LoginManager.setFindTime("${it.models?.createtime}")
                        val toJSONString = JSON.toJSONString(it)
                        LoginManager.setFindData(toJSONString)
                        mView?.setDataView(it)
                    }?:let {
                        if (LoginManager.getFindData() == "") {
                            mView?.setNoDataView()
                        } else {
                            mView?.setDataView(JSON.parseObject(LoginManager.getFindData(), FindBean::class.java))
                        }
                    }
                }

                override fun onError(response: Response<ComResult<FindBean>>) {
                    super.onError(response)
                    if (response.exception is MyException) {
                        val e = response.exception as MyException

                        // A MyException with any status other than 3 leaves the view as it was.
                        if (e.errorBean.status == "3") {
                            if (LoginManager.getFindData() == "") {
                                mView?.setNoDataView()
                            } else {
                                LogUtil.d(TAG, "LoginManager.findData" + LoginManager.getFindData())
                                mView?.setDataView(JSON.parseObject(LoginManager.getFindData(), FindBean::class.java))
                            }
                        }
                    } else {
                        if (LoginManager.getFindData() == "") {
                            mView?.setNoDataView()
                        } else {
                            LogUtil.d(TAG, "LoginManager.findData" + LoginManager.getFindData())
                            mView?.setDataView(JSON.parseObject(LoginManager.getFindData(), FindBean::class.java))
                        }
                    }
                }

            })
    }
}
