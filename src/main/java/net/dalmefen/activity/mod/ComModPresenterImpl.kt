/*
 * Fetches mod games, recommended mods and mod types over HTTP and passes each result to the
 * attached ComModView. Each load builds its parameters through addMac, adds the login token, and
 * passes a JsonCallback typed to the expected ComResult shape. The two paged loads echo the
 * requested page back to the view. They report null on error, or when the body carries no result,
 * so the view hears back for every page it asks for. The type list reports only a non-null result
 * from a successful request.
 */
package net.dalmefen.activity.mod

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComPageEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.my.NewModEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class ComModPresenterImpl : BasePresenterImpl<ComModView>(), ComModPresenter {

    override fun loadModGame(page: Int, keyWord: String) {
        // The page size is fixed at 20 in both paged requests, and page is sent as text but handed
        // back to the view as the original Int.
        startPostRequest("modZone/gameAll.json",
                addMac("page" to "$page" ,
                        "pageSize" to "20",
                        "keyWord" to keyWord,
                        "token" to LoginManager.getToken()),
                callback = object : JsonCallback<ComResult<ComPageEntity<ModGameEntity>>>() {
            override fun onError(response: Response<ComResult<ComPageEntity<ModGameEntity>>>) {
                super.onError(response)
                mView?.showAllModGame(null, page)
            }

            override fun onSuccess(response: Response<ComResult<ComPageEntity<ModGameEntity>>>) {
                super.onSuccess(response)
                // Both body() and its result may be null, and either case is reported to the view
                // as null, just as an error is.
                val data = response.body()?.result
                if (data != null) {
                    mView?.showAllModGame(data, page)
                } else {
                    mView?.showAllModGame(null, page)
                }
            }

        })
    }

    override fun loadModRecommend(gameId: String?, page: Int, keyWord: String, typeId: String?, tag: String?) {
        // Null gameId, typeId and tag become empty strings, so every one of these keys is always
        // sent.
        startPostRequest("modZone/modRecommend.json",
                addMac("page" to "$page" ,
                        "pageSize" to "20",
                        "keyWord" to keyWord,
                        "gameId" to (gameId ?: ""),
                        "typeId" to (typeId ?: ""),
                        "tag" to (tag ?: ""),
                        "token" to LoginManager.getToken()),
                callback = object : JsonCallback<ComResult<ComPageEntity<NewModEntity>>>() {
            override fun onError(response: Response<ComResult<ComPageEntity<NewModEntity>>>) {
                super.onError(response)
                mView?.showMods(null, page)
            }

            override fun onSuccess(response: Response<ComResult<ComPageEntity<NewModEntity>>>) {
                super.onSuccess(response)
                val data = response.body()?.result
                if (data != null) {
                    mView?.showMods(data, page)
                } else {
                    mView?.showMods(null, page)
                }
            }

        })
    }


    override fun loadModTypeList() {
        // This request is sent as GET, and since there is no onError override, a failed request or
        // a null result leaves the view unchanged.
        startGetRequest("modZone/modTypes.json",
                addMac("token" to LoginManager.getToken()),
                callback = object : JsonCallback<ComResult<List<ModTypeEntity>>>() {
            override fun onSuccess(response: Response<ComResult<List<ModTypeEntity>>>) {
                super.onSuccess(response)
                val data = response.body()?.result
                if (data != null) {
                    mView?.showModTypeList(data)
                }
            }
        })
    }
}
