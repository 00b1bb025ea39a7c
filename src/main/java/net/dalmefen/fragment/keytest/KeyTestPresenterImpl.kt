/*
 * Sends the three key-test requests to the server and hands the parsed results to the attached
 * KeyTestView. Each method builds its parameters with the login token, passes them through addMac,
 * and starts the request with a JsonCallback typed to the expected ComResult or SimpleResult. The
 * callbacks run later, when the view may have been detached, and the null-safe mView calls allow
 * for that.
 */
package net.dalmefen.fragment.keytest

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.keyboard.KeyBoardGoodsBean
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac
import net.dalmefen.view.DeviceInfoEntity

class KeyTestPresenterImpl : BasePresenterImpl<KeyTestView>(), KeyTestPresenter {
    override fun recommendPeripheral(page: Int, pageSize: String) {
        this.startGetRequest(
            "/gamekey/recommendPeripheral.json", addMac(
                "page" to page.toString(),
                "pageSize" to pageSize,
                "token" to LoginManager.token
            ),
            cls = object : JsonCallback<ComResult<KeyBoardGoodsBean>>() {
                override fun onSuccess(response: Response<ComResult<KeyBoardGoodsBean>>?) {
                    super.onSuccess(response)
                    // If the response, its body or its result is null, nothing reaches the view,
                    // so a reply with no parsed result leaves the screen unchanged.
                    response?.body()?.result?.let {
                        mView?.showkeyboardperpearl(it)
                    }
                }

                override fun onError(response: Response<ComResult<KeyBoardGoodsBean>>?) {
                    super.onError(response)
                    if (response?.exception is MyException) {
                    }
                }
            }
        )
    }

    override fun peripheralVideoList(page: Int, pageSize: Int) {
        // The video list is asked for by POST; the other two use GET and POST without a dialog.
        this.startPostRequest(
            "video/peripheralVideoList.json",
            addMac(
                "page" to page.toString(),
                "pageSize" to pageSize.toString(),
                "token" to LoginManager.token
            ),
            isDialog = true, cls = object : JsonCallback<ComResult<KeyVideoEntity>>() {
                override fun onSuccess(response: Response<ComResult<KeyVideoEntity>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        // Only the inner list is passed on, and it can itself be null, so
                        // showPeriPherVideoList has to accept null.
                        mView?.showPeriPherVideoList(it.data)
                    }
                }

                override fun onError(response: Response<ComResult<KeyVideoEntity>>?) {
                    super.onError(response)
                    if (response?.exception is MyException) {
                    }
                }
            })
    }

    override fun submitPeripheral(cptId: String?, peripheralList: List<DeviceInfoEntity>) {
        // A null cptId is sent as an empty string, fastjson turns the whole device list into one
        // JSON string field, and market is always sent as "0".
        this.startPostRequest(
            "peripheral/submitPeripheral.json",
            addMac(
                "token" to LoginManager.token,
                "cptId" to (cptId ?: ""),
                "peripheralList" to JSON.toJSONString(peripheralList),
                "market" to "0"
            ),
            cls = object : JsonCallback<SimpleResult>() {
                // Only the superclass handling runs here, and the result is not passed to the
                // view.
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                }
            }
        )
    }
}
