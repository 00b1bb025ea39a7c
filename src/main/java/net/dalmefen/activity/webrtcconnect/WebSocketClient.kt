package net.dalmefen.activity.webrtcconnect

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

import net.dalmefen.entity.MarqueeEntity
import net.dalmefen.entity.WxEntity
import net.dalmefen.fragment.paydialog.PayResultEntity
import net.dalmefen.fragment.paydialog.WebPayYsfResultEntity
import net.dalmefen.http.RentdataEntity
import net.dalmefen.http.XrWebSocketEntity
import net.dalmefen.utils.LogUtil

import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

/**
 * The session's signalling socket. Every message is a JSON object whose "type" names it.
 *
 * The app sends: linehost (cptId, forceBreak) to take the cloud computer, checkmd5 (md5Token),
 * settoken and checklogin (token) and setclarity in test mode, offer (sdp, answerToken),
 * candidate ({candidate, sdpMLineIndex, sdpMid}), connectsuccess once frames show,
 * networkhealth (delay, packetLossRate, frameLossRate, networkType), and every
 * [HEARTBEAT_SECONDS] a heartbeat carrying lastOptionTime, the time of the user's last input.
 *
 * The server answers linehost, checkmd5 (with the answerToken the offer carries), settoken,
 * answer (sdp) and candidate, and may send at any time: error (code, message, closeReason),
 * marquee, payali, paywx, payysf, notactive, autoopengamekey, toast, rent, realtimewarning,
 * closeverify, hpcad and verificationcode (their fields in [handleMessage]).
 *
 * Failures reach the listener as onSocketFailed: -1001 when the socket fails, the server's code
 * for an error message, the close code when either side closes. Events come on the socket's
 * thread; the report of a close made here comes on a thread of its own, after close returns.
 */
class WebSocketClient(private val listener: WebSocketListener) : OnWebosckInstanceListener {

    private val TAG = "WebSocketClient"
    private var instance: WebSocketInstance? = null
    private var startTime = 0L
    private var isConnectSuccessSent = false
    private val timer: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    /** The token the server gave with checkmd5; the offer is sent with it. */
    var answerToken: String? = null
        private set

    var websocketState = WebSocketState.CLOSED
        private set

    fun initWebsocket(url: String, isTest: Boolean = false) {
        LogUtil.i(TAG, "initWebsocket test:$isTest")
        startTime = System.currentTimeMillis()
        websocketState = WebSocketState.CONNECTING
        // Kept before the listener is set, so that an early failure is taken as this socket's.
        instance = WebSocketInstance(url)
        instance?.setListener(this)
    }

    /** Closes the socket; the listener hears onSocketFailed(code, reason, reason) once. */
    fun close(code: Int, reason: String?) {
        LogUtil.i(TAG, "close $code $reason")
        if (websocketState == WebSocketState.CLOSED) return
        websocketState = WebSocketState.CLOSED
        instance?.close()
        instance = null
        timer.execute { listener.onSocketFailed(code, reason, reason) }
        timer.shutdown()
    }

    fun sendConnectVM(cptId: String, forceBreak: String) = send("linehost", "cptId" to cptId, "forceBreak" to forceBreak)

    fun sendCheckMd5(md5Token: String?) = send("checkmd5", "md5Token" to (md5Token ?: ""))

    fun sendSetToken() = send("settoken")

    fun sendChecklogin(token: String) = send("checklogin", "token" to token)

    fun sendSetclarity(bitrate: Int, audioBitrate: Int, fps: Int) =
        send("setclarity", "bitrate" to bitrate, "audioBitrate" to audioBitrate, "fps" to fps)

    fun sendOffer(sdp: SessionDescription?, answerToken: String?) {
        sdp?.let { send("offer", "sdp" to it.description, "answerToken" to (answerToken ?: "")) }
    }

    fun sendCandidate(candidate: IceCandidate) =
        send("candidate", "candidate" to MyCandidate(candidate.sdp, candidate.sdpMLineIndex, candidate.sdpMid))

    /** The first frames show: the server hears it once, and the listener gets the time it took. */
    fun webrtcConnectSuccess() {
        if (isConnectSuccessSent) return
        isConnectSuccessSent = true
        send("connectsuccess")
        listener.onWebsocketConnectSuccess(System.currentTimeMillis() - startTime)
    }

