/*
 * Unwraps a list of keyboard layouts from the response and passes only the first one to the
 * lambda.
 */
package net.dalmefen.view.cuskeyboard

import com.lzy.okgo.model.Response

import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback

/**
 * 获取手柄布局回调，取列表中的第一个
 */
class OpenKeyboardCallback(
    private val callback: (ComKeyboardEntity) -> Unit
) : JsonCallback<ComResult<List<ComKeyboardEntity>>>() {

    override fun onSuccess(response: Response<ComResult<List<ComKeyboardEntity>>>?) {
        super.onSuccess(response)

        val array = response?.body()?.result
        array?.let {
            // A null or empty list means the lambda is not called. Entries after the first are
            // ignored.
            if (it.isNotEmpty()) {
                callback(it[0])
            }
        }
    }
}
