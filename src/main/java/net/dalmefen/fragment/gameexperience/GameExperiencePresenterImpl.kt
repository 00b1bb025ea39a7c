/*
 * Loads one page of games for the experience screen. The page number, a page size of 15 and the
 * login token go into a GET request. The parsed result, the requested page and a has-more flag go
 * to the attached view, whose progress dialog is hidden on finish or error.
 */
package net.dalmefen.fragment.gameexperience

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class GameExperiencePresenterImpl : BasePresenterImpl<GameExperienceContract.GameExperienceView>(), GameExperienceContract.GameExperiencePresenter {

    override fun homePageGames(page: Int) {
        val paramsList = addMac(
                "page" to page.toString(),
                "pageSize" to "15",
                "token" to LoginManager.token
        )

        startGetRequest(
                this, "/developer/homePageGames.json", paramsList,
                successCallback = object : JsonCallback<ComResult<ExperienceBean>>() {
                    override fun onSuccess(response: Response<ComResult<ExperienceBean>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.run {
                            // Elvis binds tighter than <, so this reads page < (totalPage ?: 0):
                            // page 2 with totalPage 3 gives true, and a null totalPage gives
                            // false. The return leaves onSuccess, so the null branch below runs
                            // only when the body or result is null.
                            mView?.showExperience(this, page, page < totalPage ?: 0)
                            return
                        }
                        mView?.showExperience(null, page, false)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }

                    override fun onError(response: Response<ComResult<ExperienceBean>>) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                    }
                })
    }
}
