/*
 * Loads three paged lists of mods for the logged-in user (usage history, collections and created
 * mods) and hands each page to the attached view. Every load sends the requested page, a page size
 * of 20 and the current token through addMac. It then calls the view's matching show method from
 * the callback. On a success with a body the view gets body.result; on a missing body or an error
 * it gets null, always with the page that was asked for. Results are dropped when no view is
 * attached, since each call goes through mView?.
 */
package net.dalmefen.fragment.my

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac

class Mine_ModPresenterImpl : BasePresenterImpl<Mine_ModView>(), Mine_ModPresenter{
    override fun loadHistoryMods(companyId: String, historyPage: Int) {
        // The token is read from LoginManager when the request is built, not when the presenter is
        // created.
        startPostRequest(this, "modZone/useHistoList.json", addMac(Pair("page",historyPage.toString()),Pair("pageSize",20.toString()),Pair("token", LoginManager.token)),null,null,object : JsonCallback<ComResult<ModPageEntity>>() {
            override fun onSuccess(response: Response<ComResult<ModPageEntity>>) {
                super.onSuccess(response)
                val body = response.body()
                if (body != null) {
                    LogUtil.i("onSuccess " + body.result)
                    // The page number is passed back so the view can match this result to the
                    // request that produced it.
                    mView?.showHistoy(body.result,historyPage)
                }else{
                    mView?.showHistoy(null,historyPage)
                }
            }

            override fun onError(response: Response<ComResult<ModPageEntity>>) {
                super.onError(response)
                // Errors reach the view the same way as an empty body: as a null result for that
                // page.
                mView?.showHistoy(null,historyPage)
            }
        })
    }

    override fun loadCollectMods(companyId: String, page: Int) {
        startPostRequest(this, "modZone/myCollection.json", addMac(Pair("page",page.toString()),Pair("pageSize",20.toString()),Pair("token", LoginManager.token)),null,null,object : JsonCallback<ComResult<ModPageEntity>>() {
            override fun onSuccess(response: Response<ComResult<ModPageEntity>>) {
                super.onSuccess(response)
                val body = response.body()
                if (body != null) {
                    LogUtil.i("onSuccess " + body.result)
                    mView?.showCollect(body.result,page)
                }else{
                    mView?.showCollect(null,page)
                }
            }

            override fun onError(response: Response<ComResult<ModPageEntity>>) {
                super.onError(response)
                mView?.showCollect(null,page)
            }
        })
    }

    override fun loadCreatedMods(companyId: String, page: Int) {
        // Created mods use GET rather than POST, with the same page, size and token pairs.
        startGetRequest(this, "modZone/mods.json", addMac(Pair("page",page.toString()),Pair("pageSize",20.toString()),Pair("token", LoginManager.token)),null,null,null,null,null,object : JsonCallback<ComResult<ModPageEntity>>() {
            override fun onSuccess(response: Response<ComResult<ModPageEntity>>) {
                super.onSuccess(response)
                val body = response.body()
                if (body != null) {
                    LogUtil.i("onSuccess " + body.result)
                    mView?.showCreated(body.result,page)
                }else{
                    mView?.showCreated(null,page)
                }
            }

            override fun onError(response: Response<ComResult<ModPageEntity>>) {
                super.onError(response)
                mView?.showCreated(null,page)
            }
        })
    }
}
