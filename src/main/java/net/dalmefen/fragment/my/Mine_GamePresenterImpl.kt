/*
 * Sends paged GET requests for a company's history and collected games, 20 items per page with the
 * current login token, passing the parameters through addMac. Each callback forwards the parsed
 * result to the attached view. A missing body or an error forwards null, so the view stops paging.
 * If no view is attached, the result is dropped.
 */
package net.dalmefen.fragment.my

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.newfind.MyGamePageEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac

class Mine_GamePresenterImpl : BasePresenterImpl<Mine_GameView>(), Mine_GamePresenter {
    /**
     * The requested footpage is passed back with the result, because the view uses it to choose
     * between replacing and appending.
     */
    override fun listGameWatchHistory(footpage: Int, companyId: String) {
        startGetRequest("game/listGameWatchHistory.json",
            addMac(
                "page" to "$footpage",
                "pageSize" to "20",
                "companyId" to companyId,
                "token" to LoginManager.token
            ),
            callback = object : JsonCallback<ComResult<FootResult>>() {
                override fun onSuccess(response: Response<ComResult<FootResult>>) {
                    super.onSuccess(response)
                    response.body()?.let {
                        // it.result may itself be null, and the view treats that the same as a
                        // failure.
                        mView?.showFootGame(it.result, footpage)
                    } ?: kotlin.run {
                        mView?.showFootGame(null, footpage)
                    }
                }

                override fun onError(response: Response<ComResult<FootResult>>) {
                    super.onError(response)
                    mView?.showFootGame(null, footpage)
                }
            })
    }

    /**
     * The requested page is not forwarded here, because showCollect reads the page number from the
     * response body.
     */
    override fun loadCollectGames(page: Int, companyId: String) {
        startGetRequest("/moonBox/myGameList.json",
            addMac(
                "token" to LoginManager.token,
                "companyId" to companyId,
                "page" to "$page",
                "pageSize" to "20",
                "type" to "2"
            ),
            callback = object : JsonCallback<ComResult<MyGamePageEntity>?>() {
                override fun onSuccess(response: Response<ComResult<MyGamePageEntity>?>) {
                    super.onSuccess(response)
                    response.body()?.let {
                        LogUtil.i("onSuccess " + it.result)
                        mView?.showCollect(it.result)
                    } ?: kotlin.run {
                        mView?.showCollect(null)
                    }
                }

                override fun onError(response: Response<ComResult<MyGamePageEntity>?>) {
                    super.onError(response)
                    mView?.showCollect(null)
                }
            })
    }
}
