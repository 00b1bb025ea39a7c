/*
 * Fetches the recharge amount tiers from the "getRecharge" request, with the parameters built by
 * addMac, and passes the list to the attached view. Success hands the list to setNewData, and
 * failure can only show a toast. Neither callback changes any presenter state.
 */
package net.dalmefen.activity.my.fillmoney

import com.lzy.okgo.model.Response

import net.dalmefen.activity.my.fillmoney.FillMoneyContrect.FillMoneyPresenter
import net.dalmefen.activity.my.fillmoney.FillMoneyContrect.FillMoneyView
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class FillMoneyPresenterImpl : BasePresenterImpl<FillMoneyView>(), FillMoneyPresenter {
    override fun getRecharge() {
        startRequest(this, "getRecharge", addMac(), null, null, null, null, null, null, null,
            object : JsonCallback<ComResult<List<RechargeEntity>>>() {
                override fun onSuccess(response: Response<ComResult<List<RechargeEntity>>>) {
                    super.onSuccess(response)
                    // A null body leaves the view's current list unchanged, and when mView is null
                    // the result is dropped.
                    val body = response.body()
                    body?.let {
                        mView?.setNewData(it.result)
                    }
                }

                override fun onError(response: Response<ComResult<List<RechargeEntity>>>) {
                    super.onError(response)
                    val exception = response.exception
                    // Only MyException failures show the server's message; any other error gets no
                    // toast here.
                    if (exception is MyException) {
                        mView?.showToast(exception.errorBean.message)
                    }
                }
            })
    }

}
