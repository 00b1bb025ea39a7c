/*
 * Sends the collection screens' network requests and turns each reply into calls on the view. Each
 * method builds its parameters through addMac, always including LoginManager.token, and fires a
 * GET or POST by calling startGetRequest or startPostRequest on the path string. The JsonCallback
 * passed with it forwards the parsed result, or null where the failure path sends one, to the
 * matching CollectView method. Paged requests hand the page they asked for back to the view along
 * with the result. The connect request alone reads its raw body by hand and can send events
 * through EventManager.
 */
package net.dalmefen.fragment.my.collect

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.foot.FootEntity
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComPageResult
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.PageEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.my.DynamicPageEntity
import net.dalmefen.fragment.my.ModPageEntity
import net.dalmefen.fragment.my.ShopCafeEntity
import net.dalmefen.fragment.newfind.MyGamePageEntity
import net.dalmefen.fragment.story.RefStoryEntity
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

/**
 * Presenter for the collection screens. Each call fires one request and reports back through
 * mView?, so when there is no view the reply is dropped. Every paged list asks for a fixed
 * page size of 20.
 */
class CollectPresenterImpl : BasePresenterImpl<CollectView>(), CollectPresenter {

    /**
     * Loads the user's games with "type" fixed to "2". A missing body, a body whose result is
     * null, and a request error all reach the view as showCollect(null), so the view gets the same
     * value for each of them.
     */
    override fun loadCollectGames(page: Int) {
        "/moonBox/myGameList.json".startGetRequest(this,
            params = addMac(
                "token" to LoginManager.token,
                "companyId" to LoginManager.companyid,
                "page" to page.toString(),
                "pageSize" to "20",
                "type" to "2"
            ),
            success = object : JsonCallback<ComResult<MyGamePageEntity>>() {
                override fun onSuccess(response: Response<ComResult<MyGamePageEntity>>) {
                    super.onSuccess(response)
                    val resultData = response.body()
                    if (resultData != null) {
                        LogUtil.i("onSuccess ${resultData.result}")
                        mView?.showCollect(resultData.result)
                    } else {
                        mView?.showCollect(null)
                    }
                }
                override fun onError(response: Response<ComResult<MyGamePageEntity>>) {
                    super.onError(response)
                    mView?.showCollect(null)
                }

            })
    }

    /**
     * Loads bookmarks with a progress dialog, sending the company id under "authorCompanyId"
     * rather than "companyId".
     */
    override fun getCollectDynamic(page: Int) {
        "user/listMyBookmark.json".startGetRequest(this,
            params = addMac(
                "token" to LoginManager.token,
                "authorCompanyId" to LoginManager.companyid,
                "page" to page.toString(),
                "pageSize" to "20"
            ),
            isShowProgressDialog = true,
            success = object : JsonCallback<ComResult<DynamicPageEntity>>() {

                override fun onSuccess(response: Response<ComResult<DynamicPageEntity>>?) {
                    super.onSuccess(response)
                    mView?.showDynamicList(response?.body()?.result, page)
                }

                // This handler makes no super.onError call; the view still receives null with the
                // requested page.
                override fun onError(response: Response<ComResult<DynamicPageEntity>>?) {
                    mView?.showDynamicList(null, page)
                }

            })
    }

    /**
     * Sets the collected state of one target, sending s as "status". On success, RefreshResultlike
     * receives the same s and the list position, so the view's new state comes from what was
     * requested, not from the reply, whose body is never read. On error nothing reaches the view.
     */
    override fun collection(target: String, targetId: String, s: String, position: Int) {
        "dynamic/collection.json".startGetRequest(this,
            params = addMac(
                "token" to LoginManager.token,
                "target" to target,
                "targetId" to targetId,
                "status" to s
            ),
            isShowProgressDialog = true,
            success = object : JsonCallback<ComResult<SimpleResult>>() {
                override fun onSuccess(response: Response<ComResult<SimpleResult>>) {
                    super.onSuccess(response)
                    mView?.RefreshResultlike(s, position)
                }
                override fun onError(response: Response<ComResult<SimpleResult>>) {
                    super.onError(response)
                }
            })


    }

