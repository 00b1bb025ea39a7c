/*
 * Requests one page of a game's files from the server and passes it to the attached view. Every
 * response goes to showMod, including one with no result, and the progress dialog is hidden once
 * the request finishes or fails.
 */
package net.dalmefen.fragment.gamedetail.gamemod

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class GameModPresenterImpl :BasePresenterImpl<GameModContract.GameModView>(), GameModContract.GameModPresenter {

    override fun getGameFile(
        gameId: String,
        type: String,
        page: Int
    ) {
        // Page size is fixed at 15, and the parameters, including the login token, go through
        // addMac before the request is sent.
        startGetRequest("/developer/getGameFile.json",
            addMac(
                "gameId" to gameId,
                "type" to type,
                "page" to "$page",
                "pageSize" to "15",
                "token" to LoginManager.token
            ),
            callback = object : JsonCallback<ComResult<ModEntrity>>() {
                override fun onSuccess(response: Response<ComResult<ModEntrity>>?) {
                    super.onSuccess(response)
                    val body = response?.body()?.result
                    if (body != null) {
                        // More pages exist while page is below totalPage, so page 2 of 3 gives
                        // true and page 3 of 3 gives false.
                        mView?.showMod(body, page, page < body.totalPage)
                    } else {

                        mView?.showMod(body, page, false) }
                }
                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }

                override fun onError(response: Response<ComResult<ModEntrity>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                }
            })
    }
}
