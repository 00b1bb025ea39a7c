/*
 * Runs one WebRTC session in which a WebSocketClient carries the signalling (connect request,
 * offer, answer, candidates and status reports) and a PeerConnectionClient carries the media, and
 * this class reacts to both through their listener callbacks. The normal path is startConnect,
 * then onSocketOpen sending the connect request, onConnectVMSuccess calling reconnectPeer, and
 * peerConnect building the peer connection and offer. After that comes onConnected, and
 * showFrameSuccess is called once frames appear. Every retry goes through reconnectPeer, which
 * counts attempts against LoginManager.autoReconnectCount. peerConnect closes an existing peer
 * connection first and lets onPeerConnectionClosed rebuild it. Timeouts are delayed messages on
 * rtchandler, and fatal errors end in showFaileInfo, which tears everything down, uploads the
 * error and shows a dialog.
 */
package net.dalmefen.activity.webrtcconnect

import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.activity.webrtcconnect.stats.StatsThread
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.isNetEnable
import net.dalmefen.utils.showaConnectedByotherTerminalDialog
import net.dalmefen.utils.toast
import net.dalmefen.view.opengl.MyRendererEvents
import net.dalmefen.view.opengl.SurfaceViewRenderer

import org.jetbrains.anko.runOnUiThread
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RendererCommon
import org.webrtc.SessionDescription
import org.webrtc.StatsReport
import org.webrtc.VideoSink

/**
 * The renders list is released and re-initialised on every new peer connection. iceServers go to
 * the local peer connection, while remoteIceServers are only sent over the socket before each
 * offer.
 */
