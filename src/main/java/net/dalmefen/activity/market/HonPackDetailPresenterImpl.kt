/*
 * Fetches package details, package comments and game comments with GET requests, and passes each
 * parsed result to the attached view. Every request builds its parameters with addMac from the
 * login token and one id. A successful response reaches the view only when its result is non-null
 * and a view is attached. Only the package-comment request also calls the view on error.
 */
package net.dalmefen.activity.market

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class HonPackDetailPresenterImpl : BasePresenterImpl<HonPackDetailView>(), HonPackDetailPresenter {
    override fun gameCommentPackageInfoPage(steamGameId: String) {
        // The game comment request keys the id as steamId, while the two package requests use id.
        val params: Map<String, String> = addMac(
            "token" to LoginManager.token,
            "steamId" to steamGameId
        )
        startGetRequest("game/gameCommentPackageInfoPage.json", params, callback = object : JsonCallback<ComResult<List<PackageCommentEntity>>>() {
            override fun onSuccess(response: Response<ComResult<List<PackageCommentEntity>>>) {
                super.onSuccess(response)
                // A missing result means the view is not called, so it keeps whatever it showed
                // before.
                response.body().result?.let { res ->
                    mView?.showGameCommentInfo(res)
                }
            }

            override fun onError(response: Response<ComResult<List<PackageCommentEntity>>>) {
                super.onError(response)
                if(response.exception is MyException) {
                }
            }
        })
    }

    /**
     *  根据套装ID获取套装详情
     */
    override fun packageInfo(packageId: String) {
        val params: Map<String, String> = addMac(
            "token" to LoginManager.token,
            "id" to packageId
        )
        startGetRequest("shop/packageInfo.json", params, callback = object : JsonCallback<ComResult<PackageInfoEntity>>() {
            override fun onSuccess(response: Response<ComResult<PackageInfoEntity>>) {
                super.onSuccess(response)
                response.body().result?.let { res ->
                    mView?.showPackageInfo(res)
                }
            }

            override fun onError(response: Response<ComResult<PackageInfoEntity>>) {
                super.onError(response)
                if(response.exception is MyException) {
                }
            }
        })

    }

    override fun packageComment(packageId: String) {
        val params: Map<String, String> = addMac(
            "token" to LoginManager.token,
            "id" to packageId
        )
        startGetRequest("shop/packageComment.json", params, callback = object : JsonCallback<ComResult<PackagePageEntity>>() {
            override fun onSuccess(response: Response<ComResult<PackagePageEntity>>) {
                super.onSuccess(response)
                // Only the page's data list is forwarded; paging counters such as totalPage and
                // nowPage are dropped here.
                response.body().result?.let { res ->
                    mView?.showPackageCommentInfo(res.data)
                }
            }

            override fun onError(response: Response<ComResult<PackagePageEntity>>) {
                super.onError(response)
                // On failure the view gets null, unlike the other two requests, which leave the
                // view untouched on error.
                mView?.showPackageCommentInfo(null)
            }
        })
    }

}
