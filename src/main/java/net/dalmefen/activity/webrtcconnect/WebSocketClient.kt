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
 * The session manager's form also sends framesuccess, connectfailed, tipsinfo, iceconnect,
 * icedisconnected, iceselected, stunserver, mutevideo, muteaudio, windowcapturemode, getwindowlist
 * and getcapturemode, tries a list of addresses in turn (onSocketError for each that fails), and
 * hands the business messages to its OnWssBusinessListener.
 *
 * Failures reach the listener as onSocketFailed: -1001 when the socket fails, the server's code
 * for an error message, the close code when either side closes. Events come on the socket's
 * thread; the report of a close made here comes on a thread of its own, after close returns.
 */
class WebSocketClient(private val listener: WebSocketListener) : OnWebosckInstanceListener {

    /** The session manager's form: the business messages (pay, marquee, prompts, ads) go to [business]. */
    constructor(listener: WebSocketListener, business: OnWssBusinessListener) : this(listener) {
        this.business = business
    }

    private var business: OnWssBusinessListener? = null
    private var urlList: List<String> = emptyList()
    private var urlQuery = ""
    private var urlIndex = 0
    private var isTest = false

    private val TAG = "WebSocketClient"
    private var instance: WebSocketInstance? = null
    private var startTime = 0L
    private var isConnectSuccessSent = false
    private var timer: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    /** The token the server gave with checkmd5; the offer is sent with it. */
    var answerToken: String? = null
        private set

    var websocketState = WebSocketState.CLOSED
        private set

    fun initWebsocket(url: String, isTest: Boolean = false) {
        LogUtil.i(TAG, "initWebsocket test:$isTest")
        startTime = System.currentTimeMillis()
        websocketState = WebSocketState.CONNECTING
        instance = WebSocketInstance(url).also { it.setListener(this) }
    }

    /** The addresses to try in turn, each with [query] appended; [startNewConnect] opens them. */
    fun initWebsocketConfig(urls: List<String>?, query: String, isTest: Boolean = false) {
        urlList = urls ?: emptyList()
        urlQuery = query
        this.isTest = isTest
        urlIndex = 0
    }

    /** Opens the configured address at the current index (the first, after a success or the last one). */
    fun startNewConnect() {
        val url = urlList.getOrNull(urlIndex) ?: return
        if (timer.isShutdown) timer = Executors.newSingleThreadScheduledExecutor()
        initWebsocket(url + urlQuery, isTest)
    }

    /** Drops the socket without reporting a failure. */
    fun destoryWebsocketInstance() {
        websocketState = WebSocketState.CLOSED
        instance?.close()
        instance = null
        timer.shutdownNow()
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

    fun sendConnectVM(cptId: String?, forceBreak: String) = send("linehost", "cptId" to cptId, "forceBreak" to forceBreak)

    fun sendCheckMd5(md5Token: String?) = send("checkmd5", "md5Token" to (md5Token ?: ""))

    fun sendSetToken() = send("settoken")

    fun sendChecklogin(token: String) = send("checklogin", "token" to token)

    fun sendSetclarity(bitrate: Int, audioBitrate: Int, fps: Int) =
        send("setclarity", "bitrate" to bitrate, "audioBitrate" to audioBitrate, "fps" to fps)

    fun sendOffer(sdp: SessionDescription?, answerToken: String? = this.answerToken) {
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

    fun sendConnectSuccess() = send("framesuccess")

    fun sendConnectFaliled(reason: String) = send("connectfailed", "reason" to reason)

    fun sendTipsInfo(content: String) = send("tipsinfo", "content" to content)

    fun sendIceConnect() = send("iceconnect")

    fun sendIceDisconnected() = send("icedisconnected")

    fun sendIceSelected(local: IceCandidate, remote: IceCandidate, reason: String?) =
        send("iceselected", "local" to local.sdp, "remote" to remote.sdp, "reason" to (reason ?: ""))

    fun sendStunserver(servers: List<StrunServeEntity>) = send("stunserver", "servers" to servers)

    fun sendMutevideo(mute: Boolean) = send("mutevideo", "mute" to mute)

    fun sendMuteaudio(mute: Boolean) = send("muteaudio", "mute" to mute)

    fun sendWindowCaptureMode(isCaptureMode: Boolean, title: String) =
        send("windowcapturemode", "isCaptureMode" to isCaptureMode, "title" to title)

    fun getWindowList() = send("getwindowlist")

    fun getCaptureMode() = send("getcapturemode")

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
        urlIndex = 0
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
        // With an address list each failed address is reported and the next one tried.
        val url = urlList.getOrNull(urlIndex)
        if (url != null) {
            val isOver = urlIndex >= urlList.size - 1
            listener.onSocketError(isOver, reason, urlIndex, url)
            urlIndex = if (isOver) 0 else urlIndex + 1
            if (!isOver) startNewConnect()
            return
        }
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
            "error" -> listener.onSocketFailed(json.getInteger("code"), json.getString("message"), json.getString("closeReason"), json.getString("autoRepair"))
            "marquee" -> json.getObject("data", MarqueeEntity::class.java).let { business?.showMarquee(it) ?: listener.showMarquee(it) }
            "payali" -> json.getObject("data", PayResultEntity::class.java)?.let { business?.payAli(it) ?: listener.payAli(it) }
            "paywx" -> json.getObject("data", WxEntity::class.java)?.let { business?.payWX(it) ?: listener.payWX(it) }
            "payysf" -> json.getObject("data", WebPayYsfResultEntity::class.java)?.let { business?.payYsf(it) ?: listener.payYsf(it) }
            "notactive" -> (json.getString("message") ?: "").let { business?.showNotActiveTip(it) ?: listener.showNotActiveTip(it) }
            "autoopengamekey" -> json.getBooleanValue("isController").let {
                business?.autoOpenGamekey(json.getBooleanValue("isTouchGame"), it) ?: listener.autoOpenGamekey(it)
            }
            "toast" -> json.getString("message").let { business?.showWebSocketToast(it ?: "") ?: listener.showWebSocketToast(it) }
            "rent" -> json.getObject("data", RentdataEntity::class.java)?.let {
                val rentType = json.getString("rentType") ?: it.rentType ?: ""
                business?.showRentDialog(it, rentType) ?: listener.showRentDialog(it, rentType)
            }
            "realtimewarning" -> {
                val title = json.getString("title") ?: ""
                val content = json.getString("content") ?: ""
                val alarmType = json.getString("alarmType") ?: ""
                business?.showRealTimeWaringDialog(title, content, alarmType) ?: listener.showRealTimeWaringDialog(title, content, alarmType)
            }
            "closeverify" -> business?.closeVerifyPage() ?: listener.closeVerifyPage()
            "hpcad" -> json.getObject("data", XrWebSocketEntity::class.java)?.let { business?.showHpcAd(it) ?: listener.showHpcAd(it) }
            "verificationcode" -> json.getString("url")?.let { business?.showVerificationCode(it) ?: listener.showVerificationCode(it) }
            else -> LogUtil.i(TAG, "unhandled message ${json.getString("type")}")
        }
    }

    companion object {
        const val HEARTBEAT_SECONDS = 10L
    }
}
