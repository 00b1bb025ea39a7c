/*
 * Unwraps the ComResult body of a skin-list response and passes its result to the supplied lambda;
 * a null response, null body or null result means the lambda is not called.
 */
package net.dalmefen.utils.minasocket

import com.lzy.okgo.model.Response
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.view.cuskeyboard.ListSkinEntity

class ListHandleKeySkinCallback(
    private val callback: (ListSkinEntity) -> Unit
) : JsonCallback<ComResult<ListSkinEntity>>() {
    override fun onSuccess(response: Response<ComResult<ListSkinEntity>>?) {
        super.onSuccess(response)
        val comResult: ComResult<ListSkinEntity>? = response?.body()
        if (comResult != null) {
            val result =  comResult.result
            if(result != null){
                callback(result)
            }
        }
    }
}
