/*
 * Presents short-video lists and actions by sending HTTP requests through startRequest, with
 * addMac applied to the parameters, and passing the unwrapped results to the attached view. Most
 * list loaders call the same "videoVideos" API and differ only in which keys they send, such as
 * type, keyword, id or companyId. Each request gets its own anonymous JsonCallback: onSuccess
 * reads ComResult.result and treats a null body or result as "no data", and onError usually shows
 * an empty result. Some requests show a progress dialog in onStart and hide it in onFinish. The
 * only state kept between calls is the recent-id list that loadvideoVideos fills.
 */
package net.dalmefen.fragment.videos

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.activity.videocompilation.MergeBean
import net.dalmefen.activity.videopersoncenter.UserFocusEntity
import net.dalmefen.activity.videopersoncenter.UserShortVideoResult
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.videos.focus.RecommendedResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac

/**
 * Every view call goes through mView?, so a response that arrives while no view is attached
 * changes nothing on screen, though exceptVideoIds is still updated.
 */
class VideosPresenterImpl : BasePresenterImpl<VideosView>(), VideosPresenter {

    /**
     * Resolves to "VideosPresenterImpl"; only loadvideoVideos and the addFocus error log use it,
     * and the other logs pass their own tags.
     */
    private val TAG = VideosPresenterImpl::class.java.simpleName

    /**
     * Only successful loadvideoVideos responses add to this list; it holds at most 20 ids in
     * arrival order, oldest at index 0, and nothing in this class clears it.
     */
    private val exceptVideoIds = mutableListOf<String>()

    /**
     * Sends type "1" and uses size "10" when size is null; the call always ends with one
     * showVideos call followed by one onLoadFinish, on both success and error.
     */
    override fun loadvideoVideos(isMore: Boolean, size: String?, equipment: String) {
        startRequest(api = "videoVideos",
            params = addMac("size" to (size ?: "10"), "type" to "1", "token" to LoginManager.token, "equipment" to equipment),
            success = object : JsonCallback<ComResult<NewVideoBean>>() {
                override fun onSuccess(response: Response<ComResult<NewVideoBean>>) {
                    super.onSuccess(response)

                    // A null body or null result is logged and shown as no result; the flow
                    // still reaches onLoadFinish below.
                    if (response.body() == null)
                        LogUtil.i("response?.body() == null")
                    else if (response.body()?.result == null)
                        LogUtil.i("response?.body()?.result == null")

                    val bean = response.body()?.result

                    bean?.let {
                        mView?.showVideos(bean, isMore)
                        // Missing ids become empty strings in the log line, e.g. ids "a", null,
                        // "c" log as "a--c".
                        val downIds = bean.data?.joinToString("-") { it.id ?: "" }
                        LogUtil.i(TAG, "more:$isMore ShortVideoIds $downIds")

                        //记录返回视频的id
                        bean.data?.forEach {
                            it.id?.let { id ->
                                exceptVideoIds.add(id)
                            }
                            //只保留最近的20条
                            var count = exceptVideoIds.size - 20
                            // Trimming runs after each add, so the list never grows past 20: with
                            // 18 stored and 5 new ids, the 21st and 22nd adds each remove index 0,
                            // leaving the newest 20.
                            while (count > 0) {
                                exceptVideoIds.removeAt(0)
                                count--
                            }
                        }
                    }
                    // Covers the case the let block skipped, so the view gets exactly one
                    // showVideos call per success whether or not a result came back.
                    if (bean == null) mView?.showVideos(null, isMore)

                    mView?.onLoadFinish()
                }

                // A failed request is shown to the view the same way as an empty response: null
                // data, then the load-finished signal.
                override fun onError(response: Response<ComResult<NewVideoBean>>?) {
                    super.onError(response)
                    mView?.showVideos(null, isMore)
                    mView?.onLoadFinish()
                }

                override fun onFinish() {
                    super.onFinish()
                }
            }, authorized = true)
    }

