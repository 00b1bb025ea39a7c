/*
 * Sends the publish screen's requests to the server and reports the results back to the attached
 * PublishView through mView: cover image uploads, new posts, replies and product reviews. Each
 * method starts one asynchronous request and returns at once. Results arrive later in callbacks,
 * and because these use mView?. nothing happens when no view is attached. The three form posts go
 * through startPostRequest with their pairs wrapped by addMac. Each of them turns a MyException in
 * the error response into a toast.
 */
package net.dalmefen.activity.publish

import android.os.Build

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import java.io.File

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.http.startPostRequest
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.addMac

class PublishPresenterImpl : BasePresenterImpl<PublishView>(), PublishPresenter {

    //上传封面图片
    override fun upfile(path: String) {
        val file = File(path)
        // The request is tagged with the file path, so it can be cancelled through OkGo by that
        // same path; the file goes as a multipart part named file.
        OkGo.post<ComResult<ThumbImageEntity>>("${LoginManager.communityPath}/file/upFileNew.json")
                .tag(path)
                .params("file", file)
                .isMultipart(true)
                .execute(object : JsonCallback<ComResult<ThumbImageEntity>>() {
                    override fun onSuccess(response: Response<ComResult<ThumbImageEntity>>?) {
                        // A body without a result still reaches the view as loadedCoverUrl(null),
                        // so every successful response produces exactly one callback.
                        var result = response?.body()?.result
                        if (result != null) {
                            mView?.loadedCoverUrl(result)
                        } else {
                            mView?.loadedCoverUrl(null)
                        }
                    }

                    override fun onError(response: Response<ComResult<ThumbImageEntity>>?) {
                        // Failures also report null, so the view cannot tell a failed upload from
                        // one that returned no result.
                        super.onError(response)
                        mView?.loadedCoverUrl(null)
                    }
                })

    }

    override fun releaseDynamic(uuid: String, title: String, oriContent: String, newContent: String, users: String, longitude: Double?, latitude: Double?, landmark: String?, videoInfo: VideoInfoBean?, quoteType: String, quoteId: String, modId: String, steamid: String) {
        // Nullable location fields become empty strings, e.g. a null longitude is sent as "" while
        // 120.5 is sent as "120.5". Only the cover URL is taken from videoInfo, and it is also
        // blank when videoInfo is null.
        startPostRequest(
                this, "dynamic/releaseDynamic.json",
                addMac(
                        "token" to LoginManager.token,
                        "title" to title,
                        "content" to oriContent,
                        "contentHyper" to newContent,
                        "quoteType" to quoteType,
                        "quoteId" to quoteId,
                        "users" to users,
                        "version" to LoginManager.curAppVersion.toString(),
                        "terminal" to "android",
                        "phoneModel" to Build.MODEL,
                        "longitude" to (longitude ?: "").toString(),
                        "latitude" to (latitude ?: "").toString(),
                        "landmark" to (landmark ?: ""),
                        "uuid" to uuid,
                        "coverPic" to (videoInfo?.coverUrl ?: ""),
                        "modId" to modId,
                        "steamid" to steamid
                ),
                isLoading = true,
                callback = object : JsonCallback<ComResult<StoryEntity>>() {
                    override fun onSuccess(response: Response<ComResult<StoryEntity>>?) {
                        // A success with no body or a null result does nothing, so the view gets
                        // neither a success call nor a toast in that case.
                        response?.body()?.let {
                            it.result?.let {
                                mView?.releaseDynamicSuccess(it)
                            }
                        }
                    }

                    override fun onError(response: Response<ComResult<StoryEntity>>?) {
                        super.onError(response)
                        // Only errors carried as MyException show a message; any other failure is
                        // left to the base callback's handling.
                        val exception = response?.exception
                        if (exception is MyException) {
                            mView?.showToast(exception.errorBean.message)
                        }
                    }

                    // onStart and onFinish bracket the request, so the dialog shown here is hidden
                    // once the request ends, on success or on error.
                    override fun onStart(request: Request<ComResult<StoryEntity>, out Request<Any,Request<*,*>>>?) {
                        super.onStart(request)
                        mView?.showProgressDialog()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                }
        )
    }

    override fun dynamicReply(uuid: String, oriContent: String, newContent: String, users: String, longitude: Double?, latitude: Double?, landmark: String?, videoInfo: VideoInfoBean?, target: String, targetId: String) {
        // Sends the same form as releaseDynamic but without the title, quote, mod and steamid
        // fields. target and targetId name what is being replied to.
        startPostRequest(
                this, "dynamic/dynamicReply.json",
                addMac(
                        "token" to LoginManager.token,
                        "content" to oriContent,
                        "contentHyper" to newContent,
                        "target" to target,
                        "targetId" to targetId,
                        "users" to users,
                        "version" to LoginManager.curAppVersion.toString(),
                        "terminal" to "android",
                        "phoneModel" to Build.MODEL,
                        "longitude" to (longitude ?: "").toString(),
                        "latitude" to (latitude ?: "").toString(),
                        "landmark" to (landmark ?: ""),
                        "uuid" to uuid,
                        "coverPic" to (videoInfo?.coverUrl ?: "")
                ),
                isLoading = true,
                callback = object : JsonCallback<ComResult<StoryEntity>>() {
                    override fun onSuccess(response: Response<ComResult<StoryEntity>>?) {
                        response?.body()?.let {
                            it.result?.let {
                                // A reply is reported through releaseDynamicSuccess, the same
                                // callback used for a new post.
                                mView?.releaseDynamicSuccess(it)
                            }
                        }
                    }

                    override fun onError(response: Response<ComResult<StoryEntity>>?) {
                        super.onError(response)
                        val exception = response?.exception
                        if (exception is MyException) {
                            mView?.showToast(exception.errorBean.message)
                        }
                    }

                    override fun onStart(request: Request<ComResult<StoryEntity>, out Request<Any,Request<*,*>>>?) {
                        super.onStart(request)
                        mView?.showProgressDialog()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                }
        )
    }

    /**
     * 发布商品评价
     */
    override fun addComment(orderNumber:String,newContent:String,score:String,attachmentUuid: String?) {
        // Unlike the two post methods, this passes no isLoading flag and does not override
        // onStart. A null attachmentUuid is sent as an empty string.
        startPostRequest(
                this, "shop/addComment.json",
                addMac(
                        "token" to LoginManager.token,
                        "orderNumber" to orderNumber,
                        "content" to newContent,
                        "score" to score.toString(),
                        "attachmentUuid" to (attachmentUuid ?: "")
                ),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        // Any non-null body counts as success, and the view only gets a signal,
                        // with no data from the response.
                        if(response?.body() == null){
                            return
                        }else{
                            mView?.releaseProductCommentSuccess()
                        }
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        val exception = response?.exception
                        if (exception is MyException) {
                            mView?.showToast(exception.errorBean.message)
                        }
                    }

                    override fun onFinish() {
                        // This runs after both success and error, so the progress dialog is hidden
                        // whatever the outcome.
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                }
        )
    }
}
