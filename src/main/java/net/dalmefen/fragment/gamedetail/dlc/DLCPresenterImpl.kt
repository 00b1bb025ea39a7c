/*
 * Sends the DLC network requests for the fragment and routes the responses back to its view.
 * getGameFile fetches one page of 15 items using the game id, type, page and login token, then
 * passes the requested page number on to showDLC. addMyCollection posts the requested flag and, on
 * success, echoes that same flag to showCollect without reading the response body. Both requests
 * hide the progress dialog when they finish. A failed file-list request also reports an empty
 * page, so the view can stop its loading state.
 */
package net.dalmefen.fragment.gamedetail.dlc

import android.view.View

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.gamedetail.gamemod.ModEntrity
import net.dalmefen.fragment.story.storyData
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.addMac

class DLCPresenterImpl : BasePresenterImpl<DLCContract.DLCView>(), DLCContract.DLCPresenter {
    override fun getGameFile(gameId: String, type: String, page: Int) {
        // The page size is fixed at 15, and the parameters are passed through addMac before
        // sending.
        val params = addMac(
                "gameId" to gameId,
                "type" to type,
                "page" to page.toString(),
                "pageSize" to "15",
                "token" to LoginManager.getToken())
        startGetRequest("/developer/getGameFile.json", params,
                callback = object :
                        JsonCallback<ComResult<ModEntrity>>() {

                    override fun onSuccess(response: Response<ComResult<ModEntrity>>?) {
                        super.onSuccess(response)
                        val result = response?.body()?.result
                        if (result != null) {
                            // hasMore compares the requested page with the server's totalPage.
                            // Page 2 with totalPage 3 gives true; page 3 gives false, which
                            // disables load-more.
                            mView?.showDLC(result, page, page < result.totalPage)
                        } else {
                            // A missing result is treated like an empty last page.
                            mView?.showDLC(null, page, false)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }

                    override fun onError(response: Response<ComResult<ModEntrity>>) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        // An error is reported as a null, final page, so the fragment unveils the
                        // list and clears its refresh indicators.
                        mView?.showDLC(null, page, false)
                    }
                })
    }

    override fun addMyCollection(gameFileId: String, isCollection: String, view: View, position: Int) {
        val params = addMac(
                "gameFileId" to gameFileId,
                "isCollection" to isCollection,
                "token" to LoginManager.getToken())
        startPostRequest("/developer/addMyCollection.json", params,
                callback = object : JsonCallback<ComResult<storyData>>() {

                    override fun onSuccess(response: Response<ComResult<storyData>>?) {
                        super.onSuccess(response)
                        // The clicked view and its position ride through the callback, so the
                        // fragment updates exactly the row that was tapped.
                        mView?.showCollect(isCollection, view, position)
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
}
