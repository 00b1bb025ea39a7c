/*
 * Handles the reply to a picture quality change. It never shows the loading indicator, yet hides
 * it in both success and error, without an onFinish override.
 */
package net.dalmefen.view.menulabby

import com.lzy.okgo.model.Response

import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.LogUtil

class ChangeQualityCallback(private val labby: CusMenuLabby) : JsonCallback<SimpleResult>() {

    override fun onSuccess(response: Response<SimpleResult>?) {
        super.onSuccess(response)
        LogUtil.i("修改画质成功")
        labby.client?.hideLoading()
        // A non-null server message goes to the client as a warning rather than a toast; a null
        // message shows nothing.
        response?.body()?.message?.apply {
            labby.client?.showWarning(this)
        }
    }

    override fun onError(response: Response<SimpleResult>?) {
        super.onError(response)
        labby.client?.hideLoading()
        val e: Throwable? = response?.exception
        if (e is MyException) {
            CusToast.show(labby.context, e.errorBean.message)
        }
    }
}
