/*
 * Handles the server reply to setting a default controller type: on success it logs the type,
 * shows a short toast on the menu's context, then runs the caller's callback.
 */
package net.dalmefen.view.menulabby

import android.widget.Toast
import com.lzy.okgo.model.Response
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.LogUtil

class DefaultHandleKeyCallback(private val labby: CusMenuLabby, private val defaultControllerType: Int, private val callback: () -> Unit) : JsonCallback<SimpleResult>() {
  override fun onSuccess(response: Response<SimpleResult>?) {
    super.onSuccess(response)
    LogUtil.i(labby.TAG, "设为默认成功 $defaultControllerType")
    Toast.makeText(labby.context, "设为默认成功", Toast.LENGTH_SHORT).show()
    callback?.invoke()
  }
}
