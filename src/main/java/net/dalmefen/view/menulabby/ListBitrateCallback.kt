/*
 * Receives a bitrate reply as an untyped body and reads its result as a list.
 */
package net.dalmefen.view.menulabby

import com.lzy.okgo.model.Response

import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback

class ListBitrateCallback : JsonCallback<Any>() {

    override fun onSuccess(response: Response<Any?>?) {
        super.onSuccess(response)
        (response?.body() as ComResult<*>?)?.result as List<*>?
    }
}
