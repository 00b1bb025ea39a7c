/*
 * Fetches one page of similar games with an HTTP GET and hands it to the attached view.
 * loadLikeGames sends the page, a fixed page size of 20, the three ids and the login token, all
 * passed through addMac. onSuccess unwraps the ComResult envelope and calls showLikeGame with the
 * page, or with null when the body or its result is missing. onError adds nothing beyond the
 * superclass, so showLikeGame is not called on errors.
 */
package net.dalmefen.activity.similargame

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.PageEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class SimilarGamePresenterImpl:BasePresenterImpl<SimilarGameContract.SimilarGameView>(),SimilarGameContract.SimilarGamePresenter {
    override fun loadLikeGames(page: Int, id: String, steamGameId: String, isydnNew: String){
        startGetRequest("hmApi/likeGame.json", addMac(
            "page" to page.toString(),
            "pageSize" to "20",
            "id" to id,
            "steamGameId" to steamGameId,
            "isydnnew" to isydnNew,
            "token" to LoginManager.getToken())  , null, null, null,
            null, null, object : JsonCallback<ComResult<PageEntity<List<SimilarBean>>>>(){
            override fun onSuccess(response: Response<ComResult<PageEntity<List<SimilarBean>>>>?) {
                super.onSuccess(response)
                response?.body()?.let {
                    val result = (it as ComResult<*>).result as PageEntity<List<SimilarBean>>?
                    if (result != null) {
                        val view = mView
                        if (view != null) {
                            view.showLikeGame(result)
                            return
                        }
                    }
                }
                // Reached when the body or result is missing or no view is attached; in the last
                // case the call does nothing.
                mView?.showLikeGame(null)
            }

            override fun onError(response: Response<ComResult<PageEntity<List<SimilarBean>>>>?) {
                super.onError(response)
            }
        })
    }
}
