/*
 * Fetches the recommended and the other package lists with GET requests that carry the login
 * token, and passes each result to the attached view. Both methods take the same path:
 * startGetRequest with parameters built by addMac, a JsonCallback typed to the list's entity, and
 * on success a call on mView. That call is skipped when mView is null or the body's result is
 * null. Errors go to the base callback's handling, and the view gets no call.
 */
package net.dalmefen.fragment.videos

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class MarketSubHongPresenterImpl() :
    BasePresenterImpl<MarketSubHongView>(),
    MarketSubHongPresenter {
    override fun packageRecommend() {
        startGetRequest(
            "shop/packageRecommend.json",
            addMac("token" to LoginManager.getToken()),
            callback = object : JsonCallback<ComResult<List<MakretRecmGoodEntity>>>() {
                override fun onSuccess(response: Response<ComResult<List<MakretRecmGoodEntity>>>) {
                    super.onSuccess(response)
                    // A null result produces no view call, so showPackageRecommend only ever
                    // receives a real list.
                    response.body().result?.let {
                        mView?.showPackageRecommend(it)
                    }
                }

                override fun onError(response: Response<ComResult<List<MakretRecmGoodEntity>>>) {
                    super.onError(response)
                    if(response.exception is MyException){

                    }
                }
            }
        )
    }

    override fun packageOtherRecommend() {
        startGetRequest(
            "shop/packageOtherRecommend.json",
            addMac("token" to LoginManager.getToken()),
            callback = object : JsonCallback<ComResult<List<MarketGoodEntity>>>() {
                override fun onSuccess(response: Response<ComResult<List<MarketGoodEntity>>>) {
                    super.onSuccess(response)
                    response.body().result?.let {
                        mView?.showPackageOthers(it)
                    }
                }

                override fun onError(response: Response<ComResult<List<MarketGoodEntity>>>) {
                    super.onError(response)
                    if(response.exception is MyException){

                    }
                }
            }
        )
    }
}
