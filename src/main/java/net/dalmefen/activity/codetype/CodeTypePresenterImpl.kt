/*
 * Sends the two code pattern requests, each tagged and carrying a body that addMac builds from the
 * token. A progress dialog shows from the start of each request until onFinish. Listing hands the
 * rows to the view, or null when the request fails. Changing the pattern stores patternValue in
 * LoginManager.rtcCodeType only after a successful reply.
 */
package net.dalmefen.activity.codetype

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac

class CodeTypePresenterImpl : BasePresenterImpl<CodeTypeView>(), CodeTypePresenter {


    override fun listCodePattern() {
        // Hidden again in onFinish below.
        mView?.showProgressDialog("")
        this.startRequest(
                tag = "listCodePattern",
                bodyValues = addMac("token" to LoginManager.token),
                jsonCallBack = object : JsonCallback<ComResult<List<CodeTypeEntity>>>() {
                    override fun onSuccess(response: Response<ComResult<List<CodeTypeEntity>>>?) {
                        super.onSuccess(response)
                        // A null response, body or result all lead to showCodeTypes(null).
                        with(response?.body()?.result) {
                            if (null != response && null != response.body() && null != this) {
                                mView?.showCodeTypes(this)
                            } else {
                                mView?.showCodeTypes(null)
                            }
                        }
                    }

                    override fun onError(response: Response<ComResult<List<CodeTypeEntity>>>?) {
                        super.onError(response)
                        // An error is reported like an empty reply, so the view keeps the rows it
                        // already shows.
                        mView?.showCodeTypes(null)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    /**
     * The server receives only the id; patternValue is kept for the local update on success.
     */
    override fun changeCodePattern(id: String, patternValue: String) {
        mView?.showProgressDialog("")
        this.startRequest(
                tag = "changeCodePattern",
                bodyValues = addMac("token" to LoginManager.token, "patternId" to id),
                jsonCallBack = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        LogUtil.i("CodeTypeActivity", "修改成功")
                        // Only a successful reply updates the stored pattern; on error rtcCodeType
                        // keeps its previous value.
                        LoginManager.rtcCodeType = patternValue
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        LogUtil.i("CodeTypeActivity", "修改失败")
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }
}
