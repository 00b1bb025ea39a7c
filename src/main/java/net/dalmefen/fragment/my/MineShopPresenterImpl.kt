/*
 * Implements the shop presenter by sending HTTP requests and passing their results to the attached
 * view through `mView`, which may be null. Every request sends `LoginManager.token` along with
 * screen-specific fields, and `addMac` wraps these parameters. Store info and the goods list come
 * back as typed results and go straight to the view. The connect request is the complex part. It
 * parses a raw JSON string, routes on its status code, and may send events through `EventManager`
 * for a disabled token or a disabled line-up. No state is kept between calls apart from `mView`.
 */
package net.dalmefen.fragment.my

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComPageResult
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.PageEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.addMac
import org.json.JSONObject

class MineShopPresenterImpl : BasePresenterImpl<MineShopView>(), MineShopPresenter {

    /**
     * Shows a progress HUD while loading. Because `onError` is not overridden, a failed request
     * leaves the view unchanged.
     */
    override fun getUserStoreInfo(companyId: String) {
        // The view is called only when the body has a non-null result.
        startGetRequest("user/getUserStore.json",
                responseCallback = object : JsonCallback<ComResult<UserStoreInfo?>>() {
                    override fun onSuccess(response: Response<ComResult<UserStoreInfo?>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.let {
                            mView?.showStoreInfo(it)
                        }
                    }
                }, isShowProgressHud = true, paramsMap = addMac("token" to
                LoginManager.token, "authorCompanyId" to companyId))
    }

    /**
     * The page size is fixed at 20. The requested page number always reaches the view along with
     * the outcome: the result (or null) on success, and null with the same page on error.
     */
    override fun listGoodsStore(companyId: String, page: Int) {
        startPostRequest("market/store.json",
                paramsMap = addMac("token" to LoginManager.token, "page" to page.toString(), "pageSize" to 20.toString(), "companyId" to companyId),
                responseCallback = object : JsonCallback<ComPageResult<MutableList<ShopCafeEntity>>>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<ComPageResult<MutableList<ShopCafeEntity>>>?) {
                super.onSuccess(response)
                // A missing body or result passes null.
                mView?.showGoodList(response?.body()?.result, page)
            }

            override fun onError(response: com.lzy.okgo.model.Response<ComPageResult<MutableList<ShopCafeEntity>>>?) {
                super.onError(response)
                mView?.showGoodList(null, page)
            }
        })
    }

    override fun startCafeConnect(computerId: String) {
        // If the binder or its ping list is null, an empty string is sent as `stunInfo`.
        val coturnPingList = ConnectServiceManger.binder?.coturnPingList ?: ""
        startPostRequest("market/connect.json",
                paramsMap = addMac("token" to LoginManager.token, "computerId" to computerId, "stunInfo" to coturnPingList), responseCallback =
        object : JsonCallback<String>() {
            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
            }

            override fun onSuccess(response: com.lzy.okgo.model.Response<String>) {
                super.onSuccess(response)
                // The dialog is hidden before parsing, and `onFinish` hides it again.
                mView?.hideProgressDialog()
                try {
                    // If the body is not JSON, or "message" or "status" is missing, an exception
                    // is thrown here. The outer catch only prints it, so the view gets no toast.
                    val jsonObject = JSONObject(response.body())
                    val message = jsonObject.getString("message")
                    val key = jsonObject.getString("status")

                    // A token-disable event is sent only when the response has no "result". The
                    // two checks are independent. For example, status "ECM0008" together with the
                    // message "用户不存在" sends the event twice.
                    if (!jsonObject.has("result")) {
                        if (key == "ECM0008" || key == "ECM0009") {
                            EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                        }
                        if (message == "用户密钥校验失败" || message == "用户不存在") {
                            EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                        }
                    }

                    // Status "11" shows the teen tip, "1" connects and "2" toasts the server
                    // message. "ECM0008" with a "result" sends the token event; without a "result"
                    // it does nothing here, because it was already handled above. Anything else,
                    // including "ECM0009", shows the generic failure toast.
                    when (jsonObject.getString("status")) {
                        "11" -> {
                            mView?.showTeenagTip()
                        }
                        "1" -> {
                            try {
                                // This uses fastjson. If parsing throws, the error is logged, the
                                // view is not called, and the line-up event is skipped.
                                val connectResult: ConnectUseResult? = JSON.parseObject(jsonObject.getString("result"), ConnectUseResult::class.java)
                                connectResult?.let {
                                    // The flag is set before the result is handed to the view.
                                    connectResult.isCafe = true
                                    mView?.connectSuccess(connectResult)
                                }

                                // This is sent even when the parsed result is null, as long as
                                // parsing did not throw.
                                EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
                            } catch (e: Exception) {
                                LogUtil.e(TAG, e.message, e)
                            }
                        }
                        "2" -> {
                            mView?.showToast(message)
                        }
                        "ECM0008" -> if (jsonObject.has("result")) EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                        else -> {
                            mView?.showToast("连接失败")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }

            // A network error gives the user no toast; it is only logged.
            override fun onError(response: com.lzy.okgo.model.Response<String>) {
                super.onError(response)
                mView?.hideProgressDialog()
                LogUtil.i("connect", "连接失败")
            }
        })
    }
}
