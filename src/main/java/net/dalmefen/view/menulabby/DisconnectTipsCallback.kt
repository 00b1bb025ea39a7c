/*
 * Turns a UseCoinEntity response into an HTML tip and a free flag for the supplied callback, and
 * hides the host's loading indicator once the request finishes. A present result gives the built
 * markup and whether isFree equals "1"; a missing result or an error gives an empty string with
 * the flag true.
 */
package net.dalmefen.view.menulabby

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.sources.UseCoinEntity
import net.dalmefen.http.JsonCallback

class DisconnectTipsCallback(
    private val callback: (String, Boolean) -> Unit,
    private val host: NewCusMenuLabby
) : JsonCallback<ComResult<UseCoinEntity>>() {

    override fun onStart(request: Request<ComResult<UseCoinEntity>, out Request<Any, Request<*, *>>>?) {
        super.onStart(request)
    }

    override fun onSuccess(response: Response<ComResult<UseCoinEntity>>?) {
        super.onSuccess(response)
        val useCoinTmp = response?.body()?.result
        if (useCoinTmp != null) {
            // For example, a showMessage445 of "Costs 5 min" with the fragment list ["5 min"] ends
            // as that text inside body tags, with "5 min" wrapped in a green font tag.
            var result = "<Html><body>${useCoinTmp.showMessage445}</body></Html>"
            // Highlight each listed fragment of the message
            useCoinTmp.showMessage445Color?.forEach { color ->
                result = result.replace(color, "<font color='#5af390'>$color</font>")
            }
            callback(result, useCoinTmp.isFree == "1")
        } else {
            callback("", true)
        }
    }

    override fun onError(response: Response<ComResult<UseCoinEntity>>?) {
        super.onError(response)
        callback("", true)
    }

    override fun onFinish() {
        super.onFinish()
        host.client?.hideLoading()
    }
}
