/*
 * Takes a keyboard group list response and passes the groups to the success callback, with the
 * group whose isdefault is 1 moved to the front. Nothing is delivered when the response, body,
 * result or group list is null.
 */
package net.dalmefen.view.cusconnectlobby

import com.lzy.okgo.model.Response
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.view.keyboardlabby.GroupKeyboardListBean

class GroupListCallback(private val successCallback: (List<ComKeyboardEntity>) -> Unit) :
    JsonCallback<ComResult<GroupKeyboardListBean>>() {

    override fun onSuccess(response: Response<ComResult<GroupKeyboardListBean>>?) {
        super.onSuccess(response)
        response?.body()?.result?.groupList?.run {

            // the default group is moved to the front of the list
            var defaultGroup: ComKeyboardEntity? = null
            val list = mutableListOf<ComKeyboardEntity>()
            // Only the last item with isdefault 1 is kept as the default. Earlier items with
            // isdefault 1 are left out of the list.
            for (item in this) {
                val isdefault = item.isdefault
                if (isdefault != null && isdefault == 1) {
                    defaultGroup = item
                    continue
                }
                list.add(item)
            }
            // For [A, B(default), C] the result is [B, A, C]. With no default group the original
            // order stays.
            defaultGroup?.let {
                list.add(0, it)
            }
            successCallback.invoke(list)
        }
    }

}
