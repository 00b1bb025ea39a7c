/*
 * Unwraps the official and collection schemes from a ComResult response and passes them to the
 * given lambda.
 */
package net.dalmefen.view.cuskeyboard

import com.lzy.okgo.model.Response

import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback

/**
 * 获取官方手柄和收藏回调
 */
class ListOfficialAndCollectionGameKeyCallback(
    private val callback: (OfficialAndCollectionGameEntity) -> Unit,
) :
    JsonCallback<ComResult<OfficialAndCollectionGameEntity>>() {

    override fun onSuccess(response: Response<ComResult<OfficialAndCollectionGameEntity>>?) {
        super.onSuccess(response)

        val result = response?.body()?.result
        // A null response, body or result means the lambda is never called, so the caller gets
        // nothing back.
        result?.let {
            callback(it)
        }
    }
}
