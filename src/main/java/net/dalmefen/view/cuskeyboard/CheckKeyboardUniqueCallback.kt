package net.dalmefen.view.cuskeyboard

import com.lzy.okgo.model.Response

import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback

/**
 * Checks to see if the keyboard name entered for
 * saving is unique or not.
 *
 * @param callback Callback function to call when checking is complete.
 */
internal class CheckKeyboardUniqueCallback(
    private val callback: (result: Boolean) -> Unit,
) : JsonCallback<ComResult<String>>() {
    override fun onSuccess(response: Response<ComResult<String>>?) {
        super.onSuccess(response)
        response?.body()?.result?.let {
            // A result of "0" means the name is available; a missing body or result also counts as
            // available.
            callback(it == "0")
        } ?: callback(true)
    }

    override fun onError(response: Response<ComResult<String>>?) {
        super.onError(response)
        // Any request or parsing error also counts as an available name.
        callback(true)
    }
}
