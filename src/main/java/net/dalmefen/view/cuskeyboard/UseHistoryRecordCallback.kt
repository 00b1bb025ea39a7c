/*
 * Success does only what JsonCallback's own onSuccess does, and errors also use the JsonCallback
 * behaviour.
 */
package net.dalmefen.view.cuskeyboard

import com.lzy.okgo.model.Response

import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback

internal class UseHistoryRecordCallback : JsonCallback<SimpleResult>() {
    override fun onSuccess(response: Response<SimpleResult>) {
        super.onSuccess(response)
    }
}
