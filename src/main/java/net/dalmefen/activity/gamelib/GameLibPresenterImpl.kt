/*
 * Fetches one page of games for a set of category codes and hands it to the game library view.
 * listGame builds the parameters with addMac and starts the "listGame" request. On success the
 * callback hides the progress dialog and calls showGames with true, passing the result or null. On
 * error it calls showGames with false and null. The requested page is passed back in both cases.
 */
package net.dalmefen.activity.gamelib

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class GameLibPresenterImpl : BasePresenterImpl<GameLibContract.GameLibView>(), GameLibContract.GameLibPersenter {

    override fun listGame(codes: String, page: String, pageSize: String) {
        // The token is read from LoginManager when listGame is called, not when the response
        // arrives.
        var params = addMac(
                "codes" to codes,
                "token" to LoginManager.token,
                "page" to page,
                "pageSize" to pageSize)
        startRequest("listGame", params, callback = object : JsonCallback<ComResult<GameLibBean>>() {
            override fun onSuccess(response: Response<ComResult<GameLibBean>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                val mGameLibBean = response?.body()?.result
                mView?.let {
                    if (mGameLibBean != null) {
                        it.showGames(true, mGameLibBean, page)
                    } else {
                        it.showGames(true, null, page)
                    }
                }
            }

            override fun onError(response: Response<ComResult<GameLibBean>>?) {
                super.onError(response)
                mView?.showGames(false, null, page)
            }
        })
    }
}
