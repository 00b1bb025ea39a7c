/*
 * Drives a follow-feed screen by sending one named request per method through startRequest and, in
 * each JsonCallback override, handing the parsed result, or an empty call, to the matching method
 * on mView. Feed pages all come from the dynamicForAppHomePage endpoint in three modes: refresh
 * with an optional startTime, load-more from an endTime, and a center load that fills a gap at a
 * given list position. Refresh and center loads can append a type 3 marker entry holding two
 * times, so the view can later request the gap between them. Item actions (unfollow, not
 * interested, block, comment, like) report back by id or position. A successful comment chains
 * into dynamicRefresh to re-fetch that item. The only state kept is the load-more flag, which is
 * set before the request and cleared in onFinish.
 */
package net.dalmefen.fragment.newfollow

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

/**
 * Implements NewFollowContract's presenter on top of BasePresenterImpl, which supplies mView.
 * Every callback reaches the view through mView?., so a null view turns each view call into a
 * no-op.
 */
class NewFollowPresenterImpl: BasePresenterImpl<NewFollowContract.NewFollowView>(), NewFollowContract.NewFollowPresenter {
    /**
     * Guards dynamicForAppHomePage_loadmore against overlapping requests. It is true from the call
     * until that request's onFinish, and calls made in that window return at once.
     */
    private var isLoadmoreing = false
    /**
     * 关注动态刷新
     * @param endTime 加载到list的最末尾时间 下拉刷新传空
     * @param startTime 索引位置下的时间 下拉刷新传空
     */
    override fun dynamicForAppHomePage_refresh(endTime: String, startTime: String?) {
        // mView.let runs its block whether or not mView is null, so the request is sent either way
        // and only the view calls inside the callbacks are skipped.
        mView.let {
            // A null startTime is sent as an empty string, so the server always receives both time
            // keys.
            startRequest("dynamicForAppHomePage", params = addMac("token" to LoginManager.token,
                                                    "pageSize" to LoginManager.dynamicPageCount.toString(),
                                                    "endTime" to endTime,
                                                    "startTime" to (startTime?:""))
                ,callback = object : JsonCallback<ComResult<FollowPageEntity>>(){
                    override fun onSuccess(response: Response<ComResult<FollowPageEntity>>?) {
                        super.onSuccess(response)
                        // If the response, body or result is missing, the elvis branch runs and
                        // calls showDynamicsPage_refresh with no list.
                        response?.body()?.result?.let {
                            // A null totalPage counts as 0. A null, zero or one-page result
                            // therefore goes to the view unchanged, while totalPage 3 moves on to
                            // the marker check.
                            if ((it.totalPage ?: 0) <= 1){
                                mView?.showDynamicsPage_refresh(it.data)
                                return
                            }

                            //startTime 非空且不为 0 时,在末尾追加一条跳转用数据
                            if (!startTime.isNullOrBlank() && startTime != "0"){
                                // apply adds the marker to the parsed list in place and passes
                                // that same list object to the view. A null data list is passed on
                                // as null.
                                mView?.showDynamicsPage_refresh(it.data?.apply {
                                    // An empty list gets no marker because it has no anchor. If
                                    // every item has type 15, lastOrNull returns null and nothing
                                    // is added either.
                                    if (isNotEmpty()) {
                                        // Anchor the jump marker on the last item whose type is
                                        // not 15. The marker gets type 3 and a timestamp one below
                                        // that item, carries startTime in centerMoreStartTime and
                                        // the anchor's own timestamp as text in centerMoreEndTime,
                                        // the two times its load-more button sends. For example,
                                        // an anchor at 1000 gives a marker at 999 with
                                        // centerMoreEndTime "1000".
                                        lastOrNull { it.type != 15 }?.let { fmodel ->
                                            (this as MutableList<FollowModelEntity>).add(FollowModelEntity(type = 3,
                                                    timestamp = fmodel.timestamp - 1L,
                                                    centerMoreStartTime = startTime,
                                                    centerMoreEndTime = fmodel.timestamp.toString()))
                                        }
                                    }
                                })
                            }else mView?.showDynamicsPage_refresh(it.data)
                        }?:  mView?.showDynamicsPage_refresh()
                    }
                    // A request failure gives the view the same no-argument refresh call as a
                    // missing result.
                    override fun onError(response: Response<ComResult<FollowPageEntity>>?) {
                        super.onError(response)
                        mView?.showDynamicsPage_refresh()
                    }
                })
        }
    }

