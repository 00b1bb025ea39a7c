/*
 * Sends GET requests for the good-comment stats sheet and passes the results to the attached view
 * through mView. On success, the unwrapped result reaches the view only when both the body and its
 * result are non-null. On error, the view receives null, which it treats as a failed load. The
 * header request and the paged list request are independent calls, and the fragment chains the
 * second after the first.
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

class StatsCommentPresenterImpl : BasePresenterImpl<StatsCommentView>(), StatsCommentPresenter {
    /**
     * 自己统计的好评率数据
     */
    override fun loadGoodComments(steamGameId: String) {
        // A successful response with no body or result makes no view call, so the empty view keeps
        // its current state.
        startGetRequest("hmApi/goodComment.json", addMac("steamGameId" to steamGameId),
                callback = object : JsonCallback<ComResult<GoodCommentEntity?>>() {
                    override fun onSuccess(response: Response<ComResult<GoodCommentEntity?>>?) {
                        super.onSuccess(response)

                        response?.body()?.result?.let { item ->
                            mView?.showGoodCommentData(item)
                        }
                    }

                    override fun onError(response: Response<ComResult<GoodCommentEntity?>>?) {
                        super.onError(response)

                        // Null makes the fragment show its empty state and skip the list request.
                        mView?.showGoodCommentData(null)
                    }
                })
    }

    /**
     * 手动配置的好评率
     */
    override fun loadGoodCommentGlobal(steamGameId: String, curPage: Int) {
        // The page number from the fragment is sent as text together with a fixed pageSize of 20.
        startGetRequest("hmApi/goodCommentGlobal.json", addMac("steamGameId" to steamGameId, "page" to curPage.toString(), "pageSize" to "20"),
                callback = object : JsonCallback<ComPageResult<List<GoodCommentGlobalEntity>>>() {
                    override fun onSuccess(response: Response<ComPageResult<List<GoodCommentGlobalEntity>>>?) {
                        super.onSuccess(response)

                        // A missing body or result makes no view call here, so the fragment's
                        // isLoadingMore stays true and enableLoadMore stays false until another
                        // list response arrives.
                        response?.body()?.result?.let { item ->
                            mView?.showGoodCommentGlobalData(item)
                        }
                    }

                    override fun onError(response: Response<ComPageResult<List<GoodCommentGlobalEntity>>>?) {
                        super.onError(response)

                        // Null makes the fragment clear the list and stop paging, or keep it after a failed load-more.
                        mView?.showGoodCommentGlobalData(null)
                    }
                })
    }
}
