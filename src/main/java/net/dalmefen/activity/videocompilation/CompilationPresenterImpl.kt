/*
 * Sends a POST for one page of a merge's videos and routes the result to the view. On success it
 * sets the total page and count first, then the header data, then the list. A refreshstate of 0
 * replaces the list, and any other value appends to it.
 */
package net.dalmefen.activity.videocompilation

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class CompilationPresenterImpl : BasePresenterImpl<CompilationView>(), CompilationPresenter {


    override fun getShortVideoMergeListById(shortVideoMergeId: String, page: String, pageSize: String, authorId: String, type: String, refreshstate: Int) {

    }

    /**
     * 根据集合id获取集合中的短视频分页列表
     */
    override fun listVideoByMergeId(shortVideoMergeId: String, page: String, pageSize: String, refreshstate: Int) {
        // The request carries the merge id, page, page size and the login token, wrapped by
        // addMac.
        startRequest("video_listVideoByMergeId", addMac("mergeId" to shortVideoMergeId, "page" to page, "pageSize" to pageSize, "token" to LoginManager.token),
                isPost = true, callback = object : JsonCallback<ComResult<MergeBean>>() {
                    override fun onSuccess(response: Response<ComResult<MergeBean>>?) {
                        super.onSuccess(response)
                        var data = response?.body()?.result

                        data?.let {
                            // A null totalPage becomes 0, which stops any later load-more.
                            mView?.setTotalPage(it.totalPage ?: 0, it.count.toString())
                            it.otherData?.let { mView?.initData(it) }
                            it.data?.let {
                                // An empty page on refresh is skipped, so the old list stays. An
                                // empty load-more still calls addNews with no items. A null list
                                // skips both calls.
                                if (it.isNotEmpty() || refreshstate != 0) {
                                    if (refreshstate == 0) {
                                        mView?.refreshNews(it)
                                    } else {
                                        mView?.addNews(it)
                                    }
                                }
                            }
                        }
                    }

                    // The list is left as it was; the server's message is shown, and a failed
                    // load-more lets the view ask for the same page again.
                    override fun onError(response: Response<ComResult<MergeBean>>) {
                        super.onError(response)
                        val e = response.exception
                        // Only a MyException has a server message to show; other errors show
                        // nothing.
                        if (e is MyException) {
                            mView?.showToast(e.errorBean.message)
                        }
                        if (refreshstate != 0) mView?.loadMoreFailed()
                    }
                })
    }
}
