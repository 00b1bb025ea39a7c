/*
 * Loads game detail and related content for a game description screen and reports the results to
 * the attached view through mView. Each method builds its request parameters with addMac, always
 * including LoginManager.token, starts one GET or POST through startGetRequest or
 * startPostRequest, and handles the reply in an anonymous JsonCallback. Every callback calls the
 * base implementation first. Every mView use is null-safe, so a reply that arrives after the view
 * is gone changes nothing. The two detail loaders share one flow and differ only in endpoint.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response

import net.dalmefen.activity.hpcgamedetail.HpcGameDetailBean
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.story.storyData
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class NewGameDescribePresenterImpl : BasePresenterImpl<NewGameDescribeContract.NewGameDescribeView>(),
    NewGameDescribeContract.NewGameDescribePresenter {
    override fun gameInfo(gameId: String) {
        val params = addMac(
            "id" to gameId,
            "token" to LoginManager.token
        )
        // The dialog opened here is closed in both onSuccess and onError, so every finished
        // request hides it.
        mView?.showProgressDialog()
        // CacheMode.FIRST_CACHE_THEN_REQUEST tells OkGo to read any cached reply for this request
        // before going to the network.
        startGetRequest("fun/gameInfo.json", params, CacheMode.FIRST_CACHE_THEN_REQUEST, isShowDialog = true, callback = object : JsonCallback<ComResult<HpcGameDetailBean>>() {

            override fun onSuccess(response: Response<ComResult<HpcGameDetailBean>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                // A missing body or null result leaves the view's data as it was; only the dialog
                // is hidden.
                response?.body()?.result?.let {
                    mView?.initData(it)
                }
            }

            override fun onError(response: Response<ComResult<HpcGameDetailBean>>) {
                super.onError(response)
                mView?.hideProgressDialog()
                val isLoginOut = response.exception is MyException
            }
        })
    }

    override fun dlcgameInfo(gameId: String) {
        val params = addMac(
                "id" to gameId,
                "token" to LoginManager.token
        )
        mView?.showProgressDialog()
        // Same flow as gameInfo against a different endpoint, so both feed the same initData with
        // a HpcGameDetailBean.
        startGetRequest("/fun/devGameInfo.json", params, CacheMode.FIRST_CACHE_THEN_REQUEST, isShowDialog = true, callback = object : JsonCallback<ComResult<HpcGameDetailBean>>() {

            override fun onSuccess(response: Response<ComResult<HpcGameDetailBean>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                response?.body()?.result?.let {
                    mView?.initData(it)
                }
            }

            override fun onError(response: Response<ComResult<HpcGameDetailBean>>) {
                super.onError(response)
                mView?.hideProgressDialog()
                val isLoginOut = response.exception is MyException
            }
        })
    }

    /**
     * Requests one page of entries for the given title and type, with the page size fixed at 15.
     */
    override fun listDynamicGameInfo(mGameName: String, mtype: String, page: Int) {
        startPostRequest("dynamic/listDynamicGameInfo.json", addMac(
                "title" to mGameName,
                "type" to mtype,
                "page" to page.toString(),
                "pageSize" to "15",
                "token" to LoginManager.token
        ), true, callback = object : JsonCallback<ComResult<storyData>>() {

            override fun onSuccess(response: Response<ComResult<storyData>>?) {
                super.onSuccess(response)
                // hasMore is true while page is below totalPage: page 2 of totalPage 3 gives true,
                // and page 3 gives false.
                response?.body()?.result?.apply {
                    mView?.let {
                        it.showStory(this, page, page < this.totalPage.toInt())
                        // apply and let are inline, so this return leaves onSuccess itself and
                        // skips the fallback call below.
                        return
                    }
                }
                // Reached when the body or result is null, telling the view the page is empty with
                // nothing more to load.
                mView?.showStory(null, page, false)
            }

            // The dialog is hidden here and again in onError, although this method never shows it
            // itself.
            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }

            override fun onError(response: Response<ComResult<storyData>>) {
                super.onError(response)
                mView?.hideProgressDialog()
                mView?.showStory(null, page, false)
            }
        })
    }

    /**
     * Sends the collect status s for a target. On success only, it passes s and the list position
     * back so the view can update that one row.
     */
    override fun collection(target: String, targetId: String, s: String, position: Int) {
        startGetRequest("dynamic/collection.json", addMac(
                "token" to LoginManager.token,
                "target" to target.toString(),
                "targetId" to targetId,
                "status" to s

        ), isRefresh = true, callback = object : JsonCallback<ComResult<SimpleResult>>() {

            override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
                super.onSuccess(response)
                mView?.RefreshResultlike(s, position)
            }

            override fun onError(response: Response<ComResult<SimpleResult>>) {
                super.onError(response)
            }
        })
    }

    /**
     * A null roomId is sent as the text "null" by toString but handed to joinRoom as an empty
     * string. roomName is not sent and only goes to joinRoom. The view joins the room on success
     * and on error alike.
     */
    override fun createRoom(companyid: String, roomId: String?, roomName: String) {
        startPostRequest("/chat/createRoom.json", addMac(
                "authCompanyIds" to companyid,
                "roomId" to roomId.toString(),
                "token" to LoginManager.token
        ), true, callback = object : JsonCallback<ComResult<SimpleResult>>() {

            override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
                super.onSuccess(response)
                mView?.joinRoom(roomId ?: "", roomName)
            }

            override fun onError(response: Response<ComResult<SimpleResult>>) {
                super.onError(response)
                mView?.joinRoom(roomId ?: "", roomName)
            }
        })
    }
}
