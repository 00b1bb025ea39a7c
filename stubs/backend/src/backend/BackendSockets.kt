// Part of the backend stand-in (see BackendServer): the sockets that the app opens. Each JSON
// message is recorded as a call and answered with the replies that data/_sockets.json lists for
// its kind (the value of "type", "action", "cmd" or "event", else its keys sorted and joined by
// "+", e.g. "addHeart+token"), so that
// the app's connect and queue flows go on as far as a stand-in allows.
package backend

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.parser.Feature
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.apache.mina.core.service.IoHandlerAdapter
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.ProtocolCodecFilter
import org.apache.mina.filter.codec.textline.LineDelimiter
import org.apache.mina.filter.codec.textline.TextLineCodecFactory
import org.apache.mina.transport.socket.nio.NioSocketAcceptor
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.charset.StandardCharsets

/** The replies of data/_sockets.json for one received message. */
internal fun socketReplies(server: BackendServer, endpoint: String, text: String): List<String> {
    val message = runCatching { JSON.parseObject(text) }.getOrNull() ?: return emptyList()
    server.calls += BackendServer.Call("SOCKET", "", endpoint, message.mapValues { it.value?.toString() ?: "" }, text)
    val kind = listOf("type", "action", "cmd", "event").firstNotNullOfOrNull { message.getString(it) } ?: message.keys.sorted().joinToString("+")
    val file = File(server.data.dir, "_sockets.json")
    val replies = if (file.exists()) JSON.parseObject(file.readText(), Feature.OrderedField) else JSONObject()
    return (replies[kind] as? JSONArray)?.map { JSON.toJSONString(it) } ?: emptyList()
}

/** A WebSocket of the app (signalling, TURN speed test) on [endpoint]. */
class SignalSocket(private val server: BackendServer, private val endpoint: String) : WebSocketListener() {
    override fun onMessage(webSocket: WebSocket, text: String) {
        socketReplies(server, endpoint, text).forEach { webSocket.send(it) }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(code, reason)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {}
}

/** The MINA queue socket (utils/minasocket): one JSON message a line, lines ended by CRLF. */
class QueueSocket(private val server: BackendServer) {
    private val acceptor = NioSocketAcceptor()

    fun start(address: InetAddress, port: Int) {
        val codec = TextLineCodecFactory(StandardCharsets.UTF_8, LineDelimiter.WINDOWS.value, LineDelimiter.WINDOWS.value)
        codec.decoderMaxLineLength = 2 * 1024 * 1024
        codec.encoderMaxLineLength = 2 * 1024 * 1024
        acceptor.filterChain.addLast("codec", ProtocolCodecFilter(codec))
        acceptor.handler = object : IoHandlerAdapter() {
            override fun messageReceived(session: IoSession, message: Any?) {
                socketReplies(server, "queue", message.toString()).forEach { session.write(it) }
            }
        }
        acceptor.isReuseAddress = true
        acceptor.bind(InetSocketAddress(address, port))
    }

    /** Sends [message] to every app connected. */
    fun push(message: String) = acceptor.managedSessions.values.forEach { it.write(message) }

    fun stop() {
        acceptor.unbind()
        acceptor.dispose(true)
    }
}
