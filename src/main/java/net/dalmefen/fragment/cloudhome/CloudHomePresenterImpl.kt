/*
 * Requests homePageInfo with the login token, wrapped by addMac, and passes the outcome to the
 * attached view. With OkGo's REQUEST_FAILED_READ_CACHE mode the network is tried first, and a
 * cached response is used when that request fails. A non-null result goes to setDataView, while a
 * missing result or an error goes to setNoDataView.
 */
package net.dalmefen.fragment.cloudhome

import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class CloudHomePresenterImpl: BasePresenterImpl<CloudHomeContract.CloudHomeView>(),CloudHomeContract.CloudHomePresenter {

    override fun homePageInfo() {
        // The cacheTime of 86400 * 1000 ms comes to 86,400,000 ms, which keeps a cached copy for
        // one day.
        startRequest(
                "homePageInfo",
                addMac("token" to LoginManager.token),
                cacheMode= CacheMode.REQUEST_FAILED_READ_CACHE,
                cacheTime = 86400*1000L,
                iCallback = object: JsonCallback<ComResult<CloudHomeBean>>() {
                    override fun onSuccess(response: Response<ComResult<CloudHomeBean>>?) {
                        super.onSuccess(response)
                        // The elvis branch runs when the body or its result is null. It also runs
                        // when mView is null, and there the safe call does nothing.
                        response?.body()?.result?.let{
                            mView?.setDataView(it)
                        }?:mView?.setNoDataView()
                    }

                    // This path ends in setNoDataView whatever the exception type, so an error
                    // shows the same state as an empty result.
                    override fun onError(response: Response<ComResult<CloudHomeBean>>) {
                        super.onError(response)
                        val e=response.exception
                        if(e !is MyException) {
                            mView?.setNoDataView()
                            return
                        }
                        mView?.setNoDataView()
                    }
                }
        )
    }

}