    /**
     * Load-more sends only endTime, with no startTime, and never adds a jump marker.
     */
    override fun dynamicForAppHomePage_loadmore(endTime: String) {
        // Drops the call while a previous load-more is still in flight. The flag is set before the
        // request is sent.
        if (isLoadmoreing)return
            isLoadmoreing = true
        mView.let {
            startRequest("dynamicForAppHomePage", params = addMac("token" to LoginManager.token,
                    "pageSize" to LoginManager.dynamicPageCount.toString(),
                    "endTime" to endTime)
                    ,callback = object : JsonCallback<ComResult<FollowPageEntity>>(){
                override fun onSuccess(response: Response<ComResult<FollowPageEntity>>?) {
                    super.onSuccess(response)
                    val backPage = response?.body()?.result
                    // Whenever a result was parsed, backPage.data is passed on, even when that
                    // list is null. A missing response, body or result, or a null view at check
                    // time, takes the no-argument branch.
                    if (response != null && response.body() != null && backPage != null && mView != null){
                        mView?.showDynamicsPage_loadmore(backPage.data)
                    }else mView?.showDynamicsPage_loadmore()
                }
                override fun onError(response: Response<ComResult<FollowPageEntity>>?) {
                    super.onError(response)
                    mView?.showDynamicsPage_loadmore()
                }

                // onFinish runs after both the success and the error path, so clearing the flag
                // here lets the next load-more through. Without it the guard would block every
                // later call.
                override fun onFinish() {
                    super.onFinish()
                    isLoadmoreing = false
                }
            })
        }
    }

