/*
 * Network callback that takes the first group's id from a successful group-list response and hands
 * it to the supplied function.
 */
package net.dalmefen.view.cusconnectlobby

import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.view.keyboardlabby.GroupListBean

class NewKeyboardLobbyPanelComGroupIdCallback(private val callback: (String?) -> Unit) : JsonCallback<ComResult<GroupListBean>>() {
    override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<GroupListBean>>?) {
        super.onSuccess(response)
        response?.body()?.result?.let {
            val groupList = it.groupList
            // Null or empty responses never reach the callback.
            if (groupList != null && groupList.isNotEmpty()) {
                callback.invoke(groupList[0].id)
            }
        }
    }
}
