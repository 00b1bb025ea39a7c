/*
 * Fetches one page of the user's time cards and hands it to the attached view. listUserTicket
 * sends the LoginManager token with invalid, page and pageSize through addMac to the
 * "listUserTicket" request and parses the reply as ComResult<CardBean>. On success it first
 * reports totalPage, then passes a non-empty data list to showCardConsume when state is 0, or to
 * addCardConsume otherwise. When mView is null, nothing is delivered.
 */
package net.dalmefen.activity.my.cardrecord

import com.lzy.okgo.model.Response

import net.dalmefen.activity.my.card.CardBean
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class CardRecordPresenterImpl : BasePresenterImpl<CardRecordContract.CardRecordView>(), CardRecordContract.CardRecordPresenter {

    override fun listUserTicket(invalid:String, page: String, pageSize: String, state: Int) {
        startRequest("listUserTicket", addMac("token" to LoginManager.token
                , "invalid" to invalid
                ,"page" to page
                ,"pageSize" to pageSize)
                , null
                , null
                , null
                , null
                , null
                , null
                , null
                , object : JsonCallback<ComResult<CardBean>>() {
            override fun onSuccess(response: Response<ComResult<CardBean>>?) {
                super.onSuccess(response)
                val result = response?.body()

                result?.result?.run {
                    // totalPage is text. A value such as "abc" becomes 0 through toIntOrNull,
                    // which stops load-more in the activity, and a null totalPage skips the call
                    // entirely.
                    totalPage?.run { mView?.setTotalPage(toIntOrNull() ?: 0) }
                }

                result?.result?.run {
                    data?.run {
                        // An empty page calls neither view method, so the view keeps whatever rows
                        // it already shows.
                        if (isNotEmpty()) {

                            if(state == 0) {
                                mView?.showCardConsume(this)

                            } else {
                                mView?.addCardConsume(this)
                            }

                        }
                    }
                }
            }

            override fun onError(response: Response<ComResult<CardBean>>) {
                super.onError(response)
                response.exception is MyException
            }
        })
    }
}
