/*
 * Fetches one page of a game's mod files of a given type with a GET request. Each request sends a
 * fixed page size of 15 and the login token, with the parameters passed through addMac. On success
 * it hands the view the result, the requested page number and whether more pages remain. When no
 * result comes back, it sends null with no further pages. Finishing and failing both hide the
 * view's progress dialog.
 */
package net.dalmefen.activity.modself

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.gamedetail.gamemod.GameModContract.GameModPresenter
import net.dalmefen.fragment.gamedetail.gamemod.GameModContract.GameModView
import net.dalmefen.fragment.gamedetail.gamemod.ModEntrity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class GameModPresenterImpl : BasePresenterImpl<GameModView>(), GameModPresenter {
    override fun getGameFile(gameId: String, type: String, page: Int) {
        startGetRequest("/developer/getGameFile.json", addMac(
                "gameId" to gameId,
                "type" to type,
                "page" to page.toString(),
                "pageSize" to "15",
                "token" to LoginManager.token
        ), callback = object : JsonCallback<ComResult<ModEntrity>>() {
            override fun onSuccess(response: Response<ComResult<ModEntrity>>?) {
                super.onSuccess(response)
                // More pages remain only while the requested page is below totalPage; page 2 with
                // totalPage 2 gives false.
                response?.body()?.result?.let { data ->
                    mView?.showMod(data, page, page < data.totalPage)
                } ?: {
                    mView?.showMod(null, page, false)
                }()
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
