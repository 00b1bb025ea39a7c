/*
 * Exercises WebSocketClient against the backend rule's socket and against a MockWebServer. Every
 * WebSocketListener call is recorded as a string in a queue, and the tests read that queue by
 * prefix. One test runs the session steps in order (open, linehost, checkmd5, offer, candidate,
 * frames showing) and then reads back the frames the backend recorded. Other tests push scripted
 * server messages, make the connection fail by holding port 443 and cutting it, or close the
 * client twice. The last test covers the older WebSocketInstance wrapper, which has its own
 * listener interface.
 */
package net.dalmefen.connect

import backend.BackendRule
import com.alibaba.fastjson.JSON
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import net.dalmefen.activity.webrtcconnect.OnWebosckInstanceListener
import net.dalmefen.activity.webrtcconnect.WebSocketClient
import net.dalmefen.activity.webrtcconnect.WebSocketInstance
import net.dalmefen.activity.webrtcconnect.WebSocketListener
import net.dalmefen.activity.webrtcconnect.WebSocketState
import net.dalmefen.entity.MarqueeEntity
import net.dalmefen.entity.WxEntity
import net.dalmefen.fragment.paydialog.PayResultEntity
import net.dalmefen.fragment.paydialog.WebPayYsfResultEntity
import net.dalmefen.http.RentdataEntity
import net.dalmefen.http.XrWebSocketEntity
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

/**
 * The stream's signalling socket (WebSocketClient): what it sends for each step of the session,
 * how the server's messages reach the screen, and how a failed or closed socket is reported.
 */
@RunWith(RobolectricTestRunner::class)
class SignallingTest {

    @get:Rule
    val backend = BackendRule()

    /** The listener's calls, each as "name:details". */
    private class Recorder : WebSocketListener {
        // Callbacks may come from a socket thread; the test thread polls this queue with a
        // timeout, so it sees events added from any thread.
        val events = LinkedBlockingQueue<String>()
        // These hold the last value given to the matching callback, so a test can check fields
        // that the event string leaves out.
        var sdp: SessionDescription? = null
        var candidate: IceCandidate? = null
        var marquee: MarqueeEntity? = null

        // Takes events off the queue until one starts with prefix, and gives up after 20 s. Events
        // it passes over are thrown away, so tests must ask for events in the order they arrive.
        // For example, asking for "toast" before "sdp" would discard the sdp event.
        fun next(prefix: String): String {
            val end = System.currentTimeMillis() + 20_000
            while (System.currentTimeMillis() < end) {
                val event = events.poll(100, TimeUnit.MILLISECONDS) ?: continue
                if (event.startsWith(prefix)) return event
            }
            // fail throws. The throw after it only gives the function an ending the compiler
            // accepts for a String result.
            fail("no $prefix; left: $events")
            throw AssertionError()
        }

        override fun onSetToken() { events += "settoken" }
        override fun onWebsocketConnectSuccess(time: Long) { events += "connectsuccess:$time" }
        override fun onSocketOpen() { events += "open" }
        override fun onSocketFailed(code: Int?, reason: String?, closeReson: String?) { events += "failed:$code:$reason:$closeReson" }
        override fun onRemoteSdp(sdp: SessionDescription) { this.sdp = sdp; events += "sdp" }
        override fun onConnectVMSuccess() { events += "linehost" }
        override fun onRemoteCandidate(candidate: IceCandidate?) { this.candidate = candidate; events += "candidate" }
        override fun showMarquee(marquee: MarqueeEntity?) { this.marquee = marquee; events += "marquee" }
        override fun payAli(payResultEntity: PayResultEntity) { events += "payali:${payResultEntity.url}" }
        override fun payYsf(payYsfResultEntity: WebPayYsfResultEntity) { events += "payysf" }
        override fun payWX(wxEntity: WxEntity) { events += "paywx:${wxEntity.prepay_id}" }
        override fun showNotActiveTip(message: String) { events += "notactive:$message" }
        override fun autoOpenGamekey(isController: Boolean) { events += "gamekey:$isController" }
        override fun showWebSocketToast(string: String?) { events += "toast:$string" }
        override fun showRentDialog(rentdataEntity: RentdataEntity, type: String) { events += "rent:$type:${rentdataEntity.rentTitle}" }
        override fun oncheckToken() { events += "checktoken" }
        override fun showRealTimeWaringDialog(title: String, content: String, alarmType: String) { events += "warning:$title:$alarmType" }
        override fun closeVerifyPage() { events += "closeverify" }
        override fun showHpcAd(xrAdEntity: XrWebSocketEntity) { events += "ad:${xrAdEntity.id}" }
        override fun showVerificationCode(url: String) { events += "verify:$url" }
    }

