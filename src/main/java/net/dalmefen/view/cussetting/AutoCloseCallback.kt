/*
 * Handles a SimpleResult reply: after the base JsonCallback handling runs, it shows the body's
 * message as a toast on the settings view's context.
 */
package net.dalmefen.view.cussetting

import com.lzy.okgo.model.Response
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.CusToast

class AutoCloseCallback(val view: CusSettingView) : JsonCallback<SimpleResult>() {
    override fun onSuccess(response: Response<SimpleResult>?) {
        super.onSuccess(response)
        response?.body()?.let {
            CusToast.show(view.context, it.message)
        }
    }
}
