/*
 * Fetches player stats for a game through GET requests and forwards each parsed result to the
 * attached view. The request parameters pass through addMac. On success, a non-null result goes to
 * the view. On error, the view receives null. A successful response whose body or result is null
 * calls nothing on the view. Monthly data is requested by page number with a fixed page size of
 * 20.
 */
package net.dalmefen.activity.gamedetail

import com.lzy.okgo.model.Response

import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComPageResult
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.PageEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class StatsPlayerPresenterImpl : BasePresenterImpl<StatsPlayerView>(), StatsPlayerPresenter {

    override fun loadPlayerOnlineData(steamGameId: String) {
        "hmApi/viewPlayerOnline.json".startGetRequest(
            addMac("steamGameId" to steamGameId),
            okCallback = object : JsonCallback<ComResult<PlayerDataEntity>>() {
                override fun onSuccess(response: Response<ComResult<PlayerDataEntity>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        // mView is nullable, so nothing is shown if no view is attached when the
                        // response arrives.
                        mView?.showPlayerData(it)
                    }
                }

                override fun onError(response: Response<ComResult<PlayerDataEntity>>?) {
                    super.onError(response)
                    mView?.showPlayerData(null)
                }
            })
    }

    /**
     * curPage is sent as text in the "page" parameter, and pageSize is always "20".
     */
    override fun loadPlayerMonthData(steamGameId: String, curPage: Int) {
        "hmApi/viewPlayerMonth.json".startGetRequest(
            addMac(
                "steamGameId" to steamGameId,
                "page" to "$curPage",
                "pageSize" to "20"
            ),
            okCallback = object : JsonCallback<ComPageResult<List<PlayerMonthDataEntity>>>() {
                override fun onSuccess(response: Response<ComPageResult<List<PlayerMonthDataEntity>>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        mView?.showPlayerMonthData(it)
                    }
                }

                override fun onError(response: Response<ComPageResult<List<PlayerMonthDataEntity>>>?) {
                    super.onError(response)
                    // Passing null tells the view that this page failed to load.
                    mView?.showPlayerMonthData(null)
                }
            })
    }
}
