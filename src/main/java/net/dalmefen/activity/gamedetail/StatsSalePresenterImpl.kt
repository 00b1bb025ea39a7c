/*
 * Sends the two GET requests of the sales-ranking screen and hands their parsed results to the
 * attached view through mView. Rank data goes to showSaleRankData and each global page to
 * showSaleRankGlobalData. On error each method passes null, which the view treats as a failed
 * load.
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

class StatsSalePresenterImpl : BasePresenterImpl<StatsSaleView>(), StatsSalePresenter {

    override fun loadSaleRank(steamGameId: String, type: Int) {
        startGetRequest(
            "hmApi/saleRank.json",
            addMac("steamGameId" to steamGameId, "type" to type.toString()),
            callback = object : JsonCallback<ComResult<List<SaleRankEntity>>>() {
                override fun onSuccess(response: Response<ComResult<List<SaleRankEntity>>>?) {
                    super.onSuccess(response)
                    // A success with a null body or null result does not call the view at all, so
                    // the view keeps its previous state and no empty view is shown.
                    response?.body()?.let {
                        it.result?.let { result ->
                            mView?.showSaleRankData(result)
                        }
                    }
                }

                override fun onError(response: Response<ComResult<List<SaleRankEntity>>>?) {
                    super.onError(response)
                    mView?.showSaleRankData(null)
                }
            })
    }

    override fun loadGloalSaleRank(steamGameId: String, page: Int) {
        // Pages are fixed at 20 rows; page is the 1-based index the fragment tracks in curPage.
        startGetRequest(
            "hmApi/saleRankGlobal.json",
            addMac("steamGameId" to steamGameId, "page" to page.toString(), "pageSize" to "20"),
            callback = object : JsonCallback<ComPageResult<List<StatsGlobalSaleEntity>?>>() {
                // As with rank data, a missing body or result leaves the view untouched, so
                // enableLoadMore stays false and no further page is requested.
                override fun onSuccess(response: Response<ComPageResult<List<StatsGlobalSaleEntity>?>>?) {
                    super.onSuccess(response)
                    response?.body()?.let {
                        it.result?.let { result ->
                            mView?.showSaleRankGlobalData(result)
                        }
                    }
                }

                override fun onError(response: Response<ComPageResult<List<StatsGlobalSaleEntity>?>>?) {
                    super.onError(response)
                    mView?.showSaleRankGlobalData(null)
                }
            })
    }
}
