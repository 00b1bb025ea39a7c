/*
 * Sends GET requests for a community feed and hands each parsed result to the attached view. Each
 * public method builds a parameter map with addMac, always including the login token, and passes
 * it to startGetRequest with a JsonCallback typed to the expected ComResult payload. The callback
 * forwards that payload to one matching view method and hides the progress dialog in onFinish and
 * in onError. The two feed loads also save the whole page as JSON through
 * LoginManager.setDynamicFoucsData. Every view call goes through mView?, so a result that arrives
 * while no view is attached is dropped.
 */
package net.dalmefen.fragment.communtyfauces

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.story.RefStoryEntity
import net.dalmefen.fragment.story.storyData
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac
import net.dalmefen.view.dynamicview.RecommendUserBean
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean

class CommuntyFaucesPresenterImpl : BasePresenterImpl<CommuntyFaucesContract.CommuntyFaucesView>(),
    CommuntyFaucesContract.CommuntyFaucesPresenter {

    /**
     * Loads one page of followed-user stories with the page size fixed at 15, and reports it
     * through showStory.
     */
    override fun attention(page: Int, direction: String, timestamp: String, intoTime: String) {
        startGetRequest(
            "dynamic/attention.json",
            addMac(
                "page" to "$page",
                "pageSize" to "15",
                "direction" to "$direction",
                "timestamp" to "$timestamp",
                "intoTime" to "$intoTime",
                "token" to LoginManager.getToken()
            ), null, null, null,
            true, null,
            object : JsonCallback<ComResult<storyData>>() {
                override fun onSuccess(response: Response<ComResult<storyData>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        // Only a page with at least one item replaces the saved copy. For example,
                        // a result whose data has size 0 skips both writes but is still passed to
                        // showStory, so the previously saved page stays in place.
                        if (it.data.size > 0) {
                            LoginManager.setDynamicFoucsData("")
                            LoginManager.setDynamicFoucsData(
                                JSON.toJSONString(
                                    it
                                )
                            )
                        }
                        // If the response, its body or its result is null, the elvis branch calls
                        // showStory(null) instead.
                        mView?.showStory(it)
                    } ?: mView?.showStory(null)
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }

                // On failure only the dialog is hidden; unlike the user and tag loads, no show
                // method is called here.
                override fun onError(response: Response<ComResult<storyData>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                }
            })
    }

    /**
     * Uses the same endpoint and parameters as attention, but reports through showupdateStory and
     * saves the result without checking its size.
     */
    override fun upattention(page: Int, direction: String, timestamp: String, intoTime: String) {
        startGetRequest(
            "dynamic/attention.json",
            addMac(
                "page" to "$page",
                "pageSize" to "15",
                "direction" to "$direction",
                "timestamp" to "$timestamp",
                "intoTime" to "$intoTime",
                "token" to LoginManager.getToken()
            ), null, null, null,
            true, null,
            object : JsonCallback<ComResult<storyData>>() {
                override fun onSuccess(response: Response<ComResult<storyData>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        // This write runs even for an empty page, so an empty update overwrites
                        // the saved copy, unlike in attention.
                        LoginManager.setDynamicFoucsData(
                            JSON.toJSONString(
                                it
                            )
                        )
                        mView?.showupdateStory(it)
                    } ?: mView?.showupdateStory(null)
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }

                override fun onError(response: Response<ComResult<storyData>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                }
            })
    }

    /**
     * Fetches a single entry identified by target and targetId. position is not sent to the
     * server; the callback keeps it and returns it with the entry so the view knows which row to
     * replace.
     */
    override fun dynamicRefresh(target: String, targetId: String, position: Int) {
        startGetRequest(
            "dynamic/dynamicRefresh.json",
            addMac(
                "target" to "$target",
                "targetId" to "$targetId",
                "token" to LoginManager.getToken()
            ), null, null, null,
            true, null,
            object : JsonCallback<ComResult<RefStoryEntity>>() {
                override fun onSuccess(response: Response<ComResult<RefStoryEntity>>?) {
                    super.onSuccess(response)
                    // A null response, body or result produces no view call at all. The row then
                    // keeps its old content.
                    response?.body()?.result?.let {
                        mView?.showupdateItem(it, position)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }

                override fun onError(response: Response<ComResult<RefStoryEntity>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                }
            })
    }

    /**
     * Here position is sent to the server as a request parameter, not kept for the view as in
     * dynamicRefresh.
     */
    override fun recommendUserNew(position: String) {
        startGetRequest(
            "chat/recommendUserNew.json",
            addMac(
                "token" to LoginManager.getToken(),
                "position" to position
            ), null, null, null,
            true, null,
            object : JsonCallback<ComResult<List<RecommendUserBean>>>() {
                override fun onSuccess(response: Response<ComResult<List<RecommendUserBean>>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        // A missing result and a failed request both reach the view as
                        // showcommUser(null), so the view cannot tell them apart.
                        mView?.showcommUser(it)
                    } ?: mView?.showcommUser(null)
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }

                override fun onError(response: Response<ComResult<List<RecommendUserBean>>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    // Reporting null on error lets the view end its waiting state for the
                    // recommended-user block even when the request fails.
                    mView?.showcommUser(null)
                }
            })
    }

    /**
     * Same pattern as recommendUserNew, but for topics. The "$position" template yields the same
     * string that was passed in.
     */
    override fun interestedTopic(position: String) {
        startGetRequest(
            "dynamic/interestedTopic.json",
            addMac(
                "token" to LoginManager.getToken(),
                "position" to "$position"
            ), null, null, null,
            true, null,
            object : JsonCallback<ComResult<List<HotTopicListBean>>>() {
                override fun onSuccess(response: Response<ComResult<List<HotTopicListBean>>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        mView?.showcommTag(it)
                    } ?: mView?.showcommTag(null)
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }

                override fun onError(response: Response<ComResult<List<HotTopicListBean>>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    // As with the user list, a failure is reported as showcommTag(null), the same
                    // call a missing result makes.
                    mView?.showcommTag(null)
                }
            })
    }
}
