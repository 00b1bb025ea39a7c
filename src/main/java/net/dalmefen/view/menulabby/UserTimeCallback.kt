/*
 * Reports to the callback whether the returned PayTimeEntity time is a positive number; a request
 * error reports false.
 */
package net.dalmefen.view.menulabby

import com.lzy.okgo.model.Response
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback

class UserTimeCallback(private val callback: (Boolean) -> Unit) : JsonCallback<ComResult<PayTimeEntity>>() {
    override fun onSuccess(response: Response<ComResult<PayTimeEntity>>?) {
        super.onSuccess(response)
        val time = response?.body()?.result?.time.orEmpty()
        // A null or blank time gives false before toFloat runs; for example, "0" gives false and
        // "2.5" gives true.
        callback(time.isNotBlank() && time.toFloat() > 0)
    }

    override fun onError(response: Response<ComResult<PayTimeEntity>>?) {
        super.onError(response)
        callback(false)
    }
}
