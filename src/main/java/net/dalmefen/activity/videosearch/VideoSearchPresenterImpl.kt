/*
 * Sends the video search screen's four network calls and routes each reply to the attached view.
 * Every request goes through startRequest, with parameters wrapped by addMac and a JsonCallback
 * that unwraps ComResult. On success the data goes to the view. On error, three of the four calls
 * hide the progress dialog. Since mView is nullable, a reply that arrives with no view attached
 * changes nothing. videoVideos also writes the total page count into the shared Consts.totalPage.
 */
package net.dalmefen.activity.videosearch

import com.lzy.okgo.model.Response
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.fragment.videos.NewVideoBean
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac

class VideoSearchPresenterImpl : BasePresenterImpl<VideoSearchContract.VideoSearchView>(),
    VideoSearchContract.VideoSearchPresenter {

    override fun searchshortVideo(title: String, token: String, type: String) {
        startRequest("searchshortVideo",
            addMac(
                "title" to title,
                "token" to token,
                "type" to type
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            object : JsonCallback<ComResult<NewVideoBean>>() {
                override fun onSuccess(response: Response<ComResult<NewVideoBean>>) {
                    super.onSuccess(response)

                    val result = response.body()
                    // For any type but "1", a null data list is replaced by an empty one, so the
                    // view always receives a list.
                    when (type) {
                        "1" -> {

                        }
                        else -> mView?.showSearchVideo((result?.result?.data as MutableList<NewTiktokBean>?) ?: mutableListOf())
                    }
                }

                override fun onError(response: Response<ComResult<NewVideoBean>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    LogUtil.i("onError")
                }
            })
    }

    /**
     * Requests one page of keyword matches with size fixed at "10" and type at "6". The page is
     * passed back to the view, so each reply can be matched to the page that was asked for.
     */
    override fun videoVideos(title: String, token: String, page: String) {
        startRequest("videoVideos",
            addMac(
                "size" to "10",
                "keyword" to title,
                "token" to token,
                "page" to page,
                "type" to "6"
            ), null, null, null, null, null, true,
            null,
            object : JsonCallback<ComResult<NewVideoBean>>() {
                override fun onSuccess(response: Response<ComResult<NewVideoBean>>) {
                    super.onSuccess(response)

                    val result = response.body()
                    // A missing count stores 0 and overwrites any earlier total.
                    Consts.totalPage = result?.result?.totalPage ?: 0
                    // The cast keeps null, so even a successful reply can hand the view a null
                    // list.
                    mView?.showSearchVideo(true, result?.result?.data as MutableList<NewTiktokBean>?, page)
                }

                override fun onError(response: Response<ComResult<NewVideoBean>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    LogUtil.i("onError")
                    // A failure reports false with no list, tagged with the same page the request
                    // used.
                    mView?.showSearchVideo(false, null, page)
                }
            })
    }

    override fun searchTitle(title: String) {
        startRequest("video_searchTitle",
            addMac("title" to title), null, null, null, null, null, true, null,
            object : JsonCallback<ComResult<List<String>>>() {
                override fun onSuccess(response: Response<ComResult<List<String>>>) {
                    super.onSuccess(response)
                    // The result is a list of strings. A null list skips the view update.
                    val result = response.body() as ComResult<*>?
                    val video = result?.result as List<String>?
                    if (video != null) {
                        mView?.showSearchMore(video)
                    }
                }

                override fun onError(response: Response<ComResult<List<String>>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    LogUtil.i("onError")
                }
            })

    }

    /**
     * Fetches hot and suggested keywords with the logged-in token from LoginManager. A reply
     * without a result leaves the view unchanged, and errors go only to the base callback.
     */
    override fun getHotShortVideoSearch(type: String) {
        startRequest("video_searchHotKeyword",
            addMac("token" to LoginManager.token), null, null, null, null, null, true, null,
            object : JsonCallback<ComResult<VideoHotWantBean>>() {
                override fun onSuccess(response: Response<ComResult<VideoHotWantBean>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let { mView?.initHotAndWant(it) }
                }

                override fun onError(response: Response<ComResult<VideoHotWantBean>>?) {
                    super.onError(response)
                }
            })

    }
}
