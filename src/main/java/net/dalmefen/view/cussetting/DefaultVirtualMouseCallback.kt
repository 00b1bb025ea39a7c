/*
 * Runs the lambda it was given once a SimpleResult reply succeeds, without reading the reply body.
 */
package net.dalmefen.view.cussetting

import com.lzy.okgo.model.Response
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback

class DefaultVirtualMouseCallback(private val callBack: () -> Unit) :  JsonCallback<SimpleResult>() {
    override fun onSuccess(response: Response<SimpleResult>?) {
        super.onSuccess(response)
        callBack()
    }
}
