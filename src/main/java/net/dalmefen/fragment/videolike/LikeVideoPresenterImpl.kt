package net.dalmefen.fragment.videolike

import com.lzy.okgo.model.Response

import net.dalmefen.activity.videopersoncenter.UserShortVideoResult
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.addMac

class LikeVideoPresenterImpl:BasePresenterImpl<LikeVideoContract.LikeVideoView>() ,LikeVideoContract.LikeVideoPresenter {

    override fun getShortVideo(type: String, page: String, authorid: String, pageSize: String, loadMore: Int, token: String) {
        val data = addMac("type" to type,
                "page" to page,
                "authorid" to authorid,
                "pageSize" to pageSize,
                "token" to token)

        startRequest("getUserShortVideo", data, callback = object : JsonCallback<ComResult<UserShortVideoResult>>() {
                override fun onSuccess(response: Response<ComResult<UserShortVideoResult>>?) {
                    super.onSuccess(response)
                    LogUtil.i(TAG, "getUserInformation result:" + response?.body())
                    var shortvideoResult = response?.body()?.result
                    // A missing result or list counts as empty; the empty view is not shown
                    // when a load-more page comes back empty.
                    if(shortvideoResult?.shortVideos?.size ?: 0 > 0){
                        mView?.initViewState(true)
                    }else if(loadMore != 1){
                        mView?.initViewState(false)
                    }
                    // If pages is absent, the previous total stays in place.
                    shortvideoResult?.pages?.let {
                        mView?.setTotalPage(it)
                    }
                    // A missing list leaves the shown videos untouched, while the view state above
                    // may already have been switched to empty.
                    shortvideoResult?.shortVideos?.let {
                        when(loadMore){
                            0 -> mView?.showVideo(it)
                            1 -> mView?.addVideo(it)
                            else -> mView?.refreshVideo(it)
                        }
                    }
                }

                // The server's message is shown, and a failed load-more lets the view ask for the
                // same page again.
                override fun onError(response: Response<ComResult<UserShortVideoResult>>?) {
                    super.onError(response)
                    (response?.exception as? MyException)?.let {
                        mView?.showToast(it.errorBean.message)
                    }
                    if (loadMore == 1) mView?.loadMoreFailed()
                }
            })
    }

}
