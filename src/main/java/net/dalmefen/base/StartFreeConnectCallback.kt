/*
 * Handles the JSON response of a start-connection request and turns its status string into a view
 * action. onSuccess parses the body with org.json and may raise a token-disable event, then
 * switches on the status. "1" delivers the parsed connect result. Other codes lead to balance,
 * free-time, queue, zone-selection or teenager prompts, reuse of the current machine, or a failure
 * report. onFinish hides the progress dialog and calls connectFinish; onError hides it and reports
 * the failure.
 */
package net.dalmefen.base

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.fragment.lineup.TimeTicketEntity
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.getTAG

import org.json.JSONObject

/**
 * @Description 连接云电脑的网络回调
 */
class StartFreeConnectCallback(private val presenter: ComConnectPresenterImpl<*>,
                               private val useLimit: String,
                               private val connectLocation: String,
                               private val paramMap: MutableMap<String, String>, private val gameid: String,
                               private val goodsCode: String, private val userName: String) : JsonCallback<String>() {

    override fun onStart(request: Request<String?, out Request<Any?, Request<*, *>>>?) {
        super.onStart(request)
    }

    override fun onSuccess(response: Response<String>) {
        super.onSuccess(response)
        // The dialog is hidden here and again in onFinish.
        presenter.mView?.hideProgressDialog()
        try {
            val result = JSONObject(response.body())
            // getString throws when message or status is missing; the outer catch then reports a
            // failed connection.
            val jsonMessage = result.getString("message")
            val codes = result.getString("status")
            // With no result field, these statuses or messages send Event(18) on top of the
            // handling below, which then sends it for ECM0008 only when a result is present.
            if (!result.has("result")) {
                if (codes == "ECM0008" || codes == "ECM0009") {
                    EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                }
                if (jsonMessage == "用户密钥校验失败" || jsonMessage == "用户不存在") {
                    EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                }
            }
            val code: String = result.getString("status")
            when (code) {
                "1" -> try {
                    // A parse failure here is only logged. Unlike most other branches it does not
                    // call onConnectErrored, and the lineup-disabled event is skipped. A null
                    // parse result still sends that event.
                    val connectUseResult = JSON.parseObject(result.getString("result"), ConnectUseResult::class.java)
                    connectUseResult?.let {
                        presenter.mView?.connectSuccess(it, gameid, goodsCode, userName)
                    }
                    EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
                } catch (e: java.lang.Exception) {
                    LogUtil.e(getTAG(), e.message, e)
                }
                "2" -> {
                    presenter.mView?.showToast(jsonMessage)
                    presenter.mView?.onConnectErrored()
                }
                "3" -> {
                    presenter.mView?.onConnectErrored()
                }
                "4" -> {
                    presenter.mView?.showToast(jsonMessage)
                    presenter.mView?.onConnectErrored()
                }
                "5" -> {
                    try {
                        val connectUseResult = JSON.parseObject(result.getString("result"), ConnectUseResult::class.java)
                        // The elvis return leaves onSuccess when the result parses to null, so the
                        // view gets neither noBalance nor a failure report.
                        presenter.mView?.noBalance(connectUseResult
                            ?: return)
                    } catch (e: Exception) {
                        LogUtil.e(getTAG(), e.message, e)
                        presenter.mView?.onConnectErrored()
                    }
                }
                "6" -> try {
                    val resultObj = JSONObject(result.getString("result"))
                    val tabIndex = resultObj.getString("tabindex")
                    // suggestTimeTicket is optional and becomes null when absent, but a missing
                    // tabindex throws and reports failure.
                    val timeTicketEntity = if (resultObj.has("suggestTimeTicket")) {
                        JSON.parseObject(resultObj.getString("suggestTimeTicket"), TimeTicketEntity::class.java)
                    } else null
                    presenter.mView?.noFreeTime(useLimit, tabIndex, jsonMessage, timeTicketEntity, connectLocation)
                } catch (e: Exception) {
                    LogUtil.e(getTAG(), e.message, e)
                    presenter.mView?.onConnectErrored()
                }
                "7" ->
                    presenter.useCurrentCpt(paramMap)

                "8" -> try {
                    // The same result string is parsed twice: once into QueueEntity and once as a
                    // raw object. Its isTips and isFree are copied onto the entity, and
                    // getIntValue gives 0 when a key is missing.
                    val entity: QueueEntity? = JSON.parseObject(result.getString("result"), QueueEntity::class.java)
                    run {
                        // A null entity ends the run block without an event or any view call.
                        if (entity == null) return@run
                        EventManager.sendEvent(Event(EventType.EVENT_RELOADQUEUEINFO, entity))
                        val resultObj: com.alibaba.fastjson.JSONObject = JSON.parseObject(result.getString("result"))
                        val isTips: Int = resultObj.getIntValue("isTips")
                        val free = resultObj.getIntValue("isFree")
                        entity.isTips = isTips//弹框使用
                        entity.isFree = free
                        // When isTips is 1, changeLineupTypeConnect gets the queue message, or the
                        // fixed prompt when that is null. Any other value, including a missing one
                        // read as 0, shows the queue dialog.
                        if (entity.isTips == 1) {
                            presenter.mView?.changeLineupTypeConnect(entity.queueMessage
                                ?: "您当前正在排队中，是否确认取消？",paramMap)
                        } else {
                           presenter.mView?.showQueueDialog(entity, paramMap)
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.e("SceneFragment", e.message, e)
                    presenter.mView?.onConnectErrored()
                }
                "10" -> {
                    // waitTime stays 0 when the result is unparseable or lacks waitTime; in both
                    // cases the zone selection is still shown.
                    var waitTime = 0
                    try {
                        val json = JSONObject(result.getString("result"))
                        waitTime = if (json.has("waitTime")) {
                            json.getInt("waitTime")
                        } else {
                            0
                        }
                    } catch (e: Exception) {
                        LogUtil.e("SceneFragment", e.message, e)
                    }
                    // The shared paramMap is changed in place, so the caller's map also keeps
                    // noAllowUserCpt set to 0.
                    paramMap["noAllowUserCpt"] = "0"
                    presenter.mView?.selectZone(paramMap, waitTime)
                }
                "11" -> presenter.mView?.showTeenagTip()
                "ECM0008" ->{
                    if (result.has("result")) EventManager.sendEvent(Event(EventType.EVENT_TOKENDISABLE))
                    presenter.mView?.onConnectErrored()
                }
                else ->
                {
                    // Any status not listed, such as "9" or ECM0009, shows a generic failure
                    // toast.
                    presenter.mView?.showToast("连接失败")
                    presenter.mView?.onConnectErrored()
                }

            }
        } catch (e: java.lang.Exception) {
            // This also catches exceptions thrown by view calls in branches without their own try,
            // not only JSON errors.
            e.printStackTrace()
            presenter.mView?.onConnectErrored()
        }
    }

    override fun onFinish() {
        super.onFinish()
        presenter.mView?.hideProgressDialog()
        presenter.mView?.connectFinish()
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        // Network or conversion errors only log and report failure; no toast is shown.
        presenter.mView?.hideProgressDialog()

        LogUtil.i("connect", "连接失败")
        presenter.mView?.onConnectErrored()
    }

}
