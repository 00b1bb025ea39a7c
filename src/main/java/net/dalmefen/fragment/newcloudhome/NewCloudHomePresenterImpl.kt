/*
 * Sends one request when asked to clear an icon count, passing the login token and the fixed alias
 * "attention" through addMac to startRequest.
 */
package net.dalmefen.fragment.newcloudhome

import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class NewCloudHomePresenterImpl : BasePresenterImpl<NewCloudHomeContract.NewCloudHomeView>(),
    NewCloudHomeContract.NewCloudHomePresenter{
    override fun clearIconNum() {
        startRequest("clearIconNum",
            addMac("token" to LoginManager.token, "iconCodeAlias" to "attention"),
            responCall = object : JsonCallback<SimpleResult>() {
                // The SimpleResult is not read here; success only runs the base JsonCallback
                // handling.
                override fun onSuccess(response: Response<SimpleResult>) {
                    super.onSuccess(response)
                }
            })
    }

}
