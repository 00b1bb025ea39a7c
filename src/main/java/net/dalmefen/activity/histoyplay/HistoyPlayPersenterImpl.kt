/*
 * Presenter for the play-history screen: it fetches and clears the signed-in user's game history
 * over HTTP and pushes the results to the attached view. Both requests pass their parameters
 * through addMac before startRequest sends them. Each callback reaches the view only through the
 * nullable mView, so a detached view gets no updates. Error callbacks only defer to JsonCallback's
 * own handling, so the view is never told about a failure.
 */
package net.dalmefen.activity.histoyplay

import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.my.HistoyResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac

class HistoyPlayPersenterImpl : BasePresenterImpl<HistoyPlayContract.HistoyPlayView>(), HistoyPlayContract.HistoyPlayPersenter {
    override fun findGameByuser(page: String, pageSize: String, token: String, companyid: String) {
        // The companyid argument is sent under the key authCompanyId, next to the paging values
        // and the token.
        startRequest("findGameByuser", addMac("page" to page, "pageSize" to pageSize, "token" to token, "authCompanyId" to companyid),responseCallBack = object : JsonCallback<ComResult<HistoyResult>>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<HistoyResult>>) {
                super.onSuccess(response)
                val user = response.body()
                if (user != null) {
                    LogUtil.i("onSuccess ${user.result}")
                    val mCount = user.result?.count
                    // A null count skips setTotalPage, but the list below is still shown if result
                    // is present.
                    if (mCount != null) {
                        mView?.setTotalPage(mCount)
                    }
                    // The page string the caller asked for is handed back unchanged with the list.
                    user.result?.let { mView?.showHistoy(it.ydnCloudGameLists,page) }
                }
            }

            override fun onError(response: com.lzy.okgo.model.Response<ComResult<HistoyResult>>) {
                super.onError(response)
            }
        })
    }

    override fun deleteGameByUser(token: String) {
        startRequest("deleteGameByUser", addMac("token" to token),responseCallBack = object : JsonCallback<ComResult<HistoyResult>>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<HistoyResult>>) {
                super.onSuccess(response)
                val user = response.body()
                if (user != null) {
                    // Any parsed body clears the view, whatever its result field holds.
                    mView?.clearHistoy()
                }
            }

            override fun onError(response: com.lzy.okgo.model.Response<ComResult<HistoyResult>>) {
                super.onError(response)
            }
        })
    }
}
