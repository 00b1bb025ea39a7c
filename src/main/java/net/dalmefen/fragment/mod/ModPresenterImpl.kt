/*
 * Requests the mod screen's recommended games with a GET carrying the login token, passed through
 * addMac. It hands the result list to the attached view, and hides the view's progress dialog when
 * the request finishes or fails.
 */
package net.dalmefen.fragment.mod

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class ModPresenterImpl : BasePresenterImpl<ModContract.ModView>(), ModContract.ModPresenter {
    override fun gameRecommend() {
        startGetRequest("/modZone/gameRecommend.json", ("token" to LoginManager.token).addMac(),
            callback = object : JsonCallback<ComResult<List<GameModBean>>>() {
                override fun onSuccess(response: Response<ComResult<List<GameModBean>>>?) {
                    super.onSuccess(response)
                    // A null response, body or result skips showGameMod, so the game row stays
                    // veiled.
                    response?.body()?.result?.let {
                        mView?.showGameMod(it)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // mView is null-checked here, as in the other callbacks, so a missing view
                    // turns each call into a no-op.
                    mView?.hideProgressDialog()
                }

                override fun onError(response: Response<ComResult<List<GameModBean>>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                }
            })
    }
}
