/*
 * Implements the mod detail presenter by sending one HTTP request per contract method and turning
 * each response into a call on the attached view. Each API request builds its parameters through
 * addMac with the LoginManager token, and its result is unwrapped from a ComResult or SimpleResult
 * body. Every view call goes through the nullable mView, so when no view is set the calls are
 * skipped. The download method is the exception: it uses OkGo directly and streams a file to disk
 * with no token.
 */
package net.dalmefen.activity.moddetail

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.application.LoginManager
import net.dalmefen.base.ComConnectPresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.communtyfauces.RewardCreateBean
import net.dalmefen.fragment.story.storyData
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.view.dynamicview.AttentionBean
import java.io.File

class ModDetailPresenterImpl : ComConnectPresenterImpl<ModDetailContract.ModDetailView>(), ModDetailContract.ModDetailPresenter {
    /**
     * The view gets showMod only when the response holds a non-null result; the progress dialog is
     * hidden in both the finish and the error callbacks.
     */
    override fun modInfo(modId: String) {
        startGetRequest("/modZone/modInfo.json", addMac(
                "modId" to modId,
                "token" to LoginManager.token
        ), callback = object : JsonCallback<ComResult<ModInfoEntrity>>() {
            override fun onSuccess(response: Response<ComResult<ModInfoEntrity>>?) {
                super.onSuccess(response)
                val resultEntity = response?.body()?.result
                resultEntity?.let {
                mView?.showMod(it)
                }
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }

            override fun onError(response: Response<ComResult<ModInfoEntrity>>) {
                super.onError(response)
                mView?.hideProgressDialog()
            }
        })
    }

    /**
     * Requests one page of comments for the mod, with a fixed page size of 15.
     */
    override fun getDynamicReply(modId: String, page: Int) {
        startGetRequest("modZone/modComment.json", addMac(
                "modId" to modId.toString(),
                "page" to page.toString(),
                "pageSize" to "15",
                "token" to LoginManager.token
        ), callback = object : JsonCallback<ComResult<storyData>>() {
            override fun onSuccess(response: Response<ComResult<storyData>>?) {
                super.onSuccess(response)
                val resultEntity = response?.body()?.result
                // A null result still reaches the view as showcom(null, page, false), so the view
                // hears back even when no data came.
                resultEntity?.let {
                    // The third argument tells whether more pages remain: page 2 with totalPage
                    // "5" gives true, and page 5 with totalPage "5" gives false.
                    mView?.showcom(resultEntity, page,page<Integer.parseInt(resultEntity.totalPage))
                }?:mView?.showcom(null,page,false)

            }

            override fun onError(response: Response<ComResult<storyData>>) {
                super.onError(response)
                mView?.hideProgressDialog()

            }
        })
    }


    /**
     * Sends the attention update for companyIdB with showLoading on. A null result and a request
     * error both reach the view as updateFollow(null), so the view must read null as no new state.
     */
    override fun updateAuthorAttentionChat(companyIdB: String, type: String) {

        startGetRequest("chat/updateAuthorAttentionChat.json", addMac(
                "companyIdB" to companyIdB.toString(),
                "type" to type.toString(),
                "token" to LoginManager.token
        ), showLoading = true, callback = object : JsonCallback<ComResult<AttentionBean>>() {

            override fun onSuccess(response: Response<ComResult<AttentionBean>>?) {
                super.onSuccess(response)

                response?.body()?.result?.let {
                    mView?.updateFollow(it)
                }?:let {
                    mView?.updateFollow(null)
                }

            }

            override fun onFinish() {
                super.onFinish()

            }

            override fun onError(response: Response<ComResult<AttentionBean>>) {
                super.onError(response)
                mView?.updateFollow(null)
            }
        })
    }

    override fun bookmarkPperation(gameFileId: String, isCollection: String) {
        startPostRequest("developer/addMyCollection.json", addMac(
                "token" to LoginManager.token,
                "gameFileId" to gameFileId,
                // isCollection is the current state ("1" bookmarked); the request asks for the other.
                "isCollection" to if (isCollection == "1") "2" else "1"
        ), callback = object : JsonCallback<ComResult<String>>() {
            override fun onStart(request: Request<ComResult<String>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
            }

            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                val body = response?.body()?.result
                // The view gets the state the request started from, not anything read from the
                // response.
                mView?.updateBookmake(isCollection)
            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)

            }


        })
    }

    /**
     * Fetches the reward options. The list reaches showRewen only when the result is non-null;
     * errors are left to the base callback.
     */
    override fun rewardConfig() {
        startGetRequest("modZone/rewardConfig.json", addMac(
                "token" to LoginManager.token
        ), callback = object : JsonCallback<ComResult<List<RewardCreateBean>>>() {
            override fun onSuccess(response: Response<ComResult<List<RewardCreateBean>>>?) {
                super.onSuccess(response)
                response?.body()?.result?.let {
                    mView?.showRewen(it)
                }
            }

            override fun onFinish() {
                super.onFinish()
            }

            override fun onError(response: Response<ComResult<List<RewardCreateBean>>>) {
                super.onError(response)
            }
        })
    }

    /**
     * Sends a reward of score for modId, and any non-null response body counts as success and
     * shows a toast.
     */
    override fun comUserReward(modId: String, score: String) {
        startGetRequest("modZone/reward.json", addMac(
                "token" to LoginManager.token,
               "modId" to modId.toString(),
                "score" to score.toString()
        ), callback = object : JsonCallback<SimpleResult>() {

            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                val body = response?.body()
                body?.let {
                    mView?.showToast("打赏成功")
                }
            }

            override fun onError(response: Response<SimpleResult>) {
                super.onError(response)
                // Only a MyException carries a server message to show; any other exception
                // produces no toast here.
                response.exception.takeIf { it is MyException }?.also {
                    val e = it as MyException
                    mView?.showToast(e.errorBean.message)
                }
            }
        })
    }

    /**
     * Sends the like status for modId. On success the view gets back the status that was sent, not
     * a value read from the response.
     */
    override fun collection(modId: String, status: String) {
        startGetRequest("modZone/modLike.json", addMac("token" to LoginManager.token,
                "modId" to modId.toString(),
                "status" to status.toString()),
                callback = object : JsonCallback<SimpleResult>() {

            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                val body = response?.body()
                body?.let {
                    mView?.changeLikeStatus(status)
                }
            }

            override fun onError(response: Response<SimpleResult>) {
                super.onError(response)
            }
        })
    }

    override fun moddownload(fileDownloadUrl: String?,path:String,filename:String) {
        // The target directory is created first, including any missing parents, so FileCallback
        // can write path/filename into it.
        var file=File(path)
        if (!file.exists()){
            file.mkdirs()
        }
        OkGo.get<File>(fileDownloadUrl)
                .execute(object : FileCallback(path,filename) {

                    // The completion toast is shown only when a response object arrives.
                    override fun onSuccess(response: Response<File>?) {
                        response?.also {
                            mView?.showToast("下载完成")
                        }
                    }

                    override fun downloadProgress(progress: Progress?) {
                        super.downloadProgress(progress)
                        // fraction runs from 0 to 1, and progress is only logged, never passed to
                        // the view.
                        LogUtil.d("进度："+(progress?.fraction))
                    }

                    override fun onError(response: Response<File>?) {
                        super.onError(response)
                        mView?.showToast("下载失败")
                    }

                    // The start toast is shown when the request begins, before any bytes arrive.
                    override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        mView?.showToast("开始下载")
                    }
                })
    }
}
