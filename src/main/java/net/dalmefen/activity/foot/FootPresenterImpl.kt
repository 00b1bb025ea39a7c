/*
 * Sends the user-history requests through startGetRequest, each with parameters passed through
 * addMac and the token from LoginManager. Results go back to the attached FootView through mView.
 * Every callback calls it through mView?, so nothing is reported while no view is set. The list
 * load reports on success and on error, using null when there is no data. The delete calls report
 * only a success or a MyException message.
 */
package net.dalmefen.activity.foot

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.PageEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class FootPresenterImpl : BasePresenterImpl<FootView>(), FootPresenter {

    /**
     * The callbacks capture the requested page number and pass it back, so the view knows which
     * page each result belongs to.
     */
    override fun getUserHistoryList(footpage: Int) {
        // Each page is fixed at 20 entries. companyId and token are read from LoginManager when
        // the request is built, not when the presenter is created.
        startGetRequest("hmApi/getUserHistoryList.json", addMac("page" to footpage.toString(),
                "pageSize" to "20", "companyId" to LoginManager.companyid, "token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<PageEntity<List<FootEntity>>>>() {
                    override fun onSuccess(response: Response<ComResult<PageEntity<List<FootEntity>>>>) {
                        super.onSuccess(response)
                        // A parsed body passes its result on, and that result may itself be null.
                        // A missing body goes to the run branch and also reports null.
                        response.body()?.let { result ->
                            mView?.showFootGame(result.result, footpage)
                        } ?: kotlin.run {
                            mView?.showFootGame(null, footpage)
                        }
                    }

                    override fun onError(response: Response<ComResult<PageEntity<List<FootEntity>>>>) {
                        super.onError(response)
                        // A failure reports null with the same page number, so the view hears back
                        // whether the request succeeds or fails.
                        mView?.showFootGame(null, footpage)
                    }
                })
    }

    /**
     * Clearing the whole history sends only the token, with no ids.
     */
    override fun deleteUserAllHistory() {
        startGetRequest("hmApi/deleteUserAllHistory.json", addMac("token" to LoginManager.token),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>) {
                        super.onSuccess(response)
                        mView?.deleteUserAllHistorySuccess()
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        // Only a MyException carries a server message to toast. Any other error
                        // gets no toast from this override.
                        if (response?.exception is MyException) {
                            mView?.showToast((response?.exception as MyException).errorBean.message)
                        }
                    }
                })
    }

    /**
     * position is never sent to the server. It is kept only so the success callback can tell the
     * view which list position was removed.
     */
    override fun deleteUserHistoryById(gameId: String?, steamGameId: String?, isydnnew: String?, position: Int) {
        // Null ids are sent as empty strings, so all three id parameters are present on every
        // request.
        startGetRequest("hmApi/deleteUserHistoryById.json", addMac("token" to LoginManager.token,
                "gameId" to (gameId ?: ""), "steamGameId" to (steamGameId ?: ""), "isydnnew" to (isydnnew
                ?: "")),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>) {
                        super.onSuccess(response)
                        mView?.deleteUserHistoryByIdSuccess(position)
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        if (response?.exception is MyException) {
                            mView?.showToast((response?.exception as MyException).errorBean.message)
                        }
                    }
                }
        )
    }
}