    /**
     * Sends type "2" with the page number as a string and tagId as "lastId"; only a non-null
     * result reaches the view, and an error or empty body leaves the view untouched with no
     * onLoadFinish.
     */
    override fun loadFocusvideoVideos(pageSize: String?, page: Int, tagId: String) {
        startRequest(api = "videoVideos",
            params = addMac("size" to (pageSize ?: "10"), "type" to "2", "token" to LoginManager.token, "page" to "$page", "lastId" to tagId),
            success = object : JsonCallback<ComResult<NewVideoBean>>() {

                override fun onSuccess(response: Response<ComResult<NewVideoBean>>) {
                    super.onSuccess(response)
                    response.body()?.result?.let {
                        // The view receives the result's fields separately rather than the bean,
                        // with totalPage turned into a string, e.g. 3 becomes "3".
                        mView?.showFocusAndVideos(it.type, it.attentions, it.video, it.totalPage.toString())
                    }
                }

                override fun onError(response: Response<ComResult<NewVideoBean>>?) {
                    super.onError(response)
                }

                override fun onFinish() {
                    super.onFinish()
                }
            }, authorized = true)
    }

    override fun loadpersonalvideoVideos(size: String?, id: String?, page: String, loadMore: Boolean) {
        // Sends type "4" with the caller's page string unchanged; loadMore is forwarded as-is to
        // showShortVideo.
        startRequest(api = "videoVideos",
            params = addMac("size" to (size ?: "10"), "type" to "4", "page" to page, "token" to LoginManager.token),
            success = object : JsonCallback<ComResult<NewVideoBean>>() {
                override fun onSuccess(response: Response<ComResult<NewVideoBean>>) {
                    super.onSuccess(response)
                    LogUtil.i(net.dalmefen.utils.TAG, "getUserInformation result:" + response.body())
                    val nowbottomsign = response.body()?.result
                    mView?.showShortVideo(nowbottomsign, loadMore) ?: mView?.showShortVideo(null, loadMore)
                }

                override fun onError(response: Response<ComResult<NewVideoBean>>?) {
                    super.onError(response)
                }

                override fun onFinish() {
                    super.onFinish()
                }
            }, authorized = true)
    }


    /**
     * Keyword search with a fixed page size of "20"; the token comes from the caller rather than
     * LoginManager, so the caller chooses whose session is used.
     */
    override fun videoVideos(title: String, token: String, page: String, isMore: Boolean) {
        startRequest(api = "videoVideos",
            params = addMac("size" to "20", "keyword" to title, "token" to token, "page" to page),
            success = object : JsonCallback<ComResult<NewVideoBean>>() {
                override fun onSuccess(response: Response<ComResult<NewVideoBean>>) {
                    super.onSuccess(response)
                    val bean = response.body()?.result
                    mView?.showShortVideo(bean, isMore) ?: mView?.showShortVideos(null, isMore)
                }

                // Hides any progress dialog the caller opened, then shows an empty result with the
                // same isMore flag.
                override fun onError(response: Response<ComResult<NewVideoBean>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    LogUtil.i("onError")
                    mView?.showShortVideo(null, isMore)
                }
            }, authorized = true)
    }

    /**
     * Looks videos up by id with page size "10" and the equipment value; the result goes to
     * showShortidVideo, which takes no paging flag.
     */
    override fun videoidVideos(id: String, token: String, page: String, equipment: String) {
        startRequest(api = "videoVideos",
            params = addMac("size" to "10", "id" to id, "token" to token, "page" to page, "equipment" to equipment),
            success = object : JsonCallback<ComResult<NewVideoBean>>() {
                override fun onSuccess(response: Response<ComResult<NewVideoBean>>) {
                    super.onSuccess(response)

                    val bean = response.body()?.result
                    mView?.showShortidVideo(bean) ?: mView?.showShortidVideo(null)
                }

                override fun onError(response: Response<ComResult<NewVideoBean>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    LogUtil.i("onError")
                    mView?.showShortidVideo(null)
                }
            }, authorized = true)
    }

    /**
     * Same request as videoVideos but without a keyword, so only token, page and size "20" are
     * sent.
     */
    override fun videoAllVideos(token: String, page: String, isMore: Boolean) {
        startRequest(api = "videoVideos",
            params = addMac("size" to "20", "token" to token, "page" to page),
            success = object : JsonCallback<ComResult<NewVideoBean>>() {
                override fun onSuccess(response: Response<ComResult<NewVideoBean>>) {
                    super.onSuccess(response)
                    val bean = response.body()?.result
                    mView?.showShortVideo(bean, isMore) ?: mView?.showShortVideos(null, isMore)
                }

                override fun onError(response: Response<ComResult<NewVideoBean>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    LogUtil.i("onError")
                    mView?.showShortVideo(null, isMore)
                }
            }, authorized = true)
    }

