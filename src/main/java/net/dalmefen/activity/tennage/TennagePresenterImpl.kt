/*
 * Fetches the Tennage entry list with a GET to /teen/getDefault.json, passing the login token
 * through addMac, and hands the result to the attached view.
 */
package net.dalmefen.activity.tennage

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class TennagePresenterImpl : BasePresenterImpl<TennageContract.TennageView>(), TennageContract.TennagePresenter {

    override fun getDefault() {
        startGetRequest("/teen/getDefault.json",
                params = addMac("token" to LoginManager.token),
                callback = object : JsonCallback<ComResult<MutableList<TennageEntity>>>() {
                    override fun onSuccess(response: Response<ComResult<MutableList<TennageEntity>>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        body?.apply {
                            // Nothing reaches the view when the body or its result is null, or
                            // when no view is attached, so the list keeps its previous contents.
                            this.result?.let { mView?.showTennage(it) }
                        }
                    }
                })
    }

}
