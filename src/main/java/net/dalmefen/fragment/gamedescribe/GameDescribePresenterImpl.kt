/*
 * Fetches one page of goods for a game and passes the result to the attached view. The progress
 * dialog is shown before the request and hidden in both the success and error callbacks. On
 * success the view gets totalPage first, then the remark, then the goods list with the requested
 * page string.
 */
package net.dalmefen.fragment.gamedescribe

import com.lzy.okgo.model.Response
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class GameDescribePresenterImpl : BasePresenterImpl<GameDescribeContract.GameDescribeView>() , GameDescribeContract.GameDescribePresenter {
    override fun gameInfoPageGoods(gameId: String, page: String, pageSize: String) {
        mView?.showProgressDialog()
        startRequest("goodsGameInfoPageGoods", addMac("gameId" to gameId,"page" to page,"pageSize" to pageSize), showDialog = true, callback = object :JsonCallback<ComResult<GoodsBean>>(){
            override fun onSuccess(response: Response<ComResult<GoodsBean>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
               val result= response?.body()?.result
                // A missing body or result skips every view update, while a null data list skips
                // only showAdapterData.
                result?.apply {
                    mView?.setTotal(totalPage)
                    mView?.initremark(result.remark)//备注
                    data?.apply {
                        mView?.showAdapterData(this,page)
                    }
                }
            }

            override fun onError(response: Response<ComResult<GoodsBean>>) {
                super.onError(response)
                mView?.hideProgressDialog()
                val isMyException = response.exception is MyException
            }
        })
    }
}
