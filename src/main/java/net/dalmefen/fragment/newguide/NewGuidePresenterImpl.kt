/*
 * Fetches the guide page with a POST to /cms2d/models.json and hands the parsed GuideBean to the
 * attached view. A successful result is also serialized with fastjson into LoginManager.guideData,
 * which every failure path reads back: a null result, a MyException or any other error shows the
 * cached copy, or the empty page when nothing has been cached.
 */
package net.dalmefen.fragment.newguide

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac

class NewGuidePresenterImpl : BasePresenterImpl<NewGuideContract.NewGuideView>() ,NewGuideContract.NewGuidePresenter {
    private var TAG = "NewGuidePresenterImpl"


    override fun guidePage(){
        startPostRequest("/cms2d/models.json"
                , addMac("name" to "小栈","sys" to "android","version" to "88")
                , callback = object :JsonCallback<ComResult<GuideBean>>(){
            override fun onSuccess(response: Response<ComResult<GuideBean>>?) {
                super.onSuccess(response)
                val resultBean = response?.body()?.result
                resultBean?.let {
                    // Caching before display keeps the last good response for the fallback
                    // branches below.
                    LoginManager.guideData = JSON.toJSONString(it)
                    mView?.setDataView(it)
                }?:if (LoginManager.guideData==""){
                    mView?.setNoDataView()

                }else{
                    mView?.setDataView(JSON.parseObject(LoginManager.guideData,GuideBean::class.java))
                }
            }

            override fun onError(response: Response<ComResult<GuideBean>>) {
                super.onError(response)
                // MyException and all other exceptions end in the same cache-or-empty logic.
                when(response.exception) {
                    is MyException -> {
                        val e = response.exception as MyException
                        // Every status falls back to the cache.
                        when (e.errorBean.status) {
                            else -> if (LoginManager.guideData==""){
                                mView?.setNoDataView()

                            }else{
                                LogUtil.d(TAG,"LoginManager.findData" + LoginManager.guideData)
                                mView?.setDataView(JSON.parseObject(LoginManager.guideData,GuideBean::class.java))
                            }

                        }
                    }
                    else-> if (LoginManager.guideData==""){
                        mView?.setNoDataView()

                    }else{
                        LogUtil.d(TAG,"LoginManager.findData" + LoginManager.guideData)
                        mView?.setDataView(JSON.parseObject(LoginManager.guideData,GuideBean::class.java))
                    }
                }
            }


        }
        )
    }
}
