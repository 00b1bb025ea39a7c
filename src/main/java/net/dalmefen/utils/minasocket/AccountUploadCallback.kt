/*
 * When the upload succeeds, deleteAccount is called for every account passed to the constructor.
 * On failure, only the base JsonCallback handling runs.
 */
package net.dalmefen.utils.minasocket

import com.lzy.okgo.model.Response
import net.dalmefen.activity.accountassist.deleteAccount
import net.dalmefen.datadao.Accounts
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback

class AccountUploadCallback(private val list: List<Accounts>) : JsonCallback<SimpleResult>() {
    override fun onSuccess(response: Response<SimpleResult>?) {
        super.onSuccess(response)
        // Uploaded accounts are removed locally; the deletion result is ignored
        for (account in list) {
            deleteAccount(account){

            }
        }
    }
}