    /**
     * Same request as videoAllVideos with an added companyId filter.
     */
    override fun videolistVideos(token: String, page: String, companyId: String, isMore: Boolean) {
        startRequest(api = "videoVideos",
            params = addMac("size" to "20", "token" to token, "page" to page, "companyId" to companyId),
            success = object : JsonCallback<ComResult<NewVideoBean>>() {
                override fun onSuccess(response: Response<ComResult<NewVideoBean>>) {
                    super.onSuccess(response)
                    val bean = response.body()?.result
                    mView?.showShortVideo(bean, isMore) ?: mView?.showShortVideos(null, isMore)
                }

                override fun onError(response: Response<ComResult<NewVideoBean>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    LogUtil.i("onError")
                    mView?.showShortVideo(null, isMore)
                }
            }, authorized = true)
    }

    /**
     * refreshstate 0 means replace: e.g. state 0 with 5 items calls refreshNews, while state 1
     * with 5 items calls addNews.
     */
    override fun listVideoByMergeId(shortVideoMergeId: String, page: String, pageSize: String, refreshstate: Int) {
        startRequest(api = "video_listVideoByMergeId",
            params = addMac("mergeId" to shortVideoMergeId, "page" to page, "pageSize" to pageSize),
            success = object : JsonCallback<ComResult<MergeBean>>() {
                override fun onSuccess(response: Response<ComResult<MergeBean>>?) {
                    super.onSuccess(response)
                    val mergeBeanNew = response?.body()?.result
                    // A missing result or data list ends the callback without any view call.
                    val newlist = mergeBeanNew?.data ?: return
                    // An empty first page returns early, so the view keeps its current list
                    // instead of being cleared; an empty later page still reaches addNews as an
                    // empty list.
                    if (newlist.isEmpty() && refreshstate == 0)
                        return
                    if (refreshstate == 0)
                        mView?.refreshNews(newlist)
                    else
                        mView?.addNews(newlist)
                }

                override fun onError(response: Response<ComResult<MergeBean>>) {
                    super.onError(response)
                    // Lets the view end its loading state when the request fails.
                    mView?.onLoadFinish()

                    val isNetError = response.exception is MyException
                }
            }, authorized = true)
    }

    override fun getUserShortVideo(type: String, authorid: String, page: String, pageSize: String, loadMore: Boolean) {
        // An empty or whitespace-only authorid counts as the current user, e.g. "" or "  " sends
        // the token, while "42" sends authorid "42".
        val isCurrentUser = authorid.isBlank()
        startRequest(api = "getUserShortVideo",
            params = addMac("type" to type,
                "page" to page,
                if (isCurrentUser) "token" to LoginManager.token else "authorid" to authorid,
                "pageSize" to pageSize
            ),
            success = object : JsonCallback<ComResult<UserShortVideoResult>>() {
                override fun onSuccess(response: Response<ComResult<UserShortVideoResult>>?) {
                    super.onSuccess(response)
                    LogUtil.i(net.dalmefen.utils.TAG, "getUserInformation result:" + response?.body())
                    // Gives the same value as response?.body()?.result: null when there is no
                    // body, otherwise the body's result.
                    val nowbottomsign = if (response?.body() == null) null else response.body()?.result
                    mView?.showShortVideos(nowbottomsign, loadMore) ?: mView?.showShortVideos(null, loadMore)
                }

                override fun onError(response: Response<ComResult<UserShortVideoResult>>?) {
                    super.onError(response)
                    // An error shows an empty list with the same loadMore flag the request was
                    // made with.
                    mView?.showShortVideos(null, loadMore)
                    val isNetError = response?.exception is MyException
                }
            })
    }

