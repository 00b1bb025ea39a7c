/*
 * Implements the three loads as GET requests whose parameters, including the current LoginManager
 * token, pass through addMac, then hands the parsed result to the attached view. Each callback
 * forwards the body's result on success and null on error, so the view must read null as nothing
 * loaded. gameRecommend and gameRecommendMore hit the same endpoint with the same parameters and
 * differ only in which view method receives the list. Views are reached through mView with safe
 * calls, so a response that arrives while mView is null is dropped.
 */
package net.dalmefen.fragment.videos

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComPageResult
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.PageEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class MarketSubGamePresenterImpl : BasePresenterImpl<MarketSubGameView>(), MarketSubGamePresenter {

    /**
     * excludeIds is sent as given; isNew is not sent and is only echoed back to showRecomGames
     * with the result.
     */
    override fun gameRecommend(pageSize: Int, excludeIds: String, isNew: Boolean) {
        startGetRequest(
                "shop/gameRecommend.json",
                addMac(
                                "token" to LoginManager.token,
                                "pageSize" to pageSize.toString(),
                                "excludeIds" to excludeIds
                ),
                callback = object : JsonCallback<ComResult<MutableList<MarketRecomGameEntity>>>() {
                    override fun onSuccess(response: Response<ComResult<MutableList<MarketRecomGameEntity>>>) {
                        super.onSuccess(response)
                        // A success whose body carries a null result is passed on as null, the
                        // same as an error.
                        var bList = ((response.body() as ComResult<*>).result) as MutableList<MarketRecomGameEntity>?
                        if(bList!=null) {
                            mView?.showRecomGames(bList, isNew)
                        } else {
                            mView?.showRecomGames(null, isNew)
                        }
                    }

                    override fun onError(response: Response<ComResult<MutableList<MarketRecomGameEntity>>>) {
                        super.onError(response)
                        mView?.showRecomGames(null, isNew)
                    }
                }
        )
    }
    override fun gameRecommendMore(pageSize: Int, excludeIds: String) {
        startGetRequest(
            "shop/gameRecommend.json",
            addMac(
                "token" to LoginManager.token,
                "pageSize" to pageSize.toString(),
                "excludeIds" to excludeIds
            ),

            callback = object : JsonCallback<ComResult<MutableList<MarketRecomGameEntity>>>() {
                override fun onSuccess(response: Response<ComResult<MutableList<MarketRecomGameEntity>>>) {
                    super.onSuccess(response)
                    var bList = ((response.body() as ComResult<*>).result) as MutableList<MarketRecomGameEntity>?
                    if(bList!=null) {
                        mView?.showRecomGamesMore(bList)
                    } else {
                        mView?.showRecomGamesMore(null)
                    }
                }

                override fun onError(response: Response<ComResult<MutableList<MarketRecomGameEntity>>>) {
                    super.onError(response)
                    mView?.showRecomGamesMore(null)
                }
            }
        )
    }
    /**
     * The page size is fixed at 10; only the page number varies between calls.
     */
    override fun gameAmway(page: Int) {
        startGetRequest(
                "shop/gameAmway.json",
                addMac(
                        "token" to LoginManager.token,
                        "pageSize" to "10",
                        "page" to page.toString()
                ),
                callback = object : JsonCallback<ComPageResult<MutableList<MarketGameEntity>>>() {
                    override fun onSuccess(response: Response<ComPageResult<MutableList<MarketGameEntity>>>) {
                        super.onSuccess(response)
                        // The paged response's result is cast to PageEntity rather than to a bare
                        // list, so the view receives the whole PageEntity wrapper along with the
                        // games.
                        var bList = ((response.body() as ComPageResult<*>).result) as PageEntity<MutableList<MarketGameEntity>>?
                        if(bList!=null) {
                            mView?.showGameComments(bList)
                        } else {
                            mView?.showGameComments(null)
                        }
                    }

                    override fun onError(response: Response<ComPageResult<MutableList<MarketGameEntity>>>) {
                        super.onError(response)
                        mView?.showGameComments(null)
                    }
                }
        )
    }
}
