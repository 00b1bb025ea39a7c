/*
 * Implements the comment contract with POST requests built through addMac and answered via
 * JsonCallback. Comment requests identify the video by the target and targetId of the
 * NewTiktokBean given to the constructor. Results go to mView, and every call on it is
 * null-guarded. Both list calls ask for 15 items per page and report whether another page exists.
 */
package net.dalmefen.activity.videoplayer.videocomment

import android.os.Build
import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.story.storyData
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class VideoCommentPresenterImpl(val entity: NewTiktokBean) : VideoCommentPresenter, BasePresenterImpl<VideoCommentView>() {

    override fun listDynamicGameInfo(type: String, page: Int) {
        startRequest("listDynamicGameInfo",
            addMac(
                "title" to "GTA5(Steam)",
                "type" to type,
                "page" to page.toString(),
                "pageSize" to "15"
            ),
            isPost = true, callback = object : JsonCallback<ComResult<storyData>>() {
                override fun onSuccess(response: Response<ComResult<storyData>>?) {
                    super.onSuccess(response)
                    // hasMore is page < totalPage, so page 2 of 5 gives true and page 5 of 5 gives
                    // false. A success with no result calls nothing on the view, unlike
                    // getCommentList.
                    response?.body()?.result?.let {
                        mView?.showStory(it, page, page < it.totalPage.toInt())
                    }
                }

                override fun onError(response: Response<ComResult<storyData>>) {
                    super.onError(response)
                    // On failure the progress dialog is hidden and the view gets null with hasMore
                    // false, so paging stops.
                    mView?.hideProgressDialog()
                    mView?.showStory(null, page, false)
                }
            }
        )
    }

    override fun getCommentList(mType: String, page: Int) {
        startRequest("video_commentList",
            addMac(
                "token" to LoginManager.token,
                "target" to entity.target.toString(),
                "targetId" to entity.targetId.toString(),
                "replyType" to mType,
                "page" to page.toString(),
                "pageSize" to "15"
            ),
            isPost = true, callback = object : JsonCallback<ComResult<storyData>>() {
                override fun onSuccess(response: Response<ComResult<storyData>>?) {
                    super.onSuccess(response)
                    // This local entity is the response body and shadows the constructor's entity
                    // inside the callback.
                    val entity = response?.body()
                    entity?.result?.let {
                        mView?.showStory(it, page, page < it.totalPage.toInt())
                    } ?: mView?.showStory(null, page, false)
                }

                override fun onError(response: Response<ComResult<storyData>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    mView?.showStory(null, page, false)
                }

                // OkGo calls onFinish after either success or error, so getCommentListFinish runs
                // once per request whatever the outcome.
                override fun onFinish() {
                    super.onFinish()
                    mView?.getCommentListFinish()
                }
            }
        )
    }

    override fun addComment(commentContent: String) {
        startRequest("dynamic_dynamicReply",
            addMac(
                "token" to LoginManager.token,
                "content" to commentContent,
                "target" to entity.target.toString(),
                "targetId" to entity.targetId.toString(),
                "version" to LoginManager.appverioncode.toString(),
                "terminal" to "Android",
                "phoneModel" to Build.MODEL
            ),
            isPost = true, callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    // Any non-null body counts as success, and the result inside SimpleResult is
                    // not inspected here. Without an onError override, a failed post does not
                    // notify the view.
                    if (response != null && response.body() != null) {
                        mView?.addCommentSuccess()
                    }
                }
            }
        )
    }
}
