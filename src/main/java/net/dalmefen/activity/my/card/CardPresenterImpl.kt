/*
 * Sends the listUserTicket request with the login token, filter and paging parameters, then routes
 * the parsed page back to the view. The caller's state argument decides between replacing and
 * appending the list. It also decides whether an empty page shows the no-cards panel.
 */
package net.dalmefen.activity.my.card

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class CardPresenterImpl : BasePresenterImpl<CardContract.CardView>(),CardContract.CardPresenter{
    override fun listUserTicket(invalid: String, page: String, pageSize: String,state:Int) {
        startRequest(
            "listUserTicket",
            addMac(
                "token" to LoginManager.token,
                "invalid" to invalid,
                "page" to page,
                "pageSize" to pageSize
            ),
            callback = object : JsonCallback<ComResult<CardBean>>() {
                override fun onSuccess(response: Response<ComResult<CardBean>>?) {
                    super.onSuccess(response)
                    // A totalPage that is not a plain integer counts as 0. This runs before the
                    // list is handled.
                    response?.body()?.result?.totalPage?.let {
                        // A missing totalPage skips this call, so the activity keeps its previous
                        // page count.
                        mView?.setTotalPage(it.toIntOrNull() ?: 0)
                    }
                    response?.body()?.result?.data?.let {
                        // An empty page with state 0 hides the list, while an empty page during an
                        // append still shows the list and adds nothing. A null data field changes
                        // nothing.
                        if(it.isEmpty()&&state==0){
                            mView?.showView(false)
                        }else{
                            mView?.showView(true)
                            if(state ==0){
                                mView?.refreshNews(it)
                            }else{
                                mView?.addNews(it)
                            }
                        }
                    }
                }
                override fun onError(response: Response<ComResult<CardBean>>) {
                    super.onError(response)
                    response.exception?.apply {
                        // Only MyException failures switch to the empty panel; other errors leave
                        // the view as it was.
                        if (this is MyException){
                            mView?.showView(false)
                        }
                    }
                }
            }

        )
    }

}
