/*
 * Fetches the tab types with one request and passes the outcome to the view. A progress dialog
 * spans the call, a result list builds the tabs, and a missing body, a missing result or an error
 * shows the empty state.
 */
package net.dalmefen.fragment.goodplay

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class GoodPlayPresenterImpl : BasePresenterImpl<GoodPlayContract.GoodPlayView>(), GoodPlayContract.GoodPlayPresenter {
    override fun findHomeType() {
        startRequest("findHomeType", addMac(), callback = object : JsonCallback<ComResult<List<GoodPlayTypeBean>>>() {

            override fun onStart(request: Request<ComResult<List<GoodPlayTypeBean>>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog()
            }

            override fun onSuccess(response: Response<ComResult<List<GoodPlayTypeBean>>>?) {
                super.onSuccess(response)
                // A null response, body or result falls through the elvis to setNoData, while an
                // empty list still reaches initTabView and yields no tabs.
                val body = response?.body() as ComResult<*>?
                body?.result?.let { mView?.initTabView(it as List<GoodPlayTypeBean>) }
                        ?: mView?.setNoData()

            }

            override fun onError(response: Response<ComResult<List<GoodPlayTypeBean>>>?) {
                super.onError(response)
                mView?.setNoData()
                val isMyException = response?.exception is MyException
            }

            override fun onFinish() {
                super.onFinish()
                // Hides the dialog shown in onStart after success and error alike.
                mView?.hideProgressDialog()
            }
        })
    }

}
