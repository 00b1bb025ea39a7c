/*
 * Handles the reply to a resolution change: both paths hide the menu's loading indicator, success
 * shows any server message as a warning, and errors show a toast only for MyException failures.
 */
package net.dalmefen.view.menulabby

import com.lzy.okgo.model.Response
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.LogUtil

class UpdateCptResolutionCallback(private val labby: CusMenuLabby) : JsonCallback<SimpleResult>() {
  override fun onSuccess(response: Response<SimpleResult>?) {
    super.onSuccess(response)
    LogUtil.i("修改分辨率成功")
    labby.client?.hideLoading()
    response?.body()?.message?.let { labby.client?.showWarning(it) }
  }

  override fun onError(response: Response<SimpleResult>?) {
    super.onError(response)
    labby.client?.hideLoading()
    val exception = response?.exception
    // Other exception types end after hiding the loading indicator, with nothing shown to the
    // user.
    if (exception is MyException) {
      CusToast.show(labby.context, exception.getErrorBean().message)
    }
  }
}
