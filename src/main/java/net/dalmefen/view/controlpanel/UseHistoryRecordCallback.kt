/*
 * JSON callback for SimpleResult whose success handler only runs JsonCallback's own onSuccess,
 * adding no handling of its own.
 */
package net.dalmefen.view.controlpanel

import com.lzy.okgo.model.Response

import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback

internal class UseHistoryRecordCallback : JsonCallback<SimpleResult>() {
    override fun onSuccess(response: Response<SimpleResult>) {
        super.onSuccess(response)
    }
}
