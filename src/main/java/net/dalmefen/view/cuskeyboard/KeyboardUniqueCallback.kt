/*
 * Tells the given callback whether a keyboard name is unique, based on the server's result string.
 */
package net.dalmefen.view.cuskeyboard

import com.lzy.okgo.model.Response

import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback

internal class KeyboardUniqueCallback(
    private val callback: (Boolean) -> Unit
) : JsonCallback<ComResult<String>>() {

    override fun onSuccess(response: Response<ComResult<String>>?) {
        super.onSuccess(response)
        // Only "0" counts as unique, and any other string gives false; a missing body or result
        // gives null, which falls back below.
        val unique = response?.body()?.result?.let { it == "0" }
        if (unique != null) {
            callback(unique)
        } else {
            callback(true)  // 给个默认值
        }
    }

    override fun onError(response: Response<ComResult<String>>?) {
        super.onError(response)
        callback(true)  // 给个默认值
    }
}
