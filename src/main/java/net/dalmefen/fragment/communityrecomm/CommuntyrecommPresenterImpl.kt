/*
 * Implements the community recommendation presenter by issuing one GET request per method and
 * routing each parsed result to the view. Every request shows a progress dialog, and every
 * callback hides it in onFinish; onError hides it as well. A missing body or result reaches the
 * view as null, except in dynamicRefresh, where it produces no view call. Only recommend writes
 * shared state, caching non-empty feed pages as JSON in LoginManager.
 */
package net.dalmefen.fragment.communityrecomm

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.communityrecomm.CommuntyrecommContract.CommuntyrecommPresenter
import net.dalmefen.fragment.communityrecomm.CommuntyrecommContract.CommuntyrecommView
import net.dalmefen.fragment.communtyfauces.StoryListData
import net.dalmefen.fragment.story.RefStoryEntity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac
import net.dalmefen.utils.getUUID
import net.dalmefen.view.dynamicview.RecommendUserBean

/**
 * 社区推荐
 */
class CommuntyrecommPresenterImpl : BasePresenterImpl<CommuntyrecommView>() , CommuntyrecommPresenter{
    /**
     * 推荐
     */
    override fun recommend(isrefresh: Boolean, lastWeight: String) {
        // A device id from getUUID is sent only when the token is the empty string; otherwise
        // localDeviceId is sent empty.
        val params = addMac("token" to LoginManager.token, "lastWeight" to lastWeight ,"localDeviceId" to if(LoginManager.token == ""){getUUID()} else {""})
        startGetRequest("dynamic/recommend3213.json", params, showProgressDialog = true, callBack = object : JsonCallback<ComResult<MutableList<StoryEntity>>>(){
            override fun onSuccess(response: Response<ComResult<MutableList<StoryEntity>>>?) {
                super.onSuccess(response)
                // A non-empty list is cached and then shown, while an empty list, a missing result
                // or a missing body all give the view null, so it cannot tell these cases apart.
                response?.body()?.result?.let{
                    if(it.size>0){
                        // Each call overwrites the previous cache, so it holds only the latest
                        // non-empty page, wrapped in StoryListData.
                        LoginManager.dynamiccommuntyData = JSON.toJSONString(StoryListData(it))
                        mView?.showStory(it, isrefresh )
                    }else{
                        mView?.showStory(null, isrefresh )
                    }
                } ?: mView?.showStory(null, isrefresh)
            }

            override fun onFinish() {
                super .onFinish()
                // The elvis return only takes effect when mView is null or the call yields null.
                mView?.hideProgressDialog()?:return
            }

            override fun onError(response: Response<ComResult<MutableList<StoryEntity>>>) {
                super.onError(response)
                mView?.hideProgressDialog()?:return
                // If mView is null, the return on the line above ends the method before this line
                // runs.
                mView?.showStory(null, isrefresh)?:return
            }
        })
    }

    override fun hongHot() {
        // The hot list takes no paging or position argument; only the token is sent.
        val params = addMac("token" to LoginManager.token)
        startGetRequest("dynamic/hongHot.json", params, showProgressDialog = true, callBack = object : JsonCallback<ComResult<MutableList<HotTagEntity>>>(){
            override fun onSuccess(response: Response<ComResult<MutableList<HotTagEntity>>>?) {
                super.onSuccess(response)
                response?.body()?.result?.let{
                    mView?.showhotTag(it)
                } ?: mView?.showhotTag(null)
            }

            override fun onFinish() {
                super .onFinish()
                mView?.hideProgressDialog()?:return
            }

            override fun onError(response: Response<ComResult<MutableList<HotTagEntity>>>) {
                super.onError(response)
                mView?.hideProgressDialog()?:return
                // On error the view receives null, the same signal as a success with no result.
                mView?.showhotTag(null) ?: return

            }
        })
    }

    override fun interestedTopic(position: String) {
        // position is sent as a string parameter, and the reply is delivered to showcommTag.
        val params = addMac("token" to LoginManager.token,"position" to position)
        startGetRequest("dynamic/interestedTopic.json", params, showProgressDialog = true, callBack = object : JsonCallback<ComResult<MutableList<HotTopicListBean>>>(){
            override fun onSuccess(response: Response<ComResult<MutableList<HotTopicListBean>>>?) {
                super.onSuccess(response)
                response?.body()?.result?.let{
                    mView?.showcommTag(it)
                } ?: mView?.showcommTag(null)
            }

            override fun onFinish() {
                super .onFinish()
                mView?.hideProgressDialog()?:return
            }

            override fun onError(response: Response<ComResult<MutableList<HotTopicListBean>>>) {
                super.onError(response)
                mView?.hideProgressDialog()?:return
                mView?.showcommTag(null) ?: return

            }
        })
    }

    override fun recommendUserNew(position: String) {
        val params = addMac("token" to LoginManager.token,"position" to position)
        // Unlike the other requests, this one goes to the chat endpoint group; its result goes to
        // showcommUser.
        startGetRequest("chat/recommendUserNew.json", params, showProgressDialog = true, callBack = object : JsonCallback<ComResult<MutableList<RecommendUserBean>>>(){
            override fun onSuccess(response: Response<ComResult<MutableList<RecommendUserBean>>>?) {
                super.onSuccess(response)
                response?.body()?.result?.let{
                    mView?.showcommUser(it)
                } ?: mView?.showcommUser(null)
            }

            override fun onFinish() {
                super .onFinish()
                mView?.hideProgressDialog()?:return
            }

            override fun onError(response: Response<ComResult<MutableList<RecommendUserBean>>>) {
                super.onError(response)
                mView?.hideProgressDialog()?:return
                mView?.showcommUser(null) ?: return

            }
        })
    }

    /**
     * 动态刷新
     */
    override fun dynamicRefresh(target:String,targetId:String,position:Int) {
        // target and targetId identify the item to reload, and the token is sent as in the other
        // requests.
        val params = addMac("target" to target,"targetId" to targetId,"token" to LoginManager.token)
        startGetRequest("dynamic/dynamicRefresh.json", params, showProgressDialog = true, callBack = object : JsonCallback<ComResult<RefStoryEntity>>(){
            override fun onSuccess(response: Response<ComResult<RefStoryEntity>>?) {
                super.onSuccess(response)
                // A null response or a null result makes no view call, so the row keeps its old
                // content; only a present RefStoryEntity reaches showupdateItem, together with the
                // original position.
                if (response!=null){
                    val refstory = response.body()?.result
                    refstory?.let{
                        mView?.showupdateItem(it,position) ?: return
                    }
                    return
                }
            }

            override fun onFinish() {
                super .onFinish()
                mView?.hideProgressDialog()?:return
            }

            override fun onError(response: Response<ComResult<RefStoryEntity>>) {
                super.onError(response)
                // Errors only hide the dialog, and the view is not told that the refresh failed.
                mView?.hideProgressDialog()?:return

            }
        })
    }
}
