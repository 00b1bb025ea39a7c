/*
 * Passes the first ComKeyboardEntity of a non-empty result to the callback. A null or empty
 * result, or an error, leaves the callback uncalled.
 */
package net.dalmefen.view

import com.lzy.okgo.model.Response

import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback

/**
 * 返回第一个键盘配置
 */
class OpenKeyboardCallback(private val callback: (ComKeyboardEntity) -> Unit) :
    JsonCallback<ComResult<List<ComKeyboardEntity>>>() {
    override fun onSuccess(response: Response<ComResult<List<ComKeyboardEntity>>?>?) {
        super.onSuccess(response)
        response?.body()?.result?.let {
            if (it.isNotEmpty()) {
                callback(it[0])
            }
        }
    }
}