class WebRtcConnectManager(
        val context: Context,
        val cptId: String,
        val userCptId: String,
        val renders: List<SurfaceViewRenderer>,
        var websocketUrlList: List<String>? = null,
        val mainHandler: Handler,
        var gateway: String = "",
        val iceServers: List<PeerConnection.IceServer>,
        var peerConnectionParameters: PeerConnectionClient.PeerConnectionParameters? = null,
        var dataObserver: DataChannel.Observer,
        var businessListener: OnWssBusinessListener,
        var renderEventListener: MyRendererEvents,
        var rtcListener: RtcConnectListener,
        var isTest: Boolean = false,
        val remoteIceServers: List<StrunServeEntity>
) : WebSocketListener, PeerConnectionClient.PeerConnectionEvents {

    private val TAG = "RTCConnectManager"
    /**
     * Set only by showFrameSuccess and never cleared here. Once true, failures show the break
     * dialog instead of the failed dialog, and a later onConnected skips the frame timeout.
     */
    private var isConnectSuccess = false
    /**
     * Lets the first checkComputerVdiNormal call skip its server request. Every later peer build
     * is checked first.
     */
    private var isFirstConnect = true
    /**
     * Set when the user accepts the other-terminal dialog, and cleared by destory and
     * onSocketOpen. While set, further -1009 socket failures show no dialog.
     */
    private var isForceBreaking = false
    /**
     * True from startReapir until repairHost answers. It also suppresses the -1009 dialog.
     */
    private var isRepairing = false
    /**
     * True only between onStart and onFinish of the checkComputerVdiNormal request, so a -1009
     * arriving during that check is ignored.
     */
    private var isCheckingVding = false

    /**
     * Together with the code below, this marks the furthest signalling step reached. The timeout
     * handler passes that code to reconnectPeer, so the recorded reason names the step that
     * stalled.
     */
    private var peerconnectFaileReason = "" //没生成offer、没收到answer、没收到candidate、ICE没连接成功、其他原因
    private var peerconnectFaileCode = -1 //-1016没生成offer,-1017没收到answer,-1018没收到candidate,-1019ICE没连接成功,-1020其他原因

    /**
     * Kept so onConnectSuccess can attach it again after each reconnect, because addRender only
     * wires it while a peer connection is up.
     */
    private var smallRenderView: SurfaceViewRenderer? = null
    /**
     * Grows by one proxy per render on each peer build and is never cleared here. destory detaches
     * every proxy from its target.
     */
    private val remoteProxyRenderers: MutableList<ProxyVideoSink> = ArrayList()
    var peerConnectionClient: PeerConnectionClient? = null
        private set
    /**
     * Replaced with a fresh EglBase on each peer build. addRender uses the current one.
     */
    private var eglBase: EglBase? = null

    private var websocketClient: WebSocketClient? = null
    /**
     * Set by reconnectAndOpenMicrophone. While set, a rebuild neither counts as an attempt nor
     * arms the reconnect dialog, and onConnected turns the microphone on and clears it.
     */
    private var isWaitOpenMic = false
    private var isPeerConnected = false
    /**
     * Tells onPeerConnectionClosed whether the close was a deliberate rebuild. It is consumed
     * there.
     */
    private var needPeerReconnect = false
    /**
     * Set by onDisconnected so the rebuild is recorded as -1021 and the check request sends
     * peerconnectionOver=1.
     */
    private var peerconnectionOver = false
    /**
     * Incremented per new peer connection. Reset on success, on any failure upload, and in
     * startReapir.
     */
    private var timeoutReconnectCount = 0

    /**
     * Started once per successful connection, and stopped whenever the peer connection closes or a
     * repair starts.
     */
    private var statsBus: StatsThread? = null
    private var netTimer: CountDownTimer? = null
    /**
     * Handler() with no looper argument binds to the creating thread's looper. Message 24 is a
     * token-check timeout, 25 a peer-connection timeout, 32 a connect-request timeout, 27 a
     * first-frame timeout, and 31 shows the reconnect dialog after a delay.
     */
    private val rtchandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Removed by oncheckToken when the token check succeeds in time.
                24 -> {
                    websocketClient?.sendTipsInfo("checkmd5超时")
                    reconnectPeer(peerconnectFaileCode)
                }
                25 -> {
                    LogUtil.i(TAG, "peerConnection 连接超时")
                    reconnectPeer(peerconnectFaileCode)
                }
                // Armed in onSocketOpen and removed by onConnectVMSuccess. If it fires, the
                // session ends with -1013.
                32 -> {
                    showFaileInfo(-1013, "连接失败", "连接超时 没收到linehost")
                }
                // Armed by onConnected for 5 s and removed by showFrameSuccess. A late arrival
                // after success does nothing.
                27 -> {
                    LogUtil.i(TAG, "获取帧超时")
                    if (!isConnectSuccess) {
                        reconnectPeer(-1014)
                    }
                }
                // Armed in peerConnect for 3 s during a reconnect of an already working session,
                // so short rebuilds finish without showing the dialog.
                31 -> {
                    rtcListener.showReconnectDialog()
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * In test mode the peer connection starts at once. Otherwise a connect request goes out, and
     * onConnectVMSuccess or message 32 decides what happens next.
     */
    override fun onSocketOpen() {
        LogUtil.i(TAG, "onSocketOpen")
        if (isTest) {
            reconnectPeer()
        } else {
            isForceBreaking = false
            var hostCptId: String? = cptId
            rtchandler.sendEmptyMessageDelayed(32, 10000)
            websocketClient?.sendConnectVM(hostCptId, "1")
        }
    }

    /**
     * Only test mode acts here, setting the stream parameters before the peer connection starts.
     */
    override fun onSetToken() {
        if (isTest) {
            websocketClient?.sendSetclarity(20, 32, 60)
            reconnectPeer()
        }
    }

    override fun oncheckToken() {
        LogUtil.i(TAG, "checkmd5 success")
        rtchandler.removeMessages(24)
    }

    /**
     * The normal entry point for the first peer connection once the server accepts the connect
     * request.
     */
    override fun onConnectVMSuccess() {
        LogUtil.i(TAG, "linehost Success")
        rtchandler.removeMessages(32)
        reconnectPeer()
    }

    /**
     * The peer connection is used on the UI thread, and the failure stage moves from "no answer"
     * to "no candidate".
     */
    override fun onRemoteSdp(sdp: SessionDescription) {
        LogUtil.i(TAG, "onRemoteSdp")
        context.runOnUiThread {
            peerConnectionClient?.setRemoteDescription(sdp)
        }
        peerconnectFaileReason = "没收到candidate"
        peerconnectFaileCode = -1018
    }

    override fun onRemoteCandidate(candidate: IceCandidate?) {
        LogUtil.i(TAG, "onRemoteCandidate")
        context.runOnUiThread { peerConnectionClient?.addRemoteIceCandidate(candidate) }
        // A candidate that arrives before the answer leaves the stage at -1017. So a timeout in
        // that state still reports that the answer was missing.
        if(peerconnectFaileCode != -1017) {
            peerconnectFaileReason = "ICE没连接成功"
            peerconnectFaileCode = -1019
        }
    }

    /**
     * Non-test connections add the login token to each socket URL. The socket's open callback then
     * drives the rest of the flow.
     */
    fun startConnect() {
        websocketClient = WebSocketClient(this@WebRtcConnectManager, businessListener).apply {
            if (!isTest) {
                initWebsocketConfig(websocketUrlList, "?encryptToken=${LoginManager.token}&resource=phone")
            } else {
                initWebsocketConfig(websocketUrlList, "", true)
            }
            startNewConnect() //创建websocket
        }
    }

    /**
     * Only stores the view while no peer connection is up. When connected, the view is
     * re-initialised with the current EGL context and added as an extra sink, with no render event
     * listener.
     */
    fun addRender(render: SurfaceViewRenderer) {
        try {
            smallRenderView = render
            if (isPeerConnected) {
                context.runOnUiThread {
                    eglBase?.let { base ->
                        render.let {
                            val proxy = ProxyVideoSink()
                            it.release()
                            it.init(base.eglBaseContext, null)
                            it.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                            it.setEnableHardwareScaler(true)
                            proxy.setTarget(it)
                            peerConnectionClient?.addRender(proxy)
                        }
                    }
                }
            }
        } catch (e: RuntimeException) {
            LogUtil.e(TAG, e.message, e)
        }
    }

    /**
     * Does one of three things. If no network is available, it waits. If a peer connection exists,
     * it closes it and rebuilds through onPeerConnectionClosed. Otherwise it checks with the
     * server and builds a new connection.
     */
    private fun peerConnect(code: Int? = -1) {
        var netTimeOut = LoginManager.netBadWaitTime
        if (context.isNetEnable()) {
            // A null code records nothing. The default -1 is also ignored by recordReconnectInfo,
            // and -1021 is already recorded by onDisconnected.
            code?.let {
                if (it != -1021) recordReconnectInfo(it)
            }
            context.runOnUiThread {
                // Arms the delayed reconnect dialog only for a session that had already shown
                // frames, and not for microphone reopen rebuilds.
                if (isConnectSuccess) {
                    if (!isWaitOpenMic && !rtchandler.hasMessages(31)) {
                        rtchandler.sendEmptyMessageDelayed(31, 3000)
                    }
                }
                // The rebuild happens after the close completes. onPeerConnectionClosed sees
                // needPeerReconnect and calls this method again with the client set to null.
                if (peerConnectionClient != null) {
                    LogUtil.i(TAG, "peerConnectionClient != null close & recreate")
                    needPeerReconnect = true
                    peerConnectionClient?.close()
                } else {
                    // A code of -1021 means the previous connection dropped on its own, and the
                    // server is told so with peerconnectionOver=1.
                    checkComputerVdiNormal(peerconnectionOver = code == -1021) {
                        if (websocketClient?.websocketState == WebSocketState.OPEN) {
                            LogUtil.i(TAG, "startNewPeerconnection")
                            websocketClient?.sendTipsInfo("createNewPeerconnection")
                            // This count is what reconnectPeer compares with autoReconnectCount,
                            // so the first build counts as attempt 1.
                            if (!isWaitOpenMic) timeoutReconnectCount += 1
                            eglBase = EglBase.create()
                            val remoteRenders = mutableListOf<VideoSink>()
                            renders.forEach {
                                val proxy = ProxyVideoSink()
                                it.release()
                                // Each render is released before init, because a render keeps the
                                // EGL context of an earlier peer connection.
                                it.init(eglBase!!.eglBaseContext, renderEventListener)
                                it.setScalingType(if (LoginManager.adaptScreen) RendererCommon.ScalingType.SCALE_ASPECT_FILL else RendererCommon.ScalingType.SCALE_ASPECT_FIT)
                                it.setEnableHardwareScaler(true)

                                proxy.setTarget(it)
                                remoteRenders.add(proxy)
                                remoteProxyRenderers.add(proxy)
                            }
                            peerConnectionClient = PeerConnectionClient(context.applicationContext, eglBase, peerConnectionParameters, this@WebRtcConnectManager, dataObserver, PeerDataChannelHander, isTest)
                            peerConnectionClient?.createPeerConnectionFactory(PeerConnectionFactory.Options())
                            peerConnectionClient?.createPeerConnection(remoteRenders, iceServers)
                            // The stage is set to -1016 right after createOffer, and
                            // onLocalDescription moves it on. Message 25 then gives the whole
                            // handshake singleConnectTimeout seconds, so a value of 15 means 15000
                            // ms.
                            peerConnectionClient?.createOffer()
                            peerconnectFaileReason = "没生成offer"
                            peerconnectFaileCode = -1016
                            //生成offer后开始计时，超时未连上则重连
                            rtchandler.sendEmptyMessageDelayed(25, LoginManager.singleConnectTimeout * 1000L)
                            if (!isTest) {
                                peerConnectionClient?.enableStatsEvents(true, LoginManager.webrtcStatsInterval * 1000)
                            }
                        } else if (websocketClient?.websocketState == WebSocketState.CLOSED) {
                            websocketClient?.startNewConnect() //重连后再次调用peerConnect()
                        }
                    }

                }
            }
        } else {
            // Waits up to netBadWaitTime seconds, polling once a second. For example, a value of
            // 10 gives 10000 ms with ten ticks, and the first tick that sees a network retries at
            // once.
            LogUtil.i(TAG, "网络不可用，等待")
            rtcListener.showNoNetTip()
            netTimer?.cancel()
            netTimer = object : CountDownTimer(netTimeOut*1000L, 1000L){
                override fun onTick(millisUntilFinished: Long) {
                    if (context.isNetEnable()) {
                        netTimer?.cancel()
                        // Uses the default code -1, which recordReconnectInfo ignores, so the
                        // retry after a network outage is not recorded a second time.
                        peerConnect()
                    }
                }

                override fun onFinish() {
                    rtcListener.hideNoNetTip()
                    showFaileInfo(-1001, "连接失败", "网络不可用")
                }

            }
            netTimer?.start()
        }
    }

    /**
     * The callback runs synchronously only on the first call or in test mode. Later calls run it
     * only after the server request succeeds, and an error ends the session with -1012.
     */
    private fun checkComputerVdiNormal(peerconnectionOver: Boolean, callback: () -> Unit) {
        if (!isTest && !isFirstConnect) {
            startGetRequest("cloud/checkComputerVdiNormal.json", addMac("token" to LoginManager.token, "userCptId" to userCptId, "peerconnectionOver" to (if(peerconnectionOver) "1" else "0"),
                    "market" to if(!curCptIsMarket) "0" else "1"),
                    callback = object : JsonCallback<ComResult<SimpleResult>>() {
                        override fun onStart(request: Request<ComResult<SimpleResult>, out Request<Any, Request<*, *>>>?) {
                            super.onStart(request)
                            isCheckingVding = true
                            LogUtil.i(TAG, "checkComputerVdiNormal start peerconnectionOver:$peerconnectionOver")
                        }

                        override fun onFinish() {
                            super.onFinish()
                            isCheckingVding = false
                            LogUtil.i(TAG, "checkComputerVdiNormal finish")
                        }

                        override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
                            callback()
                        }

                        // The message of a MyException is appended to the reason sent and
                        // uploaded. Any other error uses the plain text.
                        override fun onError(response: Response<ComResult<SimpleResult>>?) {
                            super.onError(response)
                            val body: Throwable? = response?.exception
                            if (body is MyException) {
                                showFaileInfo(-1012, "连接失败", "vdi异常 ${body.errorBean.message}")
                            } else {
                                showFaileInfo(-1012, "连接失败", "vdi异常")
                            }
                        }
                    })
        } else {
            // Clearing this here makes every later rebuild go through the server check.
            isFirstConnect = false
            callback()
        }
    }

    /**
     * Code -1 means nothing to record. occurTime and networkStatus are overridden only when an
     * outage timestamp is replayed from uploadConnectFailedMes.
     */
    private fun recordReconnectInfo(code: Int, occurTime: Long = System.currentTimeMillis(), networkStatus: String = "1"/*1网络可用  0网络不可用*/) {
        if(code != -1) {
            LogUtil.i(TAG, "recordReconnectInfo reason:$code")
            startGetRequest("computerChange/recordReconnectInfo.json", addMac("token" to LoginManager.token, "cptid" to cptId, "userCptId" to userCptId,
                    "code" to code.toString(), "occurTime" to occurTime.toString(), "networkStatus" to networkStatus, "market" to if(curCptIsMarket) "1" else "0"),
                    callback = object : JsonCallback<SimpleResult>() {
                        override fun onSuccess(response: Response<SimpleResult>?) {
                            super.onSuccess(response)
                            LogUtil.i(TAG, "recordReconnectInfo success")
                        }
                    })
            // Clears any pending outage timestamp on any recorded code, including one just sent
            // from that timestamp.
            LoginManager.autoRecordRecoInfo = 0
        }
    }

    /**
     * Cancels every pending timeout first, so none can fire into a torn-down session. It then
     * detaches the proxies before the renders are released and the peer connection and socket are
     * closed.
     */
    fun destory() {
        statsBus?.quit()
        statsBus = null
        netTimer?.cancel()
        isForceBreaking = false
        rtchandler.removeCallbacksAndMessages(null)
        rtchandler.removeMessages(27)
        remoteProxyRenderers.forEach {
            it.setTarget(null)
        }
        renders.forEach { it.release() }
        peerConnectionClient?.close()
        websocketClient?.destoryWebsocketInstance()
    }

    /**
     * Resets the stage code because it describes one attempt. The code passed in is what gets
     * recorded in peerConnect.
     */
    internal fun reconnectPeer(code: Int = -1) {
        LogUtil.i(TAG, "reconnectPeer code:$code")
        // Cleared before every attempt. The next createOffer sets it again.
        peerconnectFaileCode = -1
        if (websocketClient?.websocketState == WebSocketState.CLOSED) {
            LogUtil.i(TAG, "websocketClient CLOSED")
            websocketClient?.startNewConnect() //重连后再次调用peerConnect()
        } else {
            // With autoReconnectCount at 3, builds 1 to 3 happen. The timeout after build 3 sees
            // 3, which is not below 3, and the session fails with -1001.
            if (timeoutReconnectCount < LoginManager.autoReconnectCount) {
                LogUtil.i(TAG, "isPeerConnected:$isPeerConnected")
                LogUtil.i(TAG, "timeoutReconnectCount:$timeoutReconnectCount")
                peerConnect(code)
            } else {
                showFaileInfo(-1001, "连接失败", "连接超时 $peerconnectFaileReason")
            }
        }
    }

    /**
     * Resets the attempt budget and stops stats before the repair request.
     */
    fun startReapir(code: Int) {
        LogUtil.i(TAG, "reConnect code:$code")
        timeoutReconnectCount = 0
        statsBus?.quit()
        statsBus = null
        context.runOnUiThread {
            isRepairing = true
            rtcListener.showReconnectDialog()
            // Code -1009 (used by another terminal) sends onlyCloseAppWs=1.
            repairHost(userCptId, code == -1009)
        }
    }

    /**
     * The reason is sent over the socket before destory, which tears the socket down.
     */
    internal fun showFaileInfo(code: Int?, reason: String?, closeReson: String?) {
        if (closeReson != null) {
            websocketClient?.sendConnectFaliled(closeReson)
        }
        destory()
        uploadConnectFailedMes(code, closeReson)
        // Shows which dialog matches what the user saw: the break dialog after frames were shown,
        // the failed dialog with the reason before that.
        if (isConnectSuccess) {
            rtcListener.showConnectBreakDialog(3)
        } else {
            rtcListener.showFailedDialog(reason)
        }
    }

    /**
     * Can run twice per connection: once from outside when frames appear, and again from
     * onConnected when reconnecting after an earlier success. The null check keeps a single stats
     * thread.
     */
    fun showFrameSuccess() {
        LogUtil.i(TAG, "showFrameSuccess")
        isConnectSuccess = true
        websocketClient?.sendConnectSuccess()
        rtchandler.removeMessages(27)
        statsBus ?: let {
            statsBus = StatsThread(context, cptId, mainHandler, gateway, peerConnectionClient?.stateQueue).apply {
                start()
            }
        }
        onConnectSuccess()
    }

    /**
     * On success with a non-null status, the flow continues through reconnectPeer with the attempt
     * count already reset. A missing response body or a request error ends the session with -1012.
     */
    private fun repairHost(userCptId: String?, onlyCloseAppWs: Boolean = false) {
        startGetRequest("game/repairHost.json", addMac("token" to LoginManager.token, "userCptId" to (userCptId?:""), "auto" to "1", "onlyCloseAppWs" to if(onlyCloseAppWs) "1" else "0",
                "market" to if(!curCptIsMarket) "0" else "1"),
                callback = object : JsonCallback<ComResult<SimpleResult>>() {
                    override fun onStart(request: Request<ComResult<SimpleResult>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        LogUtil.i(TAG, "repairHost start")
                        rtcListener.showReconnectDialog()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        LogUtil.i(TAG, "repairHost finish")
                    }

                    override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
                        response?.body()?.let {
                            it.status?.let {
                                isRepairing = false
                                reconnectPeer()
                            }
                        } ?: let {
                            showFaileInfo(-1012, "连接失败", "修复失败")
                        }
                    }

                    override fun onError(response: Response<ComResult<SimpleResult>>?) {
                        super.onError(response)
                        isRepairing = false
                        val body: Throwable? = response?.exception
                        if (body is MyException) {
                            showFaileInfo(-1012, "连接失败", "修复失败 ${body.errorBean.message}")
                        } else {
                            showFaileInfo(-1012, "连接失败", "修复失败")
                        }
                    }
                })
    }

    /**
     * isOver set while no peer connection is up ends the session. Otherwise the error is only
     * uploaded and the session continues.
     */
    override fun onSocketError(isOver: Boolean, reason: String?, curUrlIndex: Int, url: String) {
        LogUtil.i(TAG, "onSocketError $reason $curUrlIndex $url")
        if (isOver && !isPeerConnected) {
            showFaileInfo(-1001, "连接失败", "websocket连接失败 error:$reason,index:$curUrlIndex,url:$url")
        } else {
            uploadConnectFailedMes(-1001, "websocket连接失败 error:$reason,index:$curUrlIndex,url:$url")
        }
    }

    /**
     * The peer connection is closed for every code, and the pending reconnect dialog is dropped
     * before the code is handled.
     */
    override fun onSocketFailed(code: Int?, reason: String?, closeReson: String?, autoRepair: String?) {
        LogUtil.i(TAG, "onSocketFailed $code $reason $closeReson")
        peerConnectionClient?.close()
        rtchandler.removeMessages(31)
        context.runOnUiThread {
            // -1002 uploads and shows the failed dialog without destory. -1003 ends the session
            // fully. The listed reconnect codes retry through reconnectPeer. -1009 asks the user
            // whether to take over.
            when (code) {
                -1002 -> {
                    uploadConnectFailedMes(code, closeReson)
                    rtcListener.showFailedDialog(reason)
                }
                -1003 -> {
                    showFaileInfo(code, reason, closeReson)
                }
                -1004, -1005, 1006 -> {
                    reconnectPeer(code!!)
                }
                -1009 -> {
                    LogUtil.i(TAG, "isRepairing ${isRepairing} isForceBreaking:$isForceBreaking isCheckingVding:$isCheckingVding")
                    // Skipped while a repair, an accepted takeover or the server check is in
                    // progress, since those can close this socket themselves.
                    if (!isRepairing && !isForceBreaking && !isCheckingVding) {
                        uploadConnectFailedMes(code, closeReson)
                        showaConnectedByotherTerminalDialog(this, reason
                                ?: "已在其他终端连接此云电脑", {
                            isForceBreaking = true
                            startReapir(code!!) //修复主机后重新连接
                        }, {
                            rtcListener.finishActivity()
                        })
                    }
                }
            }
        }
    }

    /**
     * Uploads the success code -9999 with the number of attempts this connection took, then resets
     * that count.
     */
    private fun onConnectSuccess() {
        LogUtil.i(TAG, "连接成功 重连次数:$timeoutReconnectCount ")
        uploadConnectFailedMes(cptId, "-9999", reConnectCount = timeoutReconnectCount.toString())
        rtcListener.hideReconnectDialog()
        rtchandler.removeMessages(31)
        timeoutReconnectCount = 0
        smallRenderView?.let { addRender(it) }
    }

    /**
     * A null code uploads nothing but still resets the attempt count.
     */
    internal fun uploadConnectFailedMes(code: Int?, closeReason: String?) {
        LogUtil.i(TAG, "uploadConnectFailedMes code:$code  closereason:$closeReason")
        code?.let {
            uploadConnectFailedMes(cptId, code.toString(),
                    errorMessage = closeReason ?: "", reConnectCount = timeoutReconnectCount.toString())
        }
        timeoutReconnectCount = 0
    }

    /**
     * Posts device and network details with the error. Afterwards any outage timestamp saved by
     * onDisconnected is replayed as a -1021 record with networkStatus 0.
     */
    private fun uploadConnectFailedMes(cptId: String?, errorCode: String, errorMessage: String? = null, connectTime: String? = null, reConnectCount: String? = null) {
        startPostRequest("tool/uploadConnectFailedMes.json", addMac("token" to LoginManager.token, "cptId" to (cptId ?: ""),
                "appVersion" to AppUtil.getVersionName(context), "source" to "yingyongbao", "phoneModels" to Build.MODEL,
                "handsetMakers" to Build.BRAND, "phoneSystemVersion" to Build.VERSION.SDK_INT.toString(),
                "network" to AppUtil.getNetWorkType(context), "networkISP" to AppUtil.getNetworkOperatorName(context),
                "city" to LoginManager.cityName, "errorCode" to errorCode, "errorMessage" to (errorMessage ?: ""),
                "connectTime" to (connectTime ?: "0"), "reConnectCount" to (reConnectCount ?: "0"),
                "rePairCount" to "0", "isReconnect" to "1", "market" to if (!curCptIsMarket) "0" else "1"),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                    }
                })
        LogUtil.i(TAG, "autoRecordRecoInfo:${LoginManager.autoRecordRecoInfo}")
        if (LoginManager.autoRecordRecoInfo != 0L) {
            recordReconnectInfo(-1021, LoginManager.autoRecordRecoInfo, "0")
        }
    }

    /**
     * Each local candidate is sent to the remote side over the socket as soon as it is produced.
     */
    override fun onIceCandidate(candidate: IceCandidate?) {
        LogUtil.i(TAG, "onIceCandidate")
        candidate?.let {
            websocketClient?.sendCandidate(it)
        } ?: let { LogUtil.i(TAG, "local candidate= null") }
    }

    /**
     * From this point a timeout can only be caused by other reasons (-1020).
     */
    override fun onIceConnected() {
        LogUtil.i(TAG, "onIceConnected")
        peerconnectFaileReason = "其他原因"
        peerconnectFaileCode = -1020
        websocketClient?.sendIceConnect()
    }

    override fun onIceDisconnected() {
        LogUtil.i(TAG, "onIceDisconnected")
        websocketClient?.sendIceDisconnected()
        if (isTest) context.toast("IceDisconnected")
    }

    /**
     * Reports the chosen candidate pair only when both sides are known.
     */
    override fun onIceSelected(local: IceCandidate?, remote: IceCandidate?, reason: String?) {
        LogUtil.i(TAG, "onIceSelected local:$local remote:$remote reason:$reason")
        if (local != null && remote != null) {
            websocketClient?.sendIceSelected(local, remote, reason)
        }
    }

    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {
        LogUtil.i(TAG, "onIceCandidatesRemoved")
    }

    /**
     * Cancels the handshake timeout. Before the first success, it waits up to 5 s for frames
     * (message 27).
     */
    override fun onConnected() {
        LogUtil.i(TAG, "onConnected isConnectSuccess${isConnectSuccess}")
        rtchandler.removeMessages(25)
        websocketClient?.webrtcConnectSuccess()
        isPeerConnected = true
        // Completes a reconnectAndOpenMicrophone request now that audio can flow.
        if (isWaitOpenMic) {
            isWaitOpenMic = false
            openMicrophone(true)
        }
        if (isConnectSuccess) {
            showFrameSuccess()
        } else {
            rtchandler.sendEmptyMessageDelayed(27, 5000)
        }
    }

    /**
     * With a network the drop is recorded now. Without one, its time is saved and uploaded with
     * the next failure report. The close then triggers a rebuild marked -1021.
     */
    override fun onDisconnected() {
        LogUtil.i(TAG, "onDisconnected")
        if(context.isNetEnable()) {
            recordReconnectInfo(-1021)
        } else {
            LoginManager.autoRecordRecoInfo = System.currentTimeMillis()
        }
        needPeerReconnect = true
        peerconnectionOver = true
        peerConnectionClient?.close()
    }

    /**
     * Always clears the client and stats. The flags set before close decide whether peerConnect
     * runs again, with -1021 for a drop or 0 for a deliberate rebuild.
     */
    override fun onPeerConnectionClosed() {
        LogUtil.i(TAG, "onPeerConnectionClosed needPeerReconnect:$needPeerReconnect peerconnectionOver:$peerconnectionOver")
        isPeerConnected = false
        peerConnectionClient = null
        statsBus?.quit()
        statsBus = null
        if (needPeerReconnect) {
            needPeerReconnect = false
            context.runOnUiThread {
                peerConnect(if(peerconnectionOver) -1021 else 0)
                peerconnectionOver = false
            }
        }
    }

    override fun onPeerConnectionStatsReady(reports: Array<out StatsReport>?) {
        LogUtil.i(TAG, "onPeerConnectionStatsReady ${reports?.joinToString { it.toString() } }")
    }

    /**
     * Any peer connection error uses one retry attempt with no specific code.
     */
    override fun onPeerConnectionError(description: String?) {
        LogUtil.i(TAG, "onPeerConnectionError $description")
        reconnectPeer()
    }

    /**
     * The STUN list goes out before the offer, and the stage moves to waiting for the answer.
     */
    override fun onLocalDescription(sdp: SessionDescription?) {
        LogUtil.i(TAG, "onLocalDescription")
        if(remoteIceServers.isNotEmpty()) websocketClient?.sendStunserver(remoteIceServers)
        peerconnectFaileReason = "没收到answer"
        peerconnectFaileCode = -1017
        websocketClient?.sendOffer(sdp)
    }

    /**
     * Stores the state globally so other screens read the same microphone status.
     */
    override fun onAudioRecordingStateChanged(isRecording: Boolean, isMute: Boolean) {
        LoginManager.microphoneOpen = isRecording
        LoginManager.microphoneMute = isMute
        rtcListener.onAudioRecordingStateChanged()
    }

    fun showVideo(checked: Boolean) {
        websocketClient?.sendMutevideo(checked)
    }

    fun showAudeo(checked: Boolean) {
        websocketClient?.sendMuteaudio(checked)
    }

    fun sendDisconnectReason(s: String) {
        websocketClient?.sendConnectFaliled(s)
    }

    fun sendTipsInfo(content: String) {
        websocketClient?.sendTipsInfo(content)
    }

    fun audioMute(isMute: Boolean) {
        peerConnectionClient?.audioMute(isMute)
    }

    fun getWebSocket(): WebSocketClient? {
        return websocketClient
    }

    fun getStatusBus() = statsBus

    /**
     * Turning the microphone off also cancels a pending reopen request. Turning it on shows the
     * microphone test dialog.
     */
    fun openMicrophone(enable: Boolean) {
        LogUtil.i(TAG, "openMicrophone $enable")
        websocketClient?.sendTipsInfo("开启麦克风")
        peerConnectionClient?.setAudioEnabled(enable)
        if (!enable && isWaitOpenMic) {
            isWaitOpenMic = false
        }
        if (enable) rtcListener.showMicroTestDialog()
    }

     /**
      * A missing peer connection counts as not recording.
      */
     fun checkMicRecroding() {
         if(peerConnectionClient?.isAudioRecoding() != true) context.toast("请打开麦克风")
    }

    /**
     * Reports muted when no peer connection exists.
     */
    fun audioIsMute() : Boolean {
        return peerConnectionClient?.audioIsMute ?: true
    }

    /**
     * Rebuilds the peer connection without using a reconnect attempt. onConnected then enables the
     * microphone.
     */
    fun reconnectAndOpenMicrophone() {
        context.toast("正在开启麦克风...")
        websocketClient?.sendTipsInfo("开启麦克风（第一次）")
        isWaitOpenMic = true
        peerConnect()
    }

    fun setWindowCaptureMode(bool: Boolean, title: String) {
        websocketClient?.sendWindowCaptureMode(bool, title)
    }

    fun getWindowList() {
        websocketClient?.getWindowList()
    }

    fun getCaptureMode() {
        websocketClient?.getCaptureMode()
    }

}
