/*
 * Sends each privacy and shield action as a GET request built with addMac and the login token, and
 * hands replies to the attached view. The shield list and shield toggle answer through showShields
 * and shieldChanged. A successful changeConfig re-reads the config, so showConfigs shows what the
 * server stored rather than what was sent.
 */
package net.dalmefen.activity.privacymanager

import com.lzy.okgo.model.Response

import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

/**
 * 功能：隐私设置
 */
class PrivacyManagerPresenterImpl : BasePresenterImpl<PrivacyManagerView>(), PrivacyManagerPresenter {
    /**
     * 获取屏蔽列表
     */
    override fun listMyshields(page: Int) {
        // Page size is fixed at 20; the view uses the reply's page and totalPage to decide whether
        // more can load.
        startGetRequest(this, "user/listMyshields.json", addMac(
                "token" to LoginManager.token,
                "page" to "$page",
                "pageSize" to "20"),
                lottie = true, callback = object : JsonCallback<ComResult<ShieldPageEntity>>() {
                    override fun onSuccess(response: Response<ComResult<ShieldPageEntity>>?) {
                        super.onSuccess(response)
                        val result = response?.body()?.result
                        // A missing body or result reaches the view as null, the same as an error.
                        this@PrivacyManagerPresenterImpl.mView?.showShields(result)
                    }

                    override fun onError(response: Response<ComResult<ShieldPageEntity>>?) {
                        super.onError(response)
                        // Errors report null so the view can stop its refresh indicators and
                        // choose how to treat the list.
                        this@PrivacyManagerPresenterImpl.mView?.showShields(null)
                    }
                })
    }

    /**
     * 屏蔽人或者解除屏蔽人
     */
    override fun shieldMember(companyId: String?, status: String, position: Int) {
        // companyId goes through a string template, so a null id is sent as the text "null".
        startGetRequest(this, "user/shieldMember.json", addMac(
                "token" to LoginManager.token,
                "companyId" to "$companyId",
                "status" to status),
                lottie = true, callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        // Status "1" means shield and anything else unshield. The position is
                        // passed back so the view updates that row. A failed request calls
                        // nothing, so the row keeps its state.
                        this@PrivacyManagerPresenterImpl.mView?.shieldChanged(status == "1",position)
                    }
                })
    }

    /**
     * 获取隐私配置信息
     */
    override fun findConfig() {
        startGetRequest(this, "chat/findConfig.json", addMac(
                "token" to LoginManager.token),
                lottie = true, callback = object : JsonCallback<ComResult<PrivacyEntity>>() {
                    override fun onSuccess(response: Response<ComResult<PrivacyEntity>>?) {
                        super.onSuccess(response)
                        val result = response?.body()?.result
                        // A reply without a result is dropped, and the boxes keep their current
                        // state.
                        if(result != null){
                            this@PrivacyManagerPresenterImpl.mView?.showConfigs(result)
                        }
                    }
                })
    }

    /**
     * 更改隐私配置信息
     */
    override fun changeConfig(openposition: Boolean, privateletter: Boolean, protectdynamics: Boolean) {
        startGetRequest(this, "chat/insertConfig.json", addMac(
                "token" to LoginManager.token,
                "openposition" to if(openposition) "1" else "0",
                "privateletter" to if(privateletter) "1" else "0",
                "protectdynamics" to if(protectdynamics) "1" else "0"),
                lottie = true, callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        // Re-fetches after a save. A failed save triggers nothing, so the boxes
                        // keep the user's toggle.
                        this@PrivacyManagerPresenterImpl.findConfig()
                    }
                })
    }

}