    /**
     * Runs [connect] with the server stopped and its wss port held by a socket that cuts the
     * connection only once [connect] has returned: the socket drops what comes before its listener
     * is set, so a refusal faster than that would never be heard.
     */
    private fun cutAfter(connect: () -> Unit) {
        // The backend is stopped so that only the socket below answers on this port.
        backend.server.stop()
        // use closes the listening socket even if connect or accept throws. The backlog of 50 lets
        // the client's connection wait until accept runs.
        ServerSocket(443, 50, InetAddress.getByName("127.0.0.1")).use { port ->
            connect()
            // accept waits for the client's connection. Closing it at once cuts the handshake, and
            // the client reports that as its failure.
            port.accept().close()
        }
    }

    /**
     * Parses the bodies of the SOCKET frames of one type, in the order they appear in
     * backend.server.calls.
     */
    private fun socketMessages(type: String) =
        backend.server.calls.filter { it.method == "SOCKET" && it.params["type"] == type }.map { JSON.parseObject(it.body) }

    @Test
    fun `a session takes its computer, checks its token and sends the offer and candidates with the answer token`() {
        val listener = Recorder()
        val client = WebSocketClient(listener)
        client.initWebsocket("wss://socket.cloudhost.example/yrcptws/yrcptWebsocket?encryptToken=token-connect&resource=phone")
        listener.next("open")
        assertEquals(WebSocketState.OPEN, client.websocketState)

        // The two arguments reach the server as cptId and forceBreak, as the checks below show.
        client.sendConnectVM("3001", "0")
        listener.next("linehost")
        client.sendCheckMd5("md5-of-3001")
        listener.next("checktoken")
        // By the time checktoken is heard, the client holds the answer token, which the offer
        // below passes on.
        assertEquals("stand-in-answer-token", client.answerToken)

        client.sendOffer(SessionDescription(SessionDescription.Type.OFFER, "v=0\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\n"), client.answerToken)
        client.sendCandidate(IceCandidate("0", 0, "candidate:1 1 udp 2122260223 10.0.0.5 50000 typ host"))
        // It is reported twice, so that the count below can show that the second report is not
        // sent.
        client.webrtcConnectSuccess()
        client.webrtcConnectSuccess()
        // next() removes the one connectsuccess event from the queue. The check below then finds
        // none left, which shows the second report produced no further event.
        listener.next("connectsuccess:")

        // The backend records frames as they arrive, so the test waits for the last ones sent
        // before reading any of them.
        idleUntil("the offer and the candidate at the server") { socketMessages("candidate").isNotEmpty() && socketMessages("connectsuccess").isNotEmpty() }
        assertEquals("3001", socketMessages("linehost").single().getString("cptId"))
        assertEquals("0", socketMessages("linehost").single().getString("forceBreak"))
        assertEquals("md5-of-3001", socketMessages("checkmd5").single().getString("md5Token"))
        val offer = socketMessages("offer").single()
        assertEquals("stand-in-answer-token", offer.getString("answerToken"))
        assertTrue(offer.getString("sdp").startsWith("v=0"))
        val candidate = socketMessages("candidate").single().getJSONObject("candidate")
        assertEquals("0", candidate.getString("sdpMid"))
        assertEquals(0, candidate.getIntValue("sdpMLineIndex"))
        assertTrue(candidate.getString("candidate").contains("typ host"))
        // Frames showing is told once, however often the screen reports it.
        assertEquals(1, socketMessages("connectsuccess").size)
        assertTrue(listener.events.none { it.startsWith("connectsuccess") })
        // Closes the socket so it doesn't outlive the test.
        client.close(1011, "test over")
    }