    /**
     * 关注动态中间位置加载更多
     * @param endTime 加载到list的最末尾时间
     * @param startTime 索引位置下的时间
     */
    override fun dynamicForAppHomePage_centerloadmore(endTime: String, startTime: String, position: Int) {
        // position is not sent to the server. It only travels through the callbacks so the view
        // knows where the returned page belongs.
        mView.let {
            startRequest("dynamicForAppHomePage", params = addMac("token" to LoginManager.token,
                    "pageSize" to LoginManager.dynamicPageCount.toString(),
                    "endTime" to endTime,
                    "startTime" to startTime)
                    ,callback = object : JsonCallback<ComResult<FollowPageEntity>>(){
                override fun onSuccess(response: Response<ComResult<FollowPageEntity>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        // Here only totalPage exactly 1 skips the marker. A null or 0 totalPage
                        // still gets a marker when the list has an item whose type is not 15.
                        if (it.totalPage == 1){
                            mView?.showDynamicsPage_centerloadmore(position, it.data)
                            return
                        }
                        mView?.showDynamicsPage_centerloadmore(position, it.data?.apply {
                            if (isNotEmpty()) {
                                // Same marker as in refresh: type 3, anchor timestamp minus one,
                                // startTime in centerMoreStartTime, anchor timestamp as
                                // text in centerMoreEndTime.
                                lastOrNull { it.type != 15}?.let { fmodel ->
                                    (this as MutableList<FollowModelEntity>).add(FollowModelEntity(type = 3,
                                            timestamp = fmodel.timestamp - 1L,
                                            centerMoreStartTime = startTime,
                                            centerMoreEndTime = fmodel.timestamp.toString()))
                                }
                            }
                        })
                    }?:  mView?.showDynamicsPage_centerloadmore(position)
                }

                // A failure reports only the position, with no list.
                override fun onError(response: Response<ComResult<FollowPageEntity>>?) {
                    super.onError(response)
                    mView?.showDynamicsPage_centerloadmore(position)
                }
            })
        }
    }

    /**
     * 取消关注
     */
    override fun updateAuthorAttentionChat(companyId: String) {
        // Unfollowing sends type "0" with the author's id as companyIdB.
        mView.let {
            startRequest("updateAuthorAttentionChat", params = addMac("companyIdB" to companyId,
                                "type" to "0",
                                "token" to LoginManager.token),
                            token = true, callback = object : JsonCallback<SimpleResult>(){
                                override fun onSuccess(response: Response<SimpleResult>?) {
                                    super.onSuccess(response)
                                    response?.let {
                                        // Any non-null body counts as success, and the view
                                        // removes the entry by companyId. The SimpleResult fields
                                        // are not inspected.
                                        if (it.body() != null) mView?.unAttentionOrShield(companyId)
                                    }
                                }

                                override fun onError(response: Response<SimpleResult>?) {
                                    super.onError(response)
                                    val t = response?.exception
                                    // Only a MyException with a non-null message reaches the user,
                                    // as a toast. Any other failure shows nothing from here.
                                    if (t is MyException) {
                                        t.errorBean.message?.let { message ->
                                            mView?.showToast(message)
                                        }
                                    }
                                }
                            })
        }
    }

    /**
     * 对动态不感兴趣
     * @param id 动态的id
     */
    override fun uninterestedDynamic(id: String) {
        mView.let {
            // Sends target "1" with the item's id as targetId. On any non-null body the view is
            // told through uninterestedDynamic(id).
            startRequest("uninterestedDynamic", params = addMac("token" to LoginManager.token,
                    "target" to "1",
                    "targetId" to id), token = true, callback = object : JsonCallback<SimpleResult>(){
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    response?.let {
                        if (it.body() != null) mView?.uninterestedDynamic(id)
                    }
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    val t = response?.exception
                    if (t is MyException) {
                        t.errorBean.message?.let { message ->
                            mView?.showToast(message)
                        }
                    }
                }
            })
        }
    }

    /**
     * 拉黑用户
     * @param id 被拉黑用户的id
     */
    override fun shieldMember(id: String) {
        mView.let {
            // Blocking sends status "1" with the user's id as companyId. On success it reuses
            // unAttentionOrShield, the same view callback as unfollow, keyed by the blocked id.
            startRequest("shieldMember", params = addMac("token" to LoginManager.token, "status" to "1", "companyId" to id), token = true, callback = object : JsonCallback<SimpleResult>(){
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    response?.let {
                        if (it.body() != null) mView?.unAttentionOrShield(id)
                    }
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    val t = response?.exception
                    if (t is MyException) {
                        t.errorBean.message?.let { message ->
                            mView?.showToast(message)
                        }
                    }
                }
            })
        }
    }

    /**
     * 发表评论,成功后刷新该条动态
     * @param position FollowModelEntity Item 定位用
     */
    override fun addCommentUser(entity: FollowModelEntity, content: String, position: Int) {
        mView.let {
            // The comment is tied to the item through its resourceId, sent as fun_hep_id, and the
            // request shows a loading indicator.
            startRequest("addCommentUser", params = addMac("token" to LoginManager.token,
                                "content" to content,
                                "fun_hep_id" to entity.resourceId), is_show_loading = true, callback = object : JsonCallback<SimpleResult>(){
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        // On success the response body is not checked. The item is re-fetched
                        // right away through dynamicRefresh with the same position, so the updated
                        // entry reaches the view through dynamicRefreshResult.
                        dynamicRefresh(entity, position)
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)

                        val t = response?.exception
                        if (t is MyException){
                            t.errorBean.message?.let { message ->
                                mView?.showToast(message)
                            }
                        }
                    }
                })
        }
    }

    /**
     * 动态信息刷新
     */
    override fun dynamicRefresh(entity: FollowModelEntity, jumpOutItem: Int) {
        mView.let {
            // The entity's type, as text, and its resourceId select which item is fetched again.
            startRequest("dynamicRefresh", params = addMac("token" to LoginManager.token,
                    "type" to entity.type.toString(),
                    "resourceId" to entity.resourceId)
                , callback = object : JsonCallback<ComResult<FollowModelEntity>>(){
                    override fun onSuccess(response: Response<ComResult<FollowModelEntity>>?) {
                        super.onSuccess(response)
                        // A missing result and a request error both produce
                        // dynamicRefreshResult(null, jumpOutItem), so the view must accept a null
                        // model for that position.
                        response?.body()?.result?.let { model ->
                            mView?.dynamicRefreshResult(model, jumpOutItem)
                        }?: mView?.dynamicRefreshResult(null, jumpOutItem)
                    }

                    override fun onError(response: Response<ComResult<FollowModelEntity>>?) {
                        super.onError(response)
                        mView?.dynamicRefreshResult(null, jumpOutItem)
                    }
                })
        }
    }

    /**
     * 点赞操作
     */
    override fun collection(target: String, targetId:String, s: String, position: Int) {
        mView.let{
            // The status s is sent as given and, on success, echoed to RefreshResultlike with the
            // position, without reading the response body.
            startRequest("dynamic_collection", params = addMac("token" to LoginManager.token,
                        "target" to target.toString(),
                        "targetId" to targetId,
                        "status" to s),
                        token = true, callback = object : JsonCallback<ComResult<FollowModelEntity>>(){
                            override fun onSuccess(response: Response<ComResult<FollowModelEntity>>?) {
                                super.onSuccess(response)

                                mView?.RefreshResultlike(s, position)
                            }

                            // Errors get only the base JsonCallback handling, and the view is not
                            // called.
                            override fun onError(response: Response<ComResult<FollowModelEntity>>?) {
                                super.onError(response)
                            }
                        })
        }
    }

}
