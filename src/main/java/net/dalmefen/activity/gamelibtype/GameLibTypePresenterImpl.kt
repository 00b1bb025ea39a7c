/*
 * Serves the category page with two requests that set up their parameters the same way, from the
 * token through addMac. gameType fetches the category list, hides the progress dialog, and passes
 * the list, or null, to showGameType. listGame asks for a page of games matching the joined codes
 * and forwards only the result's count to showAllGame. Neither onError adds anything beyond
 * JsonCallback's own handling, so the view gets no call on failure.
 */
package net.dalmefen.activity.gamelibtype

import com.lzy.okgo.model.Response
import net.dalmefen.activity.gamelib.GameLibBean
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

/**
 *   游戏分类页  P
 */
class GameLibTypePresenterImpl : BasePresenterImpl<GameLibTypeContract.GameLibTypeView>(), GameLibTypeContract.GameLibTypePersenter {

    override fun gameType() {
        var params = addMac(
                "token" to LoginManager.token)
        startRequest("gameType", params, callback = object : JsonCallback<ComResult<GameTypeBean>>() {
            override fun onSuccess(response: Response<ComResult<GameTypeBean>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                val mGameTypeBean = response?.body()?.result
                mView?.let {
                    if (mGameTypeBean != null) {
                        it.showGameType(mGameTypeBean)
                    } else {
                        it.showGameType(null)
                    }
                }
            }

            override fun onError(response: Response<ComResult<GameTypeBean>>?) {
                super.onError(response)
            }
        })
    }

    override fun listGame(codes: String, page: String, pageSize: String) {
        // codes is the comma-terminated string the activity builds, such as "3,7,"; the activity's
        // calls pass "1" and "15" as page and pageSize.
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
                    // A null result leaves the confirm button's text and state unchanged.
                    if (mGameLibBean != null) {
                        it.showAllGame(mGameLibBean.count.toString())
                    }
                }
            }

            override fun onError(response: Response<ComResult<GameLibBean>>?) {
                super.onError(response)
            }
        })
    }
}
