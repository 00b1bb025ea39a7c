/*
 * Requests "getTicket" with token, pricing model and config, adding MAC parameters via addMac. The
 * result is routed to the attached view, which can be null. An empty or missing body switches the
 * view to its empty state, while a non-empty list shows content and passes the list. Request
 * failures reach the view only as a toast message.
 */
package net.dalmefen.activity.my.usecard

import com.lzy.okgo.model.Response

import net.dalmefen.activity.my.card.CardEntity
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class UseCardPresenterImpl:BasePresenterImpl<UseCardContract.UseCardView>(), UseCardContract.UseCardPresenter{
    override fun getTicket(token: String, pricingModel: String, cptConfig: String) {
        startRequest("getTicket", addMac("token" to token, "pricingModel" to pricingModel, "cptConfig" to cptConfig), callback = object:JsonCallback<ComResult<List<CardEntity>>>(){
            override fun onSuccess(response: Response<ComResult<List<CardEntity>>>) {
                super.onSuccess(response)
                 val result = response.body()
                // A missing body or an empty result list calls showView(false) and returns without
                // calling setData.
                if (result==null||(result.result as List<*>?)?.isEmpty() == true){
                    mView?.showView(false)
                    return
                }
                mView?.showView(true)
                mView?.setData(result.result as List<CardEntity>)
            }

            override fun onError(response: Response<ComResult<List<CardEntity>>>) {
                super.onError(response)
                // Only MyException failures show their errorBean message. Other exceptions get no
                // view feedback beyond super.onError.
                if (response.exception is MyException) {
                    val e = response.exception as MyException
                    mView?.showToast(e.errorBean.message)
                }
            }
        })
    }


}
