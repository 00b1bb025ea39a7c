/*
 * Sends the two product-video requests through startRequest with addMac-wrapped parameters and
 * forwards the parsed results to the attached view, mView. getShortVideo calls setJustSee and
 * initViewState on every successful response. It calls setTotalPage when pages is present, then
 * one of three list callbacks chosen by loadMore. getShortVideoMerge calls showMerge only for a
 * non-empty list. The error callbacks do nothing beyond the base JsonCallback handling. Because
 * mView is accessed with ?., each view call is skipped when no view is attached.
 */
package net.dalmefen.fragment.videoproduct

import com.lzy.okgo.model.Response

import net.dalmefen.activity.videopersoncenter.UserShortVideoResult
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.addMac

class ProductVideoPresenterImpl : BasePresenterImpl<ProductVideoContract.ProductVideoView>(),
    ProductVideoContract.ProductVideoPresenter {

    /**
     * The token argument is not sent; the request carries LoginManager.getToken() instead.
     * loadMore is not sent either and only selects the view callback locally.
     */
    override fun getShortVideo(type: String, page: String, authorid: String, pageSize: String, loadMore: Int, token: String, shortVideoId: String) {
        startRequest(
            "getUserShortVideo",
            addMac("type" to type, "page" to page, "authorid" to authorid, "pageSize" to pageSize, "token" to LoginManager.getToken(), "shortVideoId" to shortVideoId),
            callback = object : JsonCallback<ComResult<UserShortVideoResult>>() {
                override fun onSuccess(response: Response<ComResult<UserShortVideoResult>>?) {
                    super.onSuccess(response)
                    LogUtil.i(TAG, "getUserInformation result:" + response?.body())
                    val result = response?.body()?.result
                    // A missing isNow or rowno is passed as an empty string, so the view always
                    // gets non-null values.
                    mView?.setJustSee(result?.isNow?:"",result?.rowno?:"")
                    // A missing result or count is treated like a count of 0.
                    // A count of 0 reports an empty state.
                    if ((result?.count?.compareTo(0) ?: 0) > 0) {
                        mView?.initViewState(true)
                    } else {
                        mView?.initViewState(false)
                    }
                    // When pages is absent, setTotalPage is not called and the view keeps its
                    // previous total.
                    result?.pages?.let {
                        mView?.setTotalPage(it)
                    }
                    // A null shortVideos skips every list callback, although initViewState has
                    // already run. For example, loadMore 2 with a list present goes to the else
                    // branch and calls refreshVideo.
                    result?.shortVideos?.let {
                        when (loadMore) {
                        //初始化数据
                            0 -> {
                                mView?.showVideo(it)
                            }
                        //加载更多
                            1 -> {
                                mView?.addVideo(it)
                            }
                        //下拉刷新
                            else -> {
                                mView?.refreshVideo(it)
                            }
                        }

                    }


                }

                override fun onError(response: Response<ComResult<UserShortVideoResult>>?) {
                    super.onError(response)
                    val result = response?.exception is MyException
                }
            }
        )
    }


    //接口获得 显示合辑
    override fun getShortVideoMerge(type: String, authorid: String) {
        startRequest(
            "getShortVideoMerge",
            addMac("token" to LoginManager.getToken(), "type" to type, "authorId" to authorid),
            callback = object : JsonCallback<ComResult<MutableList<MergenBean>>>() {

                override fun onSuccess(response: Response<ComResult<MutableList<MergenBean>>>?) {
                    super.onSuccess(response)
                    LogUtil.i(TAG, "getUserInformation result:" + response?.body())
                    val result = response?.body()?.result
                    // A null or empty list makes no view call, so the view keeps any collections
                    // it already shows.
                    if ((result?.size ?: 0) > 0) {
                        result?.let { mView?.showMerge(it) }

                    }
                }
                override fun onError(response: Response<ComResult<MutableList<MergenBean>>>?) {
                    super.onError(response)
                    val result = response?.exception is MyException
                }
            }
        )


    }


}
