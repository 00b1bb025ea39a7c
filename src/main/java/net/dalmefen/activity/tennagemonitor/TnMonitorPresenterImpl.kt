/*
 * Sends monitoring setting changes as a POST to /teen/editTeenInfo.json with the login token and
 * all four fields. It then copies the non-empty ones onto the object from
 * TennageUtil.loadPostTennage(). On success the view is told through setTennageSuccess; on error
 * the progress dialog is hidden and a toast may be shown.
 */
package net.dalmefen.activity.tennagemonitor

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.TennageUtil
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac

class TnMonitorPresenterImpl : BasePresenterImpl<TnMonitorContract.TnMonitorView>(), TnMonitorContract.TnMonitorPresenter {

    override fun editTeenInfo(isConnect: String, isRecharge: String, isSocialize: String, timeLock: String) {
        startPostRequest("/teen/editTeenInfo.json",
                addMac("token" to LoginManager.token, "isConnect" to isConnect, "isRecharge" to isRecharge, "isSocialize" to isSocialize, "timeLock" to timeLock),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        body?.apply {
                            // Any parsed body counts as success; empty arguments are skipped, so
                            // fields the caller did not touch keep their stored value. timeLock is
                            // never copied locally.
                            if (isConnect != "") {
                                // Stored settings are loaded again for each field; if none exist
                                // the update is skipped, but setTennageSuccess still runs.
                                TennageUtil.loadPostTennage()?.apply {
                                    this.isConnect = isConnect
                                }
                            }
                            if (isRecharge != "") {
                                TennageUtil.loadPostTennage()?.apply {
                                    this.isRecharge = isRecharge
                                }
                            }
                            if (isSocialize != "") {
                                TennageUtil.loadPostTennage()?.apply {
                                    this.isSocialize = isSocialize
                                }
                            }
                            mView?.setTennageSuccess(this.message)
                        }

                    }

                    override fun onError(response: Response<SimpleResult>) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        val exception = response.exception
                        // Only a MyException carries an errorBean message to show; other failures
                        // end without a message after the dialog is hidden.
                        if (exception is MyException) {
                            mView?.showToast(exception.errorBean.message)
                        }

                    }
                }
        )
    }

}
