/*
 * Holds the attached view in mView between attachView and detachView. attachView runs the
 * afterAttachView hook before logging, and detachView cancels the requests tagged with this
 * presenter.
 */
package net.dalmefen.base

import com.lzy.okgo.OkGo

import net.dalmefen.http.Httpclient
import net.dalmefen.http.StatisticCallBack
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.LogUtil

abstract class BasePresenterImpl<V : BaseView> : BasePresenter<V> {

    private val TAG = "BasePresenterImpl"

    var mView : V? = null

    override fun attachView(view: V ) {
        mView = view
        // mView is already set when the hook runs, so overrides can use it.
        afterAttachView()
        LogUtil.i(TAG,"attachView :$this")
    }

    override fun afterAttachView() {

    }

    override fun detachView() {
        mView = null
        LogUtil.i(TAG,"detachView :$this")
        // Cancels the OkGo requests on Httpclient.client that carry this presenter as their tag.
        OkGo.cancelTag(Httpclient.client,this)


    }

    /** startGetRequest for the path it is called on, sent for this presenter. */
    fun <T> String.startGetRequest(params: Map<String, String>, okCallback: StatisticCallBack<T>): Unit =
        this@BasePresenterImpl.startGetRequest(this, params, callback = okCallback)
}
