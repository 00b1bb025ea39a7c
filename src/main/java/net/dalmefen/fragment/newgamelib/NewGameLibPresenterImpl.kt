/*
 * Sends the game library requests for the fragment and hands each reply back through mView.
 * listGame posts codes, token, page and pageSize, wrapped by addMac, to listGame. gameType posts
 * the token to gameType. On success each one unwraps body().result and passes it to the view, or
 * null when any link of that chain is null.
 */
package net.dalmefen.fragment.newgamelib

import com.lzy.okgo.model.Response

import net.dalmefen.activity.gamelibtype.GameTypeBean
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class NewGameLibPresenterImpl : BasePresenterImpl<NewGameLibContract.NewGameLibView>(),NewGameLibContract.NewGameLibPresenter{

    override fun listGame(codes: String,page: String,pageSize: String) {
        startRequest(
            "listGame",
            addMac(
                "codes" to codes,
                "token" to LoginManager.token,
                "page" to page,
                "pageSize" to pageSize
            ),
            callback = object : JsonCallback<ComResult<NewGameLibBean>>() {
                override fun onSuccess(response: Response<ComResult<NewGameLibBean>>?) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    // A success with no response, body or result is still reported as a success
                    // with a null bean; page is passed back unchanged so showGames can tell a
                    // first page from a later one.
                    response?.run {body()}
                        ?.run { result}
                        ?.run { mView?.showGames(true,this,page)}
                        ?:run {mView?.showGames(true,null,page) }
                }

                override fun onError(response: Response<ComResult<NewGameLibBean>>?) {
                    super.onError(response)
                    // Failures reach the view as isSuccess false with the requested page, so the
                    // fragment leaves curPage where it was.
                    mView?.showGames(false,null,page)
                }
            })
    }
    override fun gameType() {
        startRequest(
            "gameType",
            addMac(
                "token" to LoginManager.token
            ),
            callback = object : JsonCallback<ComResult<GameTypeBean>>() {
            override fun onSuccess(response: Response<ComResult<GameTypeBean>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                response?.run {body()}
                    ?.run { result}
                    ?.run { mView?.showGameType(this)}
                    ?:run {mView?.showGameType(null) }
            }

            // A failed type request only runs the base callback, so the view is not told and the
            // type list stays as it was.
            override fun onError(response: Response<ComResult<GameTypeBean>>?) {
                super.onError(response)
            }
        })
    }
}
