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

    /**
     * On success with a null result, the view is never called. On error, the view receives null.
     */
    override fun loadSaleRank(steamGameId: String, type: Int) {
        startGetRequest(
            "hmApi/saleRank.json",
            addMac("steamGameId" to steamGameId, "type" to type.toString()),
            callback = object : JsonCallback() {
                override fun onSuccess(response: Response<*>?) {
                    super.onSuccess(response)
                    // Unchecked cast: the body must already be a ComResult of this shape.
                    response?.body()?.let {
                        (it as ComResult<List<SaleRankEntity>>).result?.let { result ->
                            mView?.showSaleRankData(result)
                        }
                    }
                }

                override fun onError(response: Response<*>?) {
                    super.onError(response)
                    mView?.showSaleRankData(null)
                }
            })
    }

    /**
     * Page size is fixed at 20. An error hands the view null, which stops load-more.
     */
    override fun loadGloalSaleRank(steamGameId: String, page: Int) {
        startGetRequest(
            "hmApi/saleRankGlobal.json",
            addMac("steamGameId" to steamGameId, "page" to page.toString(), "pageSize" to "20"),
            callback = object : JsonCallback() {
                override fun onSuccess(response: Response<*>?) {
                    super.onSuccess(response)
                    // Unchecked cast: the body must already be a ComPageResult wrapping a
                    // PageEntity.
                    response?.body()?.let {
                        (it as ComPageResult<PageEntity<List<StatsGlobalSaleEntity>?>>).result?.let { result ->
                            mView?.showSaleRankGlobalData(result)
                        }
                    }
                }

                override fun onError(response: Response<*>?) {
                    super.onError(response)
                    mView?.showSaleRankGlobalData(null)
                }
            })
    }
}