    @Test
    fun `the server's messages reach the screen`() {
        // A separate MockWebServer lets this test script exactly what the server pushes after the
        // upgrade.
        val server = MockWebServer()
        val messages = listOf(
            """{"type":"answer","sdp":"v=0\r\nanswer"}""",
            """{"type":"candidate","candidate":{"candidate":"candidate:2 1 udp 1 10.0.0.9 40000 typ host","sdpMLineIndex":1,"sdpMid":"1"}}""",
            """{"type":"toast","message":"即将维护"}""",
            """{"type":"marquee","data":{"listRotationMes":["欢迎"],"totalTime":30}}""",
            """{"type":"rent","rentType":"2","data":{"rentTitle":"账号到期"}}""",
            """{"type":"paywx","data":{"prepay_id":"wx-1"}}""",
            """{"type":"realtimewarning","title":"余额不足","content":"请充值","alarmType":"3"}""",
            """{"type":"verificationcode","url":"https://verify.example/page"}""",
            "not json",
            """{"type":"error","code":-1009,"message":"已在其他终端连接此云电脑","closeReason":"other terminal"}"""
        )
        // On open, the server sends every message at once, in list order. Recorder.next then finds
        // them in that order.
        server.enqueue(MockResponse().withWebSocketUpgrade(object : okhttp3.WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                messages.forEach { webSocket.send(it) }
            }
        }))
        server.start()
        try {
            val listener = Recorder()
            // server.url gives an http URL; replacing "http" with "ws" turns it into the ws scheme
            // for the socket.
            WebSocketClient(listener).initWebsocket(server.url("/ws").toString().replace("http", "ws"))
            listener.next("open")
            listener.next("sdp")
            assertEquals(SessionDescription.Type.ANSWER, listener.sdp?.type)
            assertEquals("v=0\r\nanswer", listener.sdp?.description)
            listener.next("candidate")
            assertEquals("1", listener.candidate?.sdpMid)
            assertEquals(1, listener.candidate?.sdpMLineIndex)
            // The toast event carries the message field as it stands.
            assertEquals("toast:即将维护", listener.next("toast"))
            listener.next("marquee")
            assertEquals(listOf("欢迎"), listener.marquee?.listRotationMes)
            assertEquals(30, listener.marquee?.totalTime)
            // The rent event joins the rentType and the data's rentTitle.
            assertEquals("rent:2:账号到期", listener.next("rent"))
            assertEquals("paywx:wx-1", listener.next("paywx"))
            assertEquals("warning:余额不足:3", listener.next("warning"))
            assertEquals("verify:https://verify.example/page", listener.next("verify"))
            // A text that is no JSON is passed over; the error after it still ends the session.
            assertEquals("failed:-1009:已在其他终端连接此云电脑:other terminal", listener.next("failed"))
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun `a socket that can't connect fails as a timeout`() {
        val listener = Recorder()
        val client = WebSocketClient(listener)
        // The held port accepts the connection and drops it. The client reports that as code
        // -1001, with the message and close reason checked below.
        cutAfter { client.initWebsocket("wss://socket.cloudhost.example/yrcptws/yrcptWebsocket?encryptToken=x&resource=phone") }
        assertTrue(listener.next("failed").startsWith("failed:-1001:连接超时:websocket error"))
        // After the failure the client's state is CLOSED, not left at connecting.
        assertEquals(WebSocketState.CLOSED, client.websocketState)
    }

    @Test
    fun `closing reports the close code once, after close returns`() {
        val listener = Recorder()
        val client = WebSocketClient(listener)
        client.initWebsocket("wss://socket.cloudhost.example/yrcptws/yrcptWebsocket?encryptToken=x&resource=phone")
        listener.next("open")
        // Closes twice with different codes: only the first code is reported, and its reason fills
        // both the reason and the close reason.
        client.close(1007, "onPeerConnectionClosed")
        client.close(1011, "disconnect exit:true")
        assertEquals(WebSocketState.CLOSED, client.websocketState)
        assertEquals("failed:1007:onPeerConnectionClosed:onPeerConnectionClosed", listener.next("failed"))
        // Nothing more arrives within half a second, so the second close sends no event of its
        // own.
        assertNull(listener.events.poll(500, TimeUnit.MILLISECONDS))
    }

    @Test
    fun `the older socket wrapper opens, passes the server's answers on and reports a failure`() {
        val events = LinkedBlockingQueue<String>()
        val listener = object : OnWebosckInstanceListener {
            override fun onSocketMessage(message: String) { events += "message:${JSON.parseObject(message).getString("type")}" }
            override fun onSocketError(hashcode: Int, reason: String?) { events += "error" }
            override fun onSocketOpen(url: String) { events += "open" }
            override fun onSocketClose(hashcode: Int, code: Int, reason: String) { events += "close:$code" }
        }
        // The instance takes its URL in the constructor, and events reach the listener only after
        // setListener.
        val socket = WebSocketInstance("wss://socket.cloudhost.example/yrcptws/yrcptWebsocket?encryptToken=x&resource=phone")
        socket.setListener(listener)
        assertEquals("open", events.poll(20, TimeUnit.SECONDS))
        // sendMessage returns true for a frame it accepted. The backend answers the ping with a
        // pong, which the listener reports by its type.
        assertEquals(true, socket.sendMessage("""{"type":"ping"}"""))
        assertEquals("message:pong", events.poll(20, TimeUnit.SECONDS))
        // After close nothing more reaches the listener.
        socket.close()
        assertNull(events.poll(500, TimeUnit.MILLISECONDS))

        // A second instance is run under cutAfter, so its connection is cut, and the same listener
        // hears the error.
        cutAfter { WebSocketInstance("wss://socket.cloudhost.example/yrcptws/yrcptWebsocket?encryptToken=x").setListener(listener) }
        assertEquals("error", events.poll(30, TimeUnit.SECONDS))
    }
}