    /**
     * Reloads one changed item so the view can replace it at the given position.
     */
    override fun dynamicRefresh(target: String, targetId: String, position: Int) {
        "dynamic/dynamicRefresh.json".startGetRequest(this,
            params = addMac(
                "target" to target,
                "targetId" to targetId,
                "token" to LoginManager.token
            ),
            isShowProgressDialog = true,

            success = object : JsonCallback<ComResult<RefStoryEntity>>() {
                override fun onSuccess(response: Response<ComResult<RefStoryEntity>>?) {
                    super.onSuccess(response)
                    // A reply without a result updates nothing, and the view gets no call from
                    // onSuccess.
                    val data = response?.body()?.result
                    data?.let {
                        mView?.showupdateItem(it, position)
                    }
                }

                // The dialog is hidden here and again in onError, so it closes on both paths.
                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }

                override fun onError(response: Response<ComResult<RefStoryEntity>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                }

            })
    }

    /**
     * Sent as a POST. The reply type is ComPageResult rather than ComResult, and its result, or
     * null on error, goes to showGoodList with the page.
     */
    override fun listGoodsStore(page: Int) {
        "market/store.json".startPostRequest(this,
            params = addMac(
                "token" to LoginManager.token,
                "page" to page.toString(),
                "pageSize" to "20",
                "companyId" to LoginManager.companyid
            ),
            success = object : JsonCallback<ComPageResult<List<ShopCafeEntity>>>() {
                override fun onSuccess(response: Response<ComPageResult<List<ShopCafeEntity>>>?) {
                    super.onSuccess(response)
                    val result = response?.body()
                    mView?.showGoodList(result?.result, page)
                }

                override fun onError(response: Response<ComPageResult<List<ShopCafeEntity>>>?) {
                    super.onError(response)
                    mView?.showGoodList(null, page)
                }
            })

    }

    /**
     * Asks the server to connect to computerId. It sends the service binder's coturnPingList as
     * "stunInfo", or an empty string when no binder is bound. The reply is read as a plain String,
     * so status handling happens in onSuccess below.
     */
    override fun startCafeConnect(computerId: String) {
        "market/connect.json".startPostRequest(this,
            params = addMac(
                "token" to LoginManager.token,
                "computerId" to computerId,
                "stunInfo" to (ConnectServiceManger.binder?.coturnPingList ?: "")
            ),
            success = object:JsonCallback<String>(){
                override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                }

                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    // The dialog is hidden before any parsing, so it closes on every branch and
                    // when the outer catch fires; onFinish hides it once more.
                    mView?.hideProgressDialog()
                    try {
                        // The body is a raw string parsed with org.json. getString throws if
                        // "message" or "status" is absent. The outer catch then hides nothing more
                        // and shows the same failure toast as an unknown status.
                        val `object` = JSONObject(response.body())
                        val msg = `object`.getString("message")
                        val status = `object`.getString("status")
                        // A reply without a "result" key is a failure. The ECM0008/ECM0009
                        // statuses and the two listed message texts all send Event(18). This check
                        // runs before the status switch below, which sends Event(18) for ECM0008
                        // only when a result is present, so one reply sends it at most once.
                        if(!`object`.has("result")){
                            //没有result代表该请求失败
                            if (status == "ECM0008" || status == "ECM0009"){
                                EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                            }
                            else if (msg == "用户密钥校验失败" || msg == "用户不存在") {
                                EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                            }
                        }

                        // status is read a second time and holds the same value. Statuses not
                        // listed below, ECM0009 included, show the failure toast. For example,
                        // {"status":"ECM0009","message":"x"} has no "result", so it sends
                        // EVENT_TOKENDISABLE above and then shows the toast here as well.
                        when(`object`.getString("status")){
                            "1" -> {
                                try {
                                    // fastjson turns the "result" text into a ConnectUseResult. If
                                    // this throws, the error is only logged, and neither
                                    // connectSuccess nor EVENT_LINEUPDISABLED happens, because the
                                    // event is sent after the parse inside the same try.
                                    val result = JSON.parseObject(
                                        `object`.getString("result"),
                                        ConnectUseResult::class.java
                                    )
                                    result?.let {
                                        // The result is marked as a cafe connection before the
                                        // view receives it.
                                        it.isCafe = true
                                        mView?.connectSuccess(it)
                                    }

                                    // Sent even when the parse returned null and the view got no
                                    // connectSuccess.
                                    EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
                                } catch (e: Exception) {
                                    LogUtil.e(TAG, e.message, e)
                                }
                            }
                            "2" -> {
                                mView?.showToast(msg)
                            }
                            "11" ->{
                                // Status "11" gives no toast; the view shows its own tip instead.
                                mView?.showTeenagTip()
                            }
                            "ECM0008" ->{
                                if (`object`.has("result")) {
                                    EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                                }
                            }
                            else -> mView?.showToast("连接失败")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mView?.showToast("连接失败")
                    }

                }

                override fun onFinish() {
                    super.onFinish()
                     mView?.hideProgressDialog()

                }
                // A transport or conversion failure is only logged. The view gets no toast, only
                // the hidden dialog.
                override fun onError(response: Response<String>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    LogUtil.i("connect","连接失败")
                }
            })

    }

    /**
     * POSTs page, pageSize and token, then hands the result, or null for a missing body or an
     * error, to showCollectMods with the page.
     */
    override fun loadCollectMods(companyId: String, page: Int) {
        "modZone/myCollection.json".startPostRequest(this,
            params = addMac(
                "page" to page.toString(),
                "pageSize" to "20",
                "token" to LoginManager.token
            ),
            success = object : JsonCallback<ComResult<ModPageEntity>>() {
                override fun onSuccess(response: Response<ComResult<ModPageEntity>>) {
                    super.onSuccess(response)
                    val resultData = response.body()
                    if (resultData != null) {
                        LogUtil.i("onSuccess ${resultData.result}")
                        mView?.showCollectMods(resultData.result, page)
                    } else {
                        mView?.showCollectMods(null, page)
                    }
                }

                override fun onError(response: Response<ComResult<ModPageEntity>>) {
                    super.onError(response)
                    mView?.showCollectMods(null, page)
                }
            })
    }

    /**
     * Loads collected games as pages of FootEntity. It follows the same null-on-failure pattern as
     * loadCollectGames, but also hands back the page.
     */
    override fun getUserCollectGameList(page: Int) {
        "hmApi/getUserCollectGameList.json".startGetRequest(this,
            params = addMac(
                "page" to page.toString(),
                "pageSize" to "20",
                "token" to LoginManager.token,
                "companyId" to LoginManager.companyid
            ),
            success = object : JsonCallback<ComResult<PageEntity<List<FootEntity>>>>() {
                override fun onSuccess(response: Response<ComResult<PageEntity<List<FootEntity>>>>) {
                    super.onSuccess(response)
                    val resultData = response.body()
                    if (resultData != null) {
                        LogUtil.i("onSuccess ${resultData.result}")
                        mView?.showCollectGames(resultData.result, page)
                    } else {
                        mView?.showCollectGames(null, page)
                    }
                }

                override fun onError(response: Response<ComResult<PageEntity<List<FootEntity>>>>) {
                    super.onError(response)
                    mView?.showCollectGames(null, page)
                }
            })
    }

    /**
     * Deletes one collected entry, sending a null fid as an empty string.
     */
    override fun deleteUserCollectById(fid: String?, position: Int) {
        "hmApi/deleteUserCollectById.json".startGetRequest(this,
            params = addMac(
                "token" to LoginManager.token,
                "fid" to (fid ?: "")
            ),
            success = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>) {
                    super.onSuccess(response)
                    // Success depends only on the callback reaching onSuccess; the SimpleResult
                    // body is not checked before the view drops the row at position.
                    mView?.apply {
                        deleteUserCollectByIdSuccess(position)
                    }
                }

                override fun onError(response: Response<SimpleResult>) {
                    super.onError(response)
                    val exception = response.exception
                    // Only MyException failures show a toast with the server's message, and a null
                    // message falls back to a default text. Other errors give no feedback, and the
                    // item is kept.
                    if (exception is MyException) {
                        mView?.showToast(exception.errorBean?.message ?: "删除失败")
                    }
                }
            })
    }

}
