/*
 * Reduces a JSON request for a ComResult<String> to one nullable-string callback, which is called
 * once on success and once on error.
 */
package net.dalmefen.view.controlpanel

import com.lzy.okgo.model.Response

import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback

class ControlPanelMouseExtraInfoCallback(private val callback: (String?) -> Unit): JsonCallback<ComResult<String>>() {
    override fun onSuccess(response: Response<ComResult<String>>?) {
        super.onSuccess(response)

        val body = response?.body()
        // Passes the result field, or null when the response or its body is missing.
        this.callback(if(response != null && body != null) body.result else null)
    }

    override fun onError(response: Response<ComResult<String>>?) {
        super.onError(response)
        // Errors always pass null, so the callback cannot tell a failure from an empty result.
        this.callback(null)
    }
}
