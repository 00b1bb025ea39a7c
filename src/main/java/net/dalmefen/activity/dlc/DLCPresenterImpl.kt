/*
 * Sends the DLC network requests and passes their outcomes to the attached view. getGameFile sends
 * a GET for one page of 15 items and reports the entity along with whether more pages follow.
 * addMyCollection posts a collection toggle and, on success, echoes the requested state back. Both
 * hide the progress dialog when a request finishes or fails, and every view call is skipped while
 * no view is attached.
 */
package net.dalmefen.activity.dlc

import android.view.View
import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.gamedetail.dlc.DLCContract
import net.dalmefen.fragment.gamedetail.gamemod.ModEntrity
import net.dalmefen.fragment.story.storyData
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class DLCPresenterImpl : BasePresenterImpl<DLCContract.DLCView>(), DLCContract.DLCPresenter {

    override fun getGameFile(gameId: String, type: String, page: Int) {
        val params = addMac(
            "gameId" to gameId,
            "type" to type,
            "page" to page.toString(),
            "pageSize" to "15",
            "token" to LoginManager.token
        )
        startGetRequest("/developer/getGameFile.json", params,
                callback = object : JsonCallback<ComResult<ModEntrity>>() {
                    override fun onSuccess(response: Response<ComResult<ModEntrity>>?) {
                        super.onSuccess(response)
                        // The more-pages flag is page < totalPage, so page 2 of 3 gives true and
                        // page 3 of 3 gives false. A missing body or result reports null with the
                        // flag off.
                        response?.body()?.result?.let { entity ->
                            mView?.showDLC(entity, page, page < entity.totalPage)
                        } ?: (mView?.showDLC(null, page, false))
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }

                    override fun onError(response: Response<ComResult<ModEntrity>>) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        // On an error the view gets an empty page with load-more turned off, so
                        // its refresh and load-more indicators still get finished.
                        mView?.showDLC(null, page, false)
                    }
    })
    }

    override fun addMyCollection(gameFileId: String, isCollection: String, view: View, position: Int) {
        val params = addMac(
            "gameFileId" to gameFileId,
            "isCollection" to isCollection,
            "token" to LoginManager.token
        )
        startPostRequest("/developer/addMyCollection.json", params,
            callback = object : JsonCallback<ComResult<storyData>>() {
            override fun onSuccess(response: Response<ComResult<storyData>>?) {
                super.onSuccess(response)
                // Only the requested isCollection value is passed on. The response body is never
                // read, so the view relies on what was asked for.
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
