/*
 * Sends the detail screen's network calls through startGetRequest and forwards each decoded reply
 * to the attached view. Each method builds its query with addMac from its arguments plus the
 * current LoginManager token, then passes an anonymous JsonCallback whose onSuccess unwraps the
 * ComResult or SimpleResult body and calls the matching view method. The view is reached through
 * mView with safe calls, so replies that arrive while no view is attached are dropped. Error
 * handling differs per call: some hide the progress dialog, one shows an empty state, one shows a
 * server message, and the rest only call the base handler.
 */
package net.dalmefen.activity.dynamic

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.activity.dynamic.DynamicDetailContract.DynamicDetailPresenter
import net.dalmefen.activity.dynamic.DynamicDetailContract.DynamicDetailView
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.communtyfauces.RewardCreateBean
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.storyData
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class DynamicDetailPresenterImpl : BasePresenterImpl<DynamicDetailView>(), DynamicDetailPresenter {
    /**
     * Loads a single post; a body whose result is missing still reaches the view as
     * showStory(null), so the view decides how to render that case.
     */
    override fun getDynamicInfoNew(target: String, targetId: String) {
        startGetRequest("dynamic/getDynamicInfoNew.json",
            addMac("target" to target,
                "targetId" to targetId,
                "token" to LoginManager.token),
            null, null, null, true, null, object :  JsonCallback<ComResult<StoryEntity>>() {

                override fun onSuccess(response: Response<ComResult<StoryEntity>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        mView?.showStory(it)
                    }?:let {
                        mView?.showStory(null)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // onFinish hides the progress dialog after both success and failure, so the
                    // view's spinner does not stay up.
                    mView?.hideProgressDialog()
                }

                override fun onError(response: Response<ComResult<StoryEntity>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    // On failure the dialog is hidden here as well, and the view is told to show
                    // its no-data state.
                    mView?.shownodata()
                }
            })
    }

    override fun getDynamicReply(target: String, targetId: String, page: Int) {
        startGetRequest("dynamic/getDynamicReply.json",
            addMac("target" to target,
                "targetId" to targetId,
                "page" to page.toString(),
                "pageSize" to "15",
                "token" to LoginManager.token),
            null, null, null, true, null, object : JsonCallback<ComResult<storyData>>() {

                override fun onSuccess(response: Response<ComResult<storyData>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        // The third argument is true only while page is below totalPage: page 2 of
                        // 3 gives true, and page 3 of 3 gives false. A missing result passes null
                        // and false.
                        mView?.showcom(it, page, page<it.totalPage.toInt())
                    } ?: let {
                        mView?.showcom(null, page, false)
                    }
                }
                override fun onError(response: Response<ComResult<storyData>>) {
                    super.onError(response)
                    // Failures only hide the dialog, so the view gets no showcom call for that
                    // page.
                    mView?.hideProgressDialog()
                }
            })
    }

    override fun bookmarkPperation(status: String, target: String, targetId: String) {
        startGetRequest("/user/bookmarkPperation.json",
            addMac("token" to LoginManager.token,"status" to status,"target" to target,"targetId" to targetId),
            null, null, null, true, null, object : JsonCallback<ComResult<String?>>(){

                override fun onStart(request: Request<ComResult<String?>, out Request<Any, Request<*, *>>>) {
                    super.onStart(request)
                }

                override fun onSuccess(response: Response<ComResult<String?>>?) {
                    super.onSuccess(response)
                    // A missing response or body yields null, which falls to the else branch. Only
                    // the exact string "1" counts as bookmarked, and the view receives the state
                    // as the string "true" or "false".
                    val result = if (response==null || response.body()==null) null else response.body()!!.result
                    if (result == "1") {
                        mView?.updateBookmake("true")
                    } else {
                        mView?.updateBookmake("false")
                    }
                }
                override fun onError(response: Response<ComResult<String?>>?) {
                    super.onError(response)
                }
            })
    }

    override fun collection(target: String, targetId: String,status:String) {
        startGetRequest("dynamic/collection.json",
            addMac("token" to LoginManager.token,"target" to target,"targetId" to targetId,"status" to status),
            null, null, null, true, null, object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    if (response!=null && response.body()!=null) {
                        // The view is told to apply the requested status as soon as any body
                        // arrives; the body's content is not inspected.
                        mView?.changeLikeStatus(status)
                    }
                }

                override fun onError(response: Response<SimpleResult>) {
                    super.onError(response)
                }
            })
    }

    override fun rewardConfig() {
        startGetRequest("user/rewardConfig.json",
            addMac("token" to LoginManager.token),
            null, null, null, true, null, object :  JsonCallback<ComResult<List<RewardCreateBean>>>() {
                override fun onSuccess(response: Response<ComResult<List<RewardCreateBean>>>?) {
                    super.onSuccess(response)
                    (response?.body() as ComResult<*>?)?.result?.let {
                        mView?.showRewen(it as List<RewardCreateBean>)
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

    override fun comUserReward(target: String, targetId: String, score: String) {
        startGetRequest("user/reward.json",
            addMac("token" to LoginManager.token,"target" to target,"targetId" to targetId,"score" to score),
            null, null, null, true, null, object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    if (response!=null && response.body()!=null) {
                        // A non-null body is taken as success, and a fixed toast text is shown.
                        mView?.showToast("打赏成功")
                    }
                }

                override fun onError(response: Response<SimpleResult>) {
                    super.onError(response)
                    // Only errors carrying a MyException reach the user, shown with the message
                    // from its errorBean; other failures show nothing.
                    if (response.exception is MyException){
                        (response.exception as? MyException)?.let {
                            mView?.showToast(it.errorBean.message)
                        }
                    }
                }
            })
    }
}
