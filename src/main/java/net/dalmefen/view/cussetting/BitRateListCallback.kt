package net.dalmefen.view.cussetting

import com.lzy.okgo.model.Response
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback

class BitRateListCallback(private val view: CusSettingView) : JsonCallback<Any>() {
    override fun onSuccess(response: Response<Any>?) {
        super.onSuccess(response)
        // The body is cast to ComResult and its result to a List. A null body or a null result is
        // ignored.
        response?.body()?.let {
            (it as ComResult<*>).result?.let { list ->
                view.setBitRateList(list as List<*>)
            }
        }
    }
}