    fun sendNetwordHealthInfo(delay: Int, packetLossRate: Float, frameLossRate: Float, networkType: String) =
        send("networkhealth", "delay" to delay, "packetLossRate" to packetLossRate,
            "frameLossRate" to frameLossRate, "networkType" to networkType)

    private fun send(type: String, vararg fields: Pair<String, Any?>): Boolean {
        val json = JSONObject(true)
        json["type"] = type
        fields.forEach { (key, value) -> json[key] = value }
        val sent = instance?.sendMessage(json.toJSONString()) == true
        LogUtil.i(TAG, "send $type sent:$sent")
        return sent
    }

    override fun onSocketOpen(url: String) {
        LogUtil.i(TAG, "onSocketOpen")
        websocketState = WebSocketState.OPEN
        try {
            timer.scheduleAtFixedRate({ send("heartbeat", "lastOptionTime" to lastOptionTime) },
                HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
        listener.onSocketOpen()
    }

    override fun onSocketError(hashcode: Int, reason: String?) {
        if (hashcode != instance?.hashCode()) return
        LogUtil.i(TAG, "onSocketError $reason")
        websocketState = WebSocketState.CLOSED
        instance = null
        timer.shutdownNow()
        listener.onSocketFailed(-1001, "连接超时", "websocket error:$reason")
    }

    override fun onSocketClose(hashcode: Int, code: Int, reason: String) {
        if (hashcode != instance?.hashCode()) return
        LogUtil.i(TAG, "onSocketClose $code $reason")
        websocketState = WebSocketState.CLOSED
        instance?.close()
        instance = null
        timer.shutdownNow()
        listener.onSocketFailed(code, reason, "websocket closed by server:$reason")
    }

    override fun onSocketMessage(message: String) {
        val json = try {
            JSON.parseObject(message)
        } catch (e: Exception) {
            LogUtil.e(TAG, "not json: $message", e)
            null
        } ?: return
        handleMessage(json)
    }

    private fun handleMessage(json: JSONObject) {
        when (json.getString("type")) {
            "linehost" -> listener.onConnectVMSuccess()
            "checkmd5" -> {
                answerToken = json.getString("answerToken")
                listener.oncheckToken()
            }
            "settoken" -> listener.onSetToken()
            "answer" -> listener.onRemoteSdp(SessionDescription(SessionDescription.Type.ANSWER, json.getString("sdp")))
            "candidate" -> json.getJSONObject("candidate")?.let {
                listener.onRemoteCandidate(IceCandidate(it.getString("sdpMid"), it.getIntValue("sdpMLineIndex"), it.getString("candidate")))
            }
            "error" -> listener.onSocketFailed(json.getInteger("code"), json.getString("message"), json.getString("closeReason"))
            "marquee" -> listener.showMarquee(json.getObject("data", MarqueeEntity::class.java))
            "payali" -> json.getObject("data", PayResultEntity::class.java)?.let { listener.payAli(it) }
            "paywx" -> json.getObject("data", WxEntity::class.java)?.let { listener.payWX(it) }
            "payysf" -> json.getObject("data", WebPayYsfResultEntity::class.java)?.let { listener.payYsf(it) }
            "notactive" -> listener.showNotActiveTip(json.getString("message") ?: "")
            "autoopengamekey" -> listener.autoOpenGamekey(json.getBooleanValue("isController"))
            "toast" -> listener.showWebSocketToast(json.getString("message"))
            "rent" -> json.getObject("data", RentdataEntity::class.java)?.let {
                listener.showRentDialog(it, json.getString("rentType") ?: it.rentType ?: "")
            }
            "realtimewarning" -> listener.showRealTimeWaringDialog(json.getString("title") ?: "",
                json.getString("content") ?: "", json.getString("alarmType") ?: "")
            "closeverify" -> listener.closeVerifyPage()
            "hpcad" -> json.getObject("data", XrWebSocketEntity::class.java)?.let { listener.showHpcAd(it) }
            "verificationcode" -> json.getString("url")?.let { listener.showVerificationCode(it) }
            else -> LogUtil.i(TAG, "unhandled message ${json.getString("type")}")
        }
    }

    companion object {
        const val HEARTBEAT_SECONDS = 10L
    }
}
