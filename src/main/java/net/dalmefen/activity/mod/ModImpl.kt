/*
 * Presenter that sends the mod screen's network requests and reports back to ModContract.ModView.
 * Each call packs its parameters, including the login token, through addMac before sending, and
 * each callback hides the view's progress dialog in onFinish and again in onError.
 */
package net.dalmefen.activity.mod

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.story.storyData
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class ModImpl : BasePresenterImpl<ModContract.ModView>(), ModContract.ModPresenter {
    override fun getGameFile(gameId: String, type: String, page: Int) {
        // Pages are fixed at 15 entries, and the page number is sent as a string.
        startGetRequest("developer/getGameFile.json", addMac(Pair("gameId", gameId), Pair("type", type), Pair("page", page.toString()), Pair("pageSize", "15"), Pair("token", LoginManager.token)), null, null, null, true, callback = object : JsonCallback<ComResult<storyData>>() {
            override fun onSuccess(response: Response<ComResult<storyData>>?) {
                super.onSuccess(response)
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

    override fun addMyCollection(gameFileId: String, isCollection: String) {
        startPostRequest("developer/addMyCollection.json", addMac(Pair("gameFileId", gameFileId), Pair("isCollection", isCollection), Pair("token", LoginManager.token)), null, null, callback = object : JsonCallback<ComResult<storyData>>() {
            override fun onSuccess(response: Response<ComResult<storyData>>?) {
                super.onSuccess(response)
                // Echoes the isCollection value that was sent, not one read from the response, so
                // the view shows the requested state.
                mView?.showCollect(isCollection)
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
