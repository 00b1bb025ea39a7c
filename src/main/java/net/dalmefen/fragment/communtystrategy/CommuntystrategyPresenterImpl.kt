/*
 * Sends the two GET requests for the strategy screen and passes each parsed list to the view. Each
 * request carries the login token through addMac. The callbacks unwrap ComResult.result and call
 * the matching show method on mView, and every call is skipped while mView is null.
 */
package net.dalmefen.fragment.communtystrategy

import com.lzy.okgo.model.Response

import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class CommuntystrategyPresenterImpl : BasePresenterImpl<CommuntystrategyContract.CommuntystrategyView>(), CommuntystrategyContract.CommuntystrategyPresenter{
    override fun strategyIntroduce() {
        val url = "dynamic/strategyIntroduce.json"
        startGetRequest(
            url = url,
            params = addMac("token" to LoginManager.token),
            cancelTag = true,
            callback = object : JsonCallback<ComResult<List<StrategyBean>>>() {
                override fun onSuccess(response: Response<ComResult<List<StrategyBean>>>?) {
                    super.onSuccess(response)
                    // A null response, body or result passes nothing to the view, so the cards
                    // keep their earlier content.
                    response?.let {
                       val result=  it.body()
                        result?.result?.let {
                            mView?.showstrategyIntroduce(it)
                        }
                    }
                }
                // On failure only the progress dialog is closed, and the strategy cards stay as
                // they were.
                override fun onError(response: Response<ComResult<List<StrategyBean>>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                }
            }
        )
    }

    override fun interestedTopic(position: String) {
        val url = "dynamic/interestedTopic.json"
        startGetRequest(
            url = url,
            params = addMac("token" to LoginManager.token,
                "position" to position),
            cancelTag = true,
            callback = object : JsonCallback<ComResult<List<HotTopicListBean>>>() {
                override fun onSuccess(response: Response<ComResult<List<HotTopicListBean>>>?) {
                    super.onSuccess(response)
                    // The inner let yields null when the body or its result is null. The elvis
                    // branch therefore covers those cases as well as a null response, and each of
                    // them sends showcommTag(null).
                    response?.let {
                        val result = it.body()
                        result?.result?.let {
                            mView?.showcommTag(it)
                        }
                    }?:let {
                        mView?.showcommTag(null)
                    }
                }
                // hideProgressDialog runs here on every completion, in addition to the call in
                // onError.
                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
                override fun onError(response: Response<ComResult<List<HotTopicListBean>>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    mView?.showcommTag(null)
                }
            }
        )

    }
}
