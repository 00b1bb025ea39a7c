/*
 * Implements findHome by sending one findHome request through startRequest and passing the parsed
 * ComResult back to the attached view.
 */
package net.dalmefen.fragment.GoodPlayVideo

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac

class GoodPlayVideoPresenterImpl :
        BasePresenterImpl<GoodPlayVideoContract.GoodPlayVideoView>(),
        GoodPlayVideoContract.GoodPlayVideoPresenter{
    private val TAG = "GoodPlayVideoPresenterImpl"

    override fun findHome(page: String,code: String, top: String, idstring: String?) {

        // Parameters go through addMac; pageSize is fixed at 10, and a null idstring is sent as an
        // empty ids value.
        startRequest("findHome",addMac("token" to LoginManager.getToken(),"code" to code,"page" to page,"pageSize" to "10","top" to top
                ,"ids" to (idstring?:"")),
                callback = object : JsonCallback<ComResult<GoodPlayVideoBean>>() {
                    override fun onSuccess(response: Response<ComResult<GoodPlayVideoBean>>?) {
                        super.onSuccess(response)
                        // Every view call uses mView?, so each one is skipped while mView is null.
                        mView?.hideProgressDialog()
                        LogUtil.i(TAG, "getUserInformation result:" + response?.body())
                        // Success is reported even when the body or its result is missing; in that
                        // case the view gets a null bean with isSuccess true.
                        response?.body()?.result?.let {
                            mView?.showVideos(true, it, page)
                        } ?: let {
                            mView?.showVideos(true, null, page)
                        }
                    }

                    // Cached responses are only logged and never reach the view.
                    override fun onCacheSuccess(response: Response<ComResult<GoodPlayVideoBean>>?) {
                        super.onCacheSuccess(response)
                        LogUtil.i(TAG, "onCacheSuccess")
                    }

                    override fun onError(response: Response<ComResult<GoodPlayVideoBean>>?) {
                        super.onError(response)
                        // Errors pass isSuccess false with the requested page, so the view can
                        // tell which request failed.
                        mView?.showVideos(false, null, page)
                    }
                })
    }
}
