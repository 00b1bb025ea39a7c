/*
 * Receives a SimpleResult JSON response and, on success, does nothing beyond the base JsonCallback
 * handling.
 */
package net.dalmefen.view.cuskeyboard

import com.lzy.okgo.model.Response

import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback

class AddUseHistoryRecordCallback : JsonCallback<SimpleResult>() {
    override fun onSuccess(response: Response<SimpleResult>?) {
        super.onSuccess(response)
    }
}
