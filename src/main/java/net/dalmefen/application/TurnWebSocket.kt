/*
 * Keeps one websocket per ICE server open and measures latency with ping/pong messages. The
 * constructor starts a ticker that pings whenever a socket is open, then builds the client and
 * connects. onOpen stores the socket and pings at once. The round-trip time of each pong is
 * reported to the listener under the server IP, and a close or a failure triggers a reconnect
 * until close() sets quit.
 */
package net.dalmefen.application

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import net.dalmefen.entity.IceEntity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.tickerFlow

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class TurnWebSocket(val iceEntity: IceEntity, val rttListener: OnTurnRttListener) : WebSocketListener() {
    private val TAG = "TurnWebSocket"
    private var socket: WebSocket? = null
    /**
     * Each instance owns a dedicated thread for its ping ticker; close() cancels the scope and
     * then closes this context, otherwise the thread stays alive.
     */
    private val heartContext = newSingleThreadContext("weboskcetHeart")
    private val scope: CoroutineScope = CoroutineScope(heartContext)
    private var connectingSocket: WebSocket? = null
    private var pingTime: Long = 0
    private var quit = false
    private var okHttpClient: OkHttpClient? = null

    init {
        // The interval setting is multiplied by 1000 for tickerFlow; ticks before onOpen do
        // nothing because socket is still null.
        tickerFlow(LoginManager.getCtPingIntervalTime() * 1000L).onEach {
            if (socket != null)
                sendPing()
        }.launchIn(scope)
        okHttpClient = OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS) //读取超时
                .connectTimeout(20, TimeUnit.SECONDS) //连接超时
                .callTimeout(20, TimeUnit.SECONDS) //呼叫超时时间
                .writeTimeout(20, TimeUnit.SECONDS) //写的超时时间
                .retryOnConnectionFailure(true) //是否自动重连
                .build()
        connectWebsocket()
    }

    private fun connectWebsocket() {
        LogUtil.i(TAG, "ip:${iceEntity.ip} connectWebsocket")
        val request = Request.Builder().url("wss://turn.speedtest.example:8080/signaling").build()
        // The returned socket is kept so close() can cancel it while pending. socket is assigned only in onOpen.
        connectingSocket = okHttpClient?.newWebSocket(request, this)
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        LogUtil.i(TAG, "open")
        socket = webSocket
        sendPing()
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        LogUtil.i(TAG, "onClosed $reason code:$code reason:$reason")
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
        LogUtil.i(TAG, "closing local  code:${code}  reason:$reason")
        // Reconnects on a server-initiated close unless close() set quit; the new attempt replaces
        // connectingSocket, but socket keeps the old one until the next onOpen.
        if (!quit)
            connectWebsocket()
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        LogUtil.i(TAG, "onError:${t.message}")
        if (!quit)
            connectWebsocket()
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        val jsonObject = com.alibaba.fastjson.JSONObject.parseObject(text)
        val type = jsonObject.getString("type")
        if (type == "pong") {
            // The RTT is measured from the most recent sendPing: a ping sent at 1000 ms and a pong
            // received at 1045 ms give 45. A pong that arrives after a newer ping is measured
            // against the newer one.
            val rtt = System.currentTimeMillis() - pingTime
            LogUtil.i(TAG, "ip:${iceEntity.ip} rtt:${rtt}")
            iceEntity.ip?.let {
                rttListener.onTurnRtt(
                    it,
                    rtt
                )
            }
        }
    }

    private fun sendPing() {
        val jsonObject = com.alibaba.fastjson.JSONObject()
        jsonObject.put("type","ping")
        pingTime = System.currentTimeMillis()
        socket?.send(jsonObject.toString())
    }

    private fun sendClose() {
        val jsonObject = com.alibaba.fastjson.JSONObject()
        jsonObject.put("type","close")
        socket?.send(jsonObject.toString())
    }

    fun close() {
        LogUtil.i(TAG, "close")
        // quit is set before the teardown so that any callbacks it fires do not start a reconnect.
        quit = true
        sendClose()
        socket?.close(1000, "destory")
        socket?.cancel()
        connectingSocket?.cancel()
        scope.cancel()
        heartContext.close()
    }
}
