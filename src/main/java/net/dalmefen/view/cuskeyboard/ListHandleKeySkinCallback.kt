/*
 * Unwraps the skin result from a ComResult response and passes it to the given lambda.
 */
package net.dalmefen.view.cuskeyboard

import com.lzy.okgo.model.Response

import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback

/**
 * 拉取手柄皮肤回调
 */
class ListHandleKeySkinCallback(
    private val callback: (ListSkinEntity) -> Unit,
) : JsonCallback<ComResult<ListSkinEntity>>() {

    override fun onSuccess(response: Response<ComResult<ListSkinEntity>>?) {
        super.onSuccess(response)

        val result = response?.body()?.result
        // A null response, body or result means the lambda is not called.
        result?.let {
            callback(it)
        }
    }
}
