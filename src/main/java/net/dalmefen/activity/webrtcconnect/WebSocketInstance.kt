/*
 * Opens one OkHttp WebSocket as soon as an instance is constructed and relays its events to a
 * single OnWebosckInstanceListener. Incoming text passes through handlerMessage to
 * onSocketMessage, while closing and failure are reported with this object's hashCode. sendMessage
 * works only after onOpen has stored the open socket, and events that arrive before setListener is
 * called find no listener and are dropped.
 */
package net.dalmefen.activity.webrtcconnect

import java.util.concurrent.TimeUnit

import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.longInfo

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class WebSocketInstance(url: String) {
    private var TAG = "WebSocketInstance"
    /**
     * Set only in onOpen, so it stays null until the handshake succeeds.
     */
    private var okhttpSocketClient: WebSocket? = null
    /**
     * The socket returned by newWebSocket, kept so close can still reach a socket that has not
     * opened yet.
     */
    private var connectingSocket: WebSocket? = null
    /**
     * Built lazily on first use in the init block, so each instance builds its own client; pings
     * every 10 seconds keep the link alive, and every timeout is 20 seconds.
     */
    private val websocketBuilder: OkHttpClient by lazy{
        OkHttpClient.Builder()
            .readTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .callTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .pingInterval(10, TimeUnit.SECONDS)
            .build()
    }
    private var listener:OnWebosckInstanceListener ?= null
    private var initTime = 0L
    init {
        // Appending the hashCode to the tag lets log lines from several instances be told apart.
        TAG += hashCode()
        LogUtil.i(TAG, "startWebsocket:$url")
        initTime = System.currentTimeMillis()
        // OkHttp connects asynchronously, and the callbacks below run on an OkHttp background
        // thread, not the caller's.
        connectingSocket = websocketBuilder.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                  LogUtil.i(TAG, "onOpen hash ${webSocket.hashCode()}")
                // sendMessage acts only after this is set; before onOpen it does nothing.
                this@WebSocketInstance.okhttpSocketClient = webSocket
                listener?.onSocketOpen(url)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                super.onMessage(webSocket, text)
                LogUtil.i(TAG, "onSocketMessage ${webSocket.hashCode()} $text")
                handlerMessage(text)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                super.onClosing(webSocket, code, reason)
                LogUtil.i(TAG, "onClosing ${webSocket.hashCode()} $code $reason")
                // The close is reported here, when the peer starts closing, while onClosed only
                // logs.
                listener?.onSocketClose(this@WebSocketInstance.hashCode(), code, reason)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                super.onClosed(webSocket, code, reason)
                LogUtil.i(TAG, "onClosed ${webSocket.hashCode()} $code $reason")

            }
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                super.onFailure(webSocket, t, response)
                LogUtil.i(TAG, "onFailure ${webSocket.hashCode()} ${t.message}")
                // t.message can be null, which is why onSocketError takes a nullable reason.
                listener?.onSocketError(this@WebSocketInstance.hashCode(), t.message)
                webSocket.close(1000, "")
                // Dropping the listener after a failure keeps any later event from this socket
                // from reaching it.
                listener = null
            }
        })
    }

    /**
     * Uses the opened socket if there is one and otherwise the connecting one, so a close before
     * onOpen still reaches the socket; 1000 is the normal-closure code.
     */
    fun close(){
        // The listener is cleared before closing, so the server's answering close is not reported.
        listener = null
        (okhttpSocketClient ?: connectingSocket)?.close(1000, "")
    }

    /**
     * Public, so a caller can also feed in a message as if it came from the server.
     */
    fun handlerMessage(message:String){
        message.longInfo(TAG)
        listener?.onSocketMessage(message)
    }

    /**
     * Returns null before onOpen, otherwise OkHttp's result, which is false once the socket is
     * closing or closed or its outgoing queue is full.
     */
    fun sendMessage(content:String):Boolean? = okhttpSocketClient?.send(content)

    /**
     * Replaces any earlier listener; passing null detaches it.
     */
    fun setListener(listener: OnWebosckInstanceListener?){
        this.listener = listener
    }
}