    /**
     * Fetches one video's details; the API returns a list, and the view gets its first entry.
     */
    override fun getShortVideoInfor(videoId: String) {
        startRequest(api = "getShortVideoInfor",
            params = addMac("videoId" to videoId, "token" to LoginManager.token),
            success = object : JsonCallback<ComResult<List<NewTiktokBean>>>() {
                // OkGo calls onFinish after either onSuccess or onError, so the dialog opened here
                // is hidden on both paths.
                override fun onStart(request: Request<ComResult<List<NewTiktokBean>>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog()
                }

                override fun onSuccess(response: Response<ComResult<List<NewTiktokBean>>>?) {
                    super.onSuccess(response)
                    with (response){
                        // A null body or result passes the nullable casts and shows nothing.
                        val result = this?.body() as ComResult<*>?
                        val resultList = result?.result as List<*>?
                        resultList?.let {
                            // Only the first element is shown; an empty list shows nothing.
                            if (it.isNotEmpty()){
                                mView?.showMsgVideo(it[0] as NewTiktokBean)
                            }
                        }
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            })
    }

    override fun getRecommendedAttention(page: Int, pageSize: Int) {
        // Both ints are sent as decimal strings, e.g. page 2 becomes "2".
        startRequest(api = "getRecommendedAttention",
            params = addMac("page" to page.toString(), "pageSize" to pageSize.toString(), "token" to LoginManager.token),
            success = object : JsonCallback<ComResult<RecommendedResult>>() {
                override fun onSuccess(response: Response<ComResult<RecommendedResult>>?) {
                    super.onSuccess(response)
                    val result = response?.body()?.result

                }

                override fun onError(response: Response<ComResult<RecommendedResult>>?) {
                    super.onError(response)

                    val isNetError = response?.exception is MyException

                }
            })
    }

    /**
     * Like addVideoPraise and deleteVideoPraise, this only posts to its API through comRequest and
     * gives the view no feedback.
     */
    override fun addVideoInteresting(id: String?) {
        comRequest("addVideoInteresting", id)
    }

    override fun addVideoPraise(id: String?) {
        comRequest("addVideoPraise", id)
    }

    override fun deleteVideoPraise(id: String?) {
        comRequest("deleteVideoPraise", id)
    }

    /**
     * API is used directly as the endpoint name; a null id is sent as an empty videoId.
     */
    private fun comRequest(API: String, id: String?) {
        startRequest(api = API,
            params = addMac("token" to LoginManager.token, "videoId" to id.let { it ?: "" }),
            success = object : JsonCallback<ComResult<SimpleResult>>() {
                override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
                    super.onSuccess(response)
                    // Only success is logged here; failures go no further than the JsonCallback
                    // base handling.
                    LogUtil.i("VideosFragment", "$API $id success")
                }
            })
    }

    /**
     * addFocus true sends type "1" and false sends "0"; a null id is sent as an empty companyIdB.
     */
    override fun addFocus(id: String?, layoutPosition: Int, addFocus: Boolean, type: String?) {
        startRequest(api = "updateAuthorAttentionChat",
            params = addMac("token" to LoginManager.token, "companyIdB" to id.let { it ?: "" }, "type" to (if (addFocus) "1" else "0")),
            success = object : JsonCallback<ComResult<AttentionBean>>() {
                override fun onStart(request: Request<ComResult<AttentionBean>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    // The dialog opened here is hidden in onFinish after success or failure.
                    mView?.showProgressDialog("")
                }

                override fun onSuccess(response: Response<ComResult<AttentionBean>>?) {
                    super.onSuccess(response)
                    LogUtil.i("addFocus", "$id success")
                    // The view gets back the same layoutPosition and type it passed in, so it can
                    // update the row that started the request.
                    mView?.focusChange(layoutPosition, addFocus, type)
                    //发送关注状态变化事件
                    EventManager.sendEvent(Event(EventType.EVENT_FOCUSSTATUS, UserFocusEntity(id ?: "", addFocus)))
                }

                // On failure only a log line is written; the view is not told, so the row keeps
                // its previous focus state and no event is sent.
                override fun onError(response: Response<ComResult<AttentionBean>>?) {
                    super.onError(response)
                    if (addFocus) LogUtil.i(TAG, "关注失败") else LogUtil.i(TAG, "取消关注失败")
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }, authorized = true)
    }
}
