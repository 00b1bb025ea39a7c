/*
 * Sends the news screen's GET requests and passes each parsed result to the attached view. Every
 * method builds its query through addMac with the current login token, then gives startGetRequest
 * a JsonCallback. On success the callback unwraps result from the body and calls a show method on
 * mView. Those calls go through mView?, so a reply that arrives while no view is attached is
 * dropped. The news list, all-type list and banner requests report null to the view on both error
 * and a missing result, so the view can end its loading state either way.
 */
package net.dalmefen.fragment.homenews

import com.lzy.okgo.model.Response
import net.dalmefen.activity.gamedetail.GameNewsEntity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComPageResult
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.PageEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.newfind.TopBanner
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class HomeGameNewsPresenterImpl : BasePresenterImpl<HomeGameNewsView>(), HomeGameNewsPresenter {


    override fun getNewsList(steamId: String, page: Int) {
        // Pages are fixed at 10 items. Type is sent as "2" here, while the all-types request below
        // sends neither type nor steamId.
        val book = addMac("token" to LoginManager.token, "steamId" to steamId,
                "page" to page.toString(), "pageSize" to "10", "type" to "2")
        startGetRequest("steamNews/getNewsList.json", book, callback = object : JsonCallback<ComPageResult<MutableList<GameNewsEntity>>>() {

            override fun onSuccess(response: Response<ComPageResult<MutableList<GameNewsEntity>>>?) {
                super.onSuccess(response)
                // A missing body and a missing result both reach the view as null, like the error
                // path, so the view cannot tell an empty reply from a failed one.
                val data = response?.body() as ComPageResult<*>?
                val page = data?.result as PageEntity<MutableList<GameNewsEntity>>?
                if (page != null) {
                    mView?.showNewsList(page)
                } else {
                    mView?.showNewsList(null)
                }
            }


            override fun onError(response: Response<ComPageResult<MutableList<GameNewsEntity>>>) {
                super.onError(response)
                mView?.showNewsList(null)
            }
        })

    }

    /**
     * Same flow as getNewsList but without steamId or type, so it asks for news across all games,
     * still 10 per page.
     */
    override fun allTypeListSteamNews(page: Int) {
        val book = addMac("token" to LoginManager.token,
                "page" to page.toString(), "pageSize" to "10")
        startGetRequest("steamNews/allTypeListSteamNews.json", book, callback = object : JsonCallback<ComPageResult<MutableList<GameNewsEntity>>>() {

            override fun onSuccess(response: Response<ComPageResult<MutableList<GameNewsEntity>>>?) {
                super.onSuccess(response)
                val data = response?.body() as ComPageResult<*>?
                val page = data?.result as PageEntity<MutableList<GameNewsEntity>>?
                if (page != null) {
                    mView?.showNewsList(page)
                } else {
                    mView?.showNewsList(null)
                }
            }

            override fun onError(response: Response<ComPageResult<MutableList<GameNewsEntity>>>) {
                super.onError(response)
                mView?.showNewsList(null)
            }
        })
    }

    /**
     * Nothing in the reply is inspected and no view method is called, so neither success nor
     * failure is reported to the view.
     */
    override fun submitChooseGame(steamId: String) {
        val book = addMac("token" to LoginManager.token, "steamId" to steamId)
        startGetRequest("steamNews/submitChooseGame.json", book, callback = object : JsonCallback<SimpleResult>() {

            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
            }
        })
    }

    override fun listChooseGame() {
        val book = addMac("token" to LoginManager.token)
        startGetRequest("steamNews/listChooseGame.json", book, callback = object : JsonCallback<ComResult<MutableList<NewsTabEntity>>>() {
            override fun onSuccess(response: Response<ComResult<MutableList<NewsTabEntity>>>?) {
                super.onSuccess(response)
                val data = response?.body() as ComResult<*>?
                val page = data?.result as MutableList<NewsTabEntity>?
                page?.let {
                    mView?.showTabList(it)
                }

            }
        })
    }

    override fun loadNewBanner() {
        // Sends type "10" to the game banner endpoint. A null result and an error both end in
        // showNewsBanner(null).
        val book = addMac("token" to LoginManager.token, "type" to "10")
        startGetRequest("game/playBanner.json", book, callback = object : JsonCallback<ComResult<MutableList<TopBanner>>>() {

            override fun onSuccess(response: Response<ComResult<MutableList<TopBanner>>>?) {
                super.onSuccess(response)
                val data = response?.body() as ComResult<*>?
                val res = data?.result as MutableList<TopBanner>?
                if (res != null) {
                    mView?.showNewsBanner(res)
                } else {
                    mView?.showNewsBanner(null)
                }
            }

            override fun onError(response: Response<ComResult<MutableList<TopBanner>>>?) {
                super.onError(response)
                mView?.showNewsBanner(null)
            }
        })
    }


}
