/*
 * Sends two requests through startRequest and passes the results back to the attached view. The
 * parameters include the login token and go through addMac. listGame fetches a page of games for
 * the given codes, and gameType fetches the type data. Every view call uses mView?, so when no
 * view is attached the call does nothing.
 */
package net.dalmefen.activity.newgamelib

import com.lzy.okgo.model.Response
import net.dalmefen.activity.gamelibtype.GameTypeBean
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.newgamelib.NewGameLibBean
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class NewGLibPresenterImpl : BasePresenterImpl<NewGLibContract.NewGLibView>(), NewGLibContract.NewGLibPresenter {


    /**
     * A non-null result calls showGames(true, result, page). A missing body or result calls
     * setNoDataView. An error calls showGames(false, null, page). hideProgressDialog is called on
     * the success path only.
     */
    override fun listGame(codes: String, page: String, pageSize: String) {
        startRequest(this, "listGame",
                addMac("codes" to codes, "token" to LoginManager.getToken(),
                "page" to page, "pageSize" to pageSize),
                callback = object : JsonCallback<ComResult<NewGameLibBean>>() {
                    override fun onSuccess(response: Response<ComResult<NewGameLibBean>>?) {
                        super.onSuccess(response)
                        mView?.hideProgressDialog()
                        // The elvis branch also runs when mView is null, because the let block
                        // then yields null; setNoDataView is null-safe too, so that case has no
                        // effect.
                        response?.body()?.result?.let {
                            mView?.showGames(true, it, page)
                        }?: kotlin.run { mView?.setNoDataView() }
                    }

                    override fun onError(response: Response<ComResult<NewGameLibBean>>?) {
                        super.onError(response)
                        mView?.showGames(false,null,page)
                    }
                }
        )

    }


    /**
     * A missing result is passed on as showGameType(null); on error the view receives no call.
     */
    override fun gameType() {
        startRequest(this, "gameType",
                addMac("token" to LoginManager.getToken()),
                callback = object : JsonCallback<ComResult<GameTypeBean>>() {
                    override fun onSuccess(response: Response<ComResult<GameTypeBean>>?) {
                        super.onSuccess(response)
                        mView?.hideProgressDialog()
                        // As in listGame, the elvis branch also runs when mView is null, and it
                        // does nothing then.
                        response?.body()?.result?.let {
                            mView?.showGameType(it)
                        }?: kotlin.run { mView?.showGameType(null) }
                    }

                    override fun onError(response: Response<ComResult<GameTypeBean>>?) {
                        super.onError(response)
                    }

                }
        )


    }


}
