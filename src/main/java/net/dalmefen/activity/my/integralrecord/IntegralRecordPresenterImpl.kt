/*
 * Requests one page of points records with token, page and pageSize, signed by addMac, and
 * forwards the result to the view. On success, the page total is sent before the records, and the
 * refresh state chosen by the caller decides whether the view appends or replaces the records. A
 * failure reaches the view only as a toast, and only when the exception is a MyException.
 */
package net.dalmefen.activity.my.integralrecord

import com.lzy.okgo.model.Response
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class IntegralRecordPresenterImpl :
        BasePresenterImpl<IntegralRecordContract.IntegralRecordView>(),
        IntegralRecordContract.IntegralRecordPresenter {


    override fun getIntegralRecord(page: String, pageSize: String, token: String, refreshstate: Int) {
        startRequest("getIntegralConsumption", addMac(
                "token" to token,
                "page" to page,
                "pageSize" to pageSize
        ), callback = object : JsonCallback<ComResult<IntegralRecordEntity>>() {
            override fun onSuccess(response: Response<ComResult<IntegralRecordEntity>>?) {
                super.onSuccess(response)
                // setTotalPage runs before the records are sent, so the view's load-more bound is
                // current when it handles them.
                response?.body()?.result?.pages?.let { mView?.setTotalPage(it.toInt()) }
                response?.body()?.result?.data?.let {
                    // Only state 1 appends. States 0 and 2 both replace the list, so a pull
                    // refresh after three loaded pages leaves only page 1.
                    when (refreshstate) {
                        0 -> {
                            mView?.showIntegralConsume(it)
                        }
                        1 -> {
                            mView?.addIntegralConsume(it)
                        }
                        else -> {
                            mView?.showIntegralConsume(it)
                        }
                    }
                }
            }

            override fun onError(response: Response<ComResult<IntegralRecordEntity>>) {
                super.onError(response)
                // Only a MyException shows its message. Any other failure leaves the view
                // unchanged after super.onError.
                when (val exception = response.exception) {
                    is MyException -> {
                        mView?.showToast(exception.errorBean.message)
                    }
                }
            }
        })
    }
}
