/*
 * Posts a paged goods request for a game and hands the page total, the remark and the goods list
 * to the view. A progress dialog is shown before the request and hidden in both the success and
 * error callbacks.
 */
package net.dalmefen.activity.gameresouce

import com.lzy.okgo.model.Response

import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.fragment.gamedescribe.GameDescribeContract
import net.dalmefen.fragment.gamedescribe.GoodsBean
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class GameDescribePresenterImpl : BasePresenterImpl<GameDescribeContract.GameDescribeView>(), GameDescribeContract.GameDescribePresenter {
    override fun gameInfoPageGoods(gameId: String, page: String, pageSize: String) {
        mView?.showProgressDialog()
        // Unlike the keyboard calls, this is a POST and sends no token, only gameId, page and
        // pageSize signed by addMac.
        startPostRequest("/goods/gameInfoPageGoods.json", addMac(Pair("gameId", gameId), Pair("page", page), Pair("pageSize", pageSize)), isShowLoading = true, jsonCallback = object : JsonCallback<ComResult<GoodsBean>>() {
            override fun onSuccess(response: Response<ComResult<GoodsBean>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                val result = response?.body()?.result
                // A null result skips all three view calls. A null data list still lets the total
                // and remark through, but nothing is shown in the adapter.
                result?.let {
                    mView?.setTotal(it.totalPage)
                    mView?.initremark(it.remark)
                    // The second argument is the requested page string, for example "2", not a
                    // count taken from the response.
                    it.data?.let { it1 -> mView?.showAdapterData(it1, page) }

                }

            }

            override fun onError(response: Response<ComResult<GoodsBean>>) {
                super.onError(response)
                // Hiding the dialog here as well keeps it from staying on screen when the request
                // fails.
                mView?.hideProgressDialog()
                (response.exception is MyException)
            }
        })
    }
}
