/*
 * Backs the selection screen with three requests, each built with addMac from the login token, and
 * hands each parsed list to the matching view method. The three callbacks are alike: a null body
 * or null result on success, and any error, are turned into an empty list. So the view is told
 * even when a request fails, and it treats an empty list as no data. Nothing is shown when mView
 * is null.
 */
package net.dalmefen.activity.publish

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class PublishSelectGamePresenterImpl : BasePresenterImpl<PublishSelectGameView>(),
    PublishSelectGamePresenter {

    override fun listGameWatchHistoryCommunity() {
        // Recent games are fetched by POST as a single page of 12, with no cursor.
        startPostRequest("game/listGameWatchHistoryCommunity.json",
            addMac(
                "token" to LoginManager.token,
                "page" to "1",
                "pageSize" to "12"
            ),
            callback = object : JsonCallback<ComResult<List<PubGameEntity>?>>() {
                override fun onSuccess(response: Response<ComResult<List<PubGameEntity>?>>?) {
                    super.onSuccess(response)
                    val result = response?.body()
                    // A missing body or result is turned into an empty list rather than skipped,
                    // so the view still stops its refresh indicator.
                    if (result?.result != null) {
                        mView?.showRecentGame(result.result!!)
                    } else {
                        mView?.showRecentGame(emptyList())
                    }
                }

                override fun onError(response: Response<ComResult<List<PubGameEntity>?>>?) {
                    super.onError(response)
                    mView?.showRecentGame(emptyList())
                }
            })
    }

    override fun listGameAllGameCommunity(curRank: String) {
        // The rank cursor selects the page to load, and an empty rank gives the first page of 20.
        startGetRequest("game/listGameAllGameCommunity.json",
            addMac(
                "token" to LoginManager.token,
                "rank" to curRank,
                "pageSize" to "20"
            ),
            callback = object : JsonCallback<ComResult<List<PubGameEntity>?>>() {
                override fun onSuccess(response: Response<ComResult<List<PubGameEntity>?>>?) {
                    super.onSuccess(response)
                    val result = response?.body()
                    if (result?.result != null) {
                        mView?.showAllGame(result.result!!)
                    } else {
                        mView?.showAllGame(emptyList())
                    }
                }

                override fun onError(response: Response<ComResult<List<PubGameEntity>?>>?) {
                    super.onError(response)
                    // An error is sent as an empty list, which the view treats as the end of the
                    // list and uses to disable load more.
                    mView?.showAllGame(emptyList())
                }
            })
    }

    override fun listGameSearch(keyword: String) {
        // Search is a single POST of up to 20 results, with no paging cursor.
        startPostRequest("game/listGameSearch.json",
            addMac(
                "token" to LoginManager.token,
                "keyWord" to keyword,
                "pageSize" to "20"
            ),
            callback = object : JsonCallback<ComResult<List<PubGameEntity>?>>() {
                override fun onSuccess(response: Response<ComResult<List<PubGameEntity>?>>?) {
                    super.onSuccess(response)
                    val result = response?.body()
                    if (result?.result != null) {
                        mView?.showSearchGame(result.result!!)
                    } else {
                        mView?.showSearchGame(emptyList())
                    }
                }

                override fun onError(response: Response<ComResult<List<PubGameEntity>?>>?) {
                    super.onError(response)
                    // An empty list on error makes the view show its empty state if the search is
                    // still active.
                    mView?.showSearchGame(emptyList())
                }
            })
    }

}
