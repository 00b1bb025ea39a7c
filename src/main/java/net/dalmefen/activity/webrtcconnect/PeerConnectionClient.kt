/*
 * Builds and drives one WebRTC connection: createPeerConnectionFactory, then createPeerConnection,
 * then createOffer, with the remote answer and candidates fed in through setRemoteDescription and
 * addRemoteIceCandidate, and close at the end. Each public call only queues a task on a
 * single-thread executor, so the tasks run in call order and the factory, connection, tracks and
 * candidate queue are changed on that thread. Both the offer and the answer pass through
 * preferCodec, which puts the chosen video and audio codecs first. Remote candidates wait in a
 * list until the answer is set, and the first error is reported once, whether it comes from the
 * audio recorder, ICE, DTLS or SDP handling.
 */
package net.dalmefen.activity.webrtcconnect

import android.content.Context
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException

import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.webrtc.CodecSupportUtild
import net.dalmefen.utils.webrtc.MyDefaultVideoDecoderFactory

import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RTCStatsReport
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SoftwareVideoDecoderFactory
import org.webrtc.StatsReport
import org.webrtc.VideoSink
import org.webrtc.VideoTrack
import org.webrtc.audio.JavaAudioDeviceModule

/**
 * The stream's peer connection: it receives the remote desktop's video and audio, sends the
 * microphone when audio is enabled, and opens the data channel that carries input
 * (PeerDataChannelHander). The offer is made here; the signalling socket carries it, the answer and
 * the candidates. Every WebRTC call runs on one worker thread; events reach [events] from it.
 */
class PeerConnectionClient(
    private val appContext: Context,
    private val eglBase: EglBase,
    private val peerConnectionParameters: PeerConnectionParameters,
    private val events: PeerConnectionEvents,
    private val dataObserver: DataChannel.Observer?,
    private val dataChannelHander: PeerDataChannelHander?
) {

    /**
     * Options for the input data channel, copied one to one into DataChannel.Init; a null protocol
     * becomes an empty string.
     */
    class DataChannelParameters(
        val ordered: Boolean,
        val maxRetransmitTimeMs: Int,
        val maxRetransmits: Int,
        val protocol: String?,
        val negotiated: Boolean,
        val id: Int
    )

    /**
     * The client reads from these the codec names, hardware decoding, FlexFEC, the built-in AEC
     * and NS switches, audio processing and the data channel options.
     */
    class PeerConnectionParameters(
        val videoCallEnabled: Boolean,
        val loopback: Boolean,
        val videoWidth: Int,
        val videoHeight: Int,
        val videoFps: Int,
        val videoMaxBitrate: Int,
        val videoCodec: String,
        val videoCodecHwAcceleration: Boolean,
        val videoFlexfecEnabled: Boolean,
        val audioStartBitrate: Int,
        val audioCodec: String,
        val noAudioProcessing: Boolean,
        val aecDump: Boolean,
        val saveInputAudioToFile: Boolean,
        val useOpenSLES: Boolean,
        val disableBuiltInAEC: Boolean,
        val disableBuiltInAGC: Boolean,
        val disableBuiltInNS: Boolean,
        val disableWebRtcAGCAndHPF: Boolean,
        val enableRtcEventLog: Boolean,
        val dataChannelParameters: DataChannelParameters?
    )

    /**
     * Callbacks for the signalling side and the UI; the ICE and connection-state ones are called
     * from the thread WebRTC delivers its observer callbacks on.
     */
    interface PeerConnectionEvents {
        /** The offer, once it is set as the local description. */
        fun onLocalDescription(sdp: SessionDescription?)
        fun onIceCandidate(candidate: IceCandidate?)
        fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?)
        fun onIceConnected()
        fun onIceDisconnected()
        /** DTLS is up: media can flow. */
        fun onConnected()
        fun onDisconnected()
        fun onPeerConnectionClosed()
        fun onPeerConnectionStatsReady(reports: Array<out StatsReport>?)
        /** Reported once; the connection is of no further use. */
        fun onPeerConnectionError(description: String?)
    }

    private val TAG = "PeerConnectionClient"
    /**
     * One thread, so the queued tasks run strictly one after another; once close() shuts it down,
     * execute only logs any later task.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private var factory: PeerConnectionFactory? = null
    /**
     * The reason the factory could not be built, quoted when createPeerConnection finds no
     * factory.
     */
    private var factoryError: String? = null
    private var audioDeviceModule: JavaAudioDeviceModule? = null
    private var peerConnection: PeerConnection? = null
    private var dataChannel: DataChannel? = null
    private var audioSource: AudioSource? = null
    private var localAudioTrack: AudioTrack? = null
    private var remoteAudioTrack: AudioTrack? = null
    private var remoteVideoTrack: VideoTrack? = null
    /**
     * A list while the answer is not yet set, so remote candidates wait in it; null once the
     * answer is set, after which they are added directly.
     */
    private var queuedRemoteCandidates: MutableList<IceCandidate>? = null
    /**
     * The munged offer, kept until onSetSuccess passes it on.
     */
    private var localSdp: SessionDescription? = null
    private var enableAudio = false
    private var remoteAudioEnabled = true
    /**
     * Set by the first reported error; createOffer, setRemoteDescription and addRemoteIceCandidate
     * do nothing afterwards.
     */
    private var isError = false
    private var isClosed = false

    /** The video codec the offer puts first: H265 only where the device decodes it in hardware. */
    private val preferredVideoCodec: String
        get() {
            // The name is upper-cased so that, for example, "h265" compares equal to "H265"; on a
            // device that fails the check, "H265" becomes "H264", and any other codec passes
            // through.
            val codec = peerConnectionParameters.videoCodec.uppercase()
            return if (codec == "H265" && !CodecSupportUtild.isSupportCodecH265()) "H264" else codec
        }

    /** Whether the microphone is sent; the track is made with the peer connection and follows this. */
    fun setAudioEnabled(enable: Boolean) {
        // Written at once, but createPeerConnection reads it on the worker, so it decides whether
        // a microphone track exists only if it is set before that task runs; afterwards it just
        // enables or disables an existing track.
        enableAudio = enable
        execute { localAudioTrack?.setEnabled(enable) }
    }

    /** Plays (true) or silences (false) the remote desktop's sound. */
    fun audioMute(play: Boolean) {
        // Kept so that a remote audio track created later starts in this state.
        remoteAudioEnabled = play
        execute { remoteAudioTrack?.setEnabled(play) }
    }

    fun createPeerConnectionFactory(options: PeerConnectionFactory.Options) {
        execute {
            try {
                // FlexFEC is switched on only through these field trials, which must be set before
                // initialize.
                val fieldTrials = if (peerConnectionParameters.videoFlexfecEnabled) {
                    "WebRTC-FlexFEC-03-Advertised/Enabled/WebRTC-FlexFEC-03/Enabled/"
                } else ""
                PeerConnectionFactory.initialize(
                    PeerConnectionFactory.InitializationOptions.builder(appContext)
                        .setFieldTrials(fieldTrials)
                        .createInitializationOptions()
                )
                val adm = JavaAudioDeviceModule.builder(appContext)
                    .setUseHardwareAcousticEchoCanceler(!peerConnectionParameters.disableBuiltInAEC)
                    .setUseHardwareNoiseSuppressor(!peerConnectionParameters.disableBuiltInNS)
                    .setAudioRecordErrorCallback(object : JavaAudioDeviceModule.AudioRecordErrorCallback {
                        // Recorder failures come on the audio thread; reportError moves the report
                        // to the worker.
                        override fun onWebRtcAudioRecordInitError(errorMessage: String?) = reportError(errorMessage)
                        override fun onWebRtcAudioRecordStartError(errorCode: JavaAudioDeviceModule.AudioRecordStartErrorCode?, errorMessage: String?) = reportError(errorMessage)
                        override fun onWebRtcAudioRecordError(errorMessage: String?) = reportError(errorMessage)
                    })
                    .createAudioDeviceModule()
                audioDeviceModule = adm
                // Hardware decoding uses the shared EGL context so that decoded frames can be
                // drawn directly; otherwise software decoders are used.
                val decoderFactory = if (peerConnectionParameters.videoCodecHwAcceleration) {
                    MyDefaultVideoDecoderFactory(eglBase.eglBaseContext)
                } else {
                    SoftwareVideoDecoderFactory()
                }
                factory = PeerConnectionFactory.builder()
                    .setOptions(options)
                    .setAudioDeviceModule(adm)
                    .setVideoDecoderFactory(decoderFactory)
                    .createPeerConnectionFactory()
                LogUtil.i(TAG, "peer connection factory created")
            } catch (e: Throwable) {
                // The WebRTC native library is missing or failed to load: no peer connection can
                // be made, and createPeerConnection reports why.
                factoryError = e.toString()
                LogUtil.e(TAG, "createPeerConnectionFactory failed: $factoryError", e)
            }
        }
    }

    /**
     * Makes the peer connection: video and audio received (the microphone sent too when audio is
     * enabled), remote video drawn into [remoteSinks], and the input data channel.
     */
    fun createPeerConnection(remoteSinks: List<VideoSink>, iceServers: List<PeerConnection.IceServer>) {
        execute {
            val pcFactory = factory
            // A factory that failed, or was never requested, turns into a single error report
            // here.
            if (pcFactory == null) {
                reportError("PeerConnectionFactory is not created: $factoryError")
                return@execute
            }
            try {
                // A fresh empty list, so candidates that arrive before the answer are held back.
                queuedRemoteCandidates = mutableListOf()
                val rtcConfig = PeerConnection.RTCConfiguration(iceServers).apply {
                    // Unified plan is needed for addTransceiver and pc.transceivers below.
                    sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
                    bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
                    rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
                    continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
                    keyType = PeerConnection.KeyType.ECDSA
                }
                val pc = pcFactory.createPeerConnection(rtcConfig, pcObserver)
                    ?: throw IllegalStateException("createPeerConnection returned null")
                peerConnection = pc
                peerConnectionParameters.dataChannelParameters?.let { params ->
                    val init = DataChannel.Init().apply {
                        ordered = params.ordered
                        negotiated = params.negotiated
                        maxRetransmits = params.maxRetransmits
                        maxRetransmitTimeMs = params.maxRetransmitTimeMs
                        id = params.id
                        protocol = params.protocol ?: ""
                    }
                    // Created before the offer, so the channel is part of the SDP the offer
                    // carries.
                    attachDataChannel(pc.createDataChannel("input", init))
                }
                // Video is receive-only: the remote side sends it and nothing is sent back.
                val videoTransceiver = pc.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                    RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY))
                // The receiver's track exists already, before any media arrives, so the sinks can
                // be attached now.
                remoteVideoTrack = (videoTransceiver.receiver.track() as? VideoTrack)?.apply {
                    setEnabled(true)
                    remoteSinks.forEach { addSink(it) }
                }
                // With audio on, addTrack makes a send-and-receive audio transceiver, which is
                // then looked up to get its receiver; with audio off, a receive-only transceiver
                // is added instead.
                val audioTransceiver = if (enableAudio) {
                    audioSource = pcFactory.createAudioSource(audioConstraints())
                    localAudioTrack = pcFactory.createAudioTrack("ARDAMSa0", audioSource).apply { setEnabled(true) }
                    pc.addTrack(localAudioTrack, listOf("ARDAMS"))
                    pc.transceivers.firstOrNull { it.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO }
                } else {
                    pc.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                        RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY))
                }
                // Starts muted or playing as audioMute last asked.
                remoteAudioTrack = (audioTransceiver?.receiver?.track() as? AudioTrack)?.apply {
                    setEnabled(remoteAudioEnabled)
                }
                LogUtil.i(TAG, "peer connection created")
            } catch (e: Throwable) {
                reportError("Failed to create peer connection: $e")
            }
        }
    }

    fun createOffer() {
        execute {
            // Dropped without a report when no connection exists or an error was reported.
            if (peerConnection != null && !isError) {
                val constraints = MediaConstraints().apply {
                    mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
                    mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
                }
                peerConnection?.createOffer(sdpObserver, constraints)
            }
        }
    }

    /** The remote answer; candidates that came before it are added once it is set. */
    fun setRemoteDescription(sdp: SessionDescription) {
        execute {
            if (peerConnection == null || isError) return@execute
            // The answer is munged the same way as the offer, so both descriptions prefer the same
            // codecs.
            var description = preferCodec(sdp.description, preferredVideoCodec, false)
            description = preferCodec(description, peerConnectionParameters.audioCodec, true)
            peerConnection?.setRemoteDescription(sdpObserver, SessionDescription(sdp.type, description))
        }
    }

    fun addRemoteIceCandidate(candidate: IceCandidate?) {
        if (candidate == null) return
        execute {
            if (peerConnection != null && !isError) {
                // add returns a Boolean, never null, so while the list exists the candidate is
                // only queued; once the answer has set it to null, the candidate goes straight to
                // the connection. Candidates that come before createPeerConnection are dropped.
                queuedRemoteCandidates?.add(candidate) ?: peerConnection?.addIceCandidate(candidate)
            }
        }
    }

    /** The statistics of the connection, handed to [callback] on a WebRTC thread. */
    fun getStats(callback: (RTCStatsReport) -> Unit) {
        execute { peerConnection?.getStats { callback(it) } }
    }

    /** Closes everything; onPeerConnectionClosed follows. Later calls do nothing. */
    fun close() {
        execute {
            // A second close() finds this set and returns, so onPeerConnectionClosed fires at most
            // once.
            if (isClosed) return@execute
            isClosed = true
            LogUtil.i(TAG, "closing peer connection")
            try {
                // The handler's channel is cleared only if it is this client's, so a channel it
                // got elsewhere is left alone.
                dataChannelHander?.let { if (it.dataChannel === dataChannel) it.dataChannel = null }
                // The channel goes first, then the connection, and only then the audio source,
                // device module and factory that the connection was built on.
                dataChannel?.unregisterObserver()
                dataChannel?.dispose()
                peerConnection?.dispose()
                audioSource?.dispose()
                audioDeviceModule?.release()
                factory?.dispose()
            } catch (e: Throwable) {
                LogUtil.e(TAG, e.message, e)
            }
            // Fields are nulled even when a dispose threw, so no later task touches disposed
            // objects.
            dataChannel = null
            peerConnection = null
            audioSource = null
            localAudioTrack = null
            remoteAudioTrack = null
            remoteVideoTrack = null
            audioDeviceModule = null
            factory = null
            events.onPeerConnectionClosed()
        }
        // Called after close's task is queued, so that task and any queued before it still run,
        // while later execute calls are refused.
        executor.shutdown()
    }

    private fun execute(task: () -> Unit) {
        try {
            executor.execute(task)
        } catch (e: RejectedExecutionException) {
            LogUtil.i(TAG, "peer connection already closed")
        }
    }

    private fun attachDataChannel(channel: DataChannel) {
        dataChannel = channel
        // The observer and the handler both get the channel, the observer for its events and the
        // handler for sending input.
        dataObserver?.let { channel.registerObserver(it) }
        dataChannelHander?.dataChannel = channel
    }

    private fun audioConstraints() = MediaConstraints().apply {
        // When audio processing is turned off, each of the four processing steps is forced off by
        // a mandatory constraint.
        if (peerConnectionParameters.noAudioProcessing) {
            mandatory.add(MediaConstraints.KeyValuePair("googEchoCancellation", "false"))
            mandatory.add(MediaConstraints.KeyValuePair("googAutoGainControl", "false"))
            mandatory.add(MediaConstraints.KeyValuePair("googHighpassFilter", "false"))
            mandatory.add(MediaConstraints.KeyValuePair("googNoiseSuppression", "false"))
        }
    }

    private fun reportError(description: String?) {
        // Logged at once, even when the executor has been shut down and the report itself cannot
        // be queued.
        LogUtil.e(TAG, "peer connection error: $description")
        execute {
            if (!isError) {
                isError = true
                events.onPeerConnectionError(description)
            }
        }
    }

    /**
     * These callbacks are not wrapped in execute: ICE and state events go to events straight from
     * WebRTC's thread, while onDataChannel moves to the worker.
     */
    private val pcObserver = object : PeerConnection.Observer {
        override fun onIceCandidate(candidate: IceCandidate) {
            events.onIceCandidate(candidate)
        }

        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {
            events.onIceCandidatesRemoved(candidates)
        }

        override fun onSignalingChange(newState: PeerConnection.SignalingState) {
            LogUtil.i(TAG, "SignalingState: $newState")
        }

        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {
            LogUtil.i(TAG, "IceConnectionState: $newState")
            when (newState) {
                PeerConnection.IceConnectionState.CONNECTED -> events.onIceConnected()
                PeerConnection.IceConnectionState.DISCONNECTED -> events.onIceDisconnected()
                // ICE and DTLS failures end the connection through the single error report;
                // DISCONNECTED is only passed on, since the connection may recover from it.
                PeerConnection.IceConnectionState.FAILED -> reportError("ICE connection failed.")
                else -> {}
            }
        }

        override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
            LogUtil.i(TAG, "PeerConnectionState: $newState")
            when (newState) {
                PeerConnection.PeerConnectionState.CONNECTED -> events.onConnected()
                PeerConnection.PeerConnectionState.DISCONNECTED -> events.onDisconnected()
                PeerConnection.PeerConnectionState.FAILED -> reportError("DTLS connection failed.")
                else -> {}
            }
        }

        override fun onIceConnectionReceivingChange(receiving: Boolean) {
            LogUtil.i(TAG, "IceConnectionReceiving: $receiving")
        }

        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) {
            LogUtil.i(TAG, "IceGatheringState: $newState")
        }

        override fun onAddStream(stream: MediaStream) {}

        override fun onRemoveStream(stream: MediaStream) {}

        /** A channel the remote side opened serves input when this side has none. */
        override fun onDataChannel(channel: DataChannel) {
            LogUtil.i(TAG, "remote data channel: ${channel.label()}")
            // Checked on the worker so it cannot race with the channel made in
            // createPeerConnection.
            execute { if (dataChannel == null) attachDataChannel(channel) }
        }

        override fun onRenegotiationNeeded() {}
    }

    private val sdpObserver = object : SdpObserver {
        override fun onCreateSuccess(desc: SessionDescription) {
            // Called for the created offer; localSdp is written from WebRTC's thread and read
            // later in onSetSuccess.
            var description = preferCodec(desc.description, preferredVideoCodec, false)
            description = preferCodec(description, peerConnectionParameters.audioCodec, true)
            val sdp = SessionDescription(desc.type, description)
            localSdp = sdp
            // this is the sdpObserver, so the result of setting the local description also comes
            // back to onSetSuccess.
            execute { peerConnection?.setLocalDescription(this, sdp) }
        }

        override fun onSetSuccess() {
            execute {
                val pc = peerConnection ?: return@execute
                // The same callback follows both the local and the remote set; no remote
                // description yet means it was the offer that was set.
                if (pc.remoteDescription == null) {
                    // The offer is now the local description: it goes to the signalling socket.
                    events.onLocalDescription(localSdp)
                } else {
                    // The answer is set: the candidates that came early are added now.
                    queuedRemoteCandidates?.forEach { pc.addIceCandidate(it) }
                    // From here on, addRemoteIceCandidate adds candidates directly.
                    queuedRemoteCandidates = null
                }
            }
        }

        override fun onCreateFailure(error: String?) = reportError("createSDP error: $error")

        override fun onSetFailure(error: String?) = reportError("setSDP error: $error")
    }

    companion object {
        /**
         * Moves the payload types of [codec] to the front of the SDP's audio or video m-line, so
         * that the connection uses that codec where both sides have it. An SDP without the codec
         * or without that m-line comes back as it is.
         */
        fun preferCodec(sdp: String, codec: String, isAudio: Boolean): String {
            // SDP lines end in CRLF, so the text is split on that to get whole lines.
            val lines = sdp.split("\r\n").toMutableList()
            val mLineIndex = lines.indexOfFirst { it.startsWith(if (isAudio) "m=audio " else "m=video ") }
            if (mLineIndex < 0) return sdp
            // Matches the rtpmap of the codec, with one or more rate and channel fields, for
            // example "a=rtpmap:111 opus/48000/2".
            val rtpmap = Regex("^a=rtpmap:(\\d+) ${Regex.escape(codec)}(/\\d+)+\\s*$", RegexOption.IGNORE_CASE)
            val payloads = lines.mapNotNull { rtpmap.find(it)?.groupValues?.get(1) }
            if (payloads.isEmpty()) return sdp
            val parts = lines[mLineIndex].split(" ")
            // The first three fields are media, port and protocol; with no payload types after
            // them there is nothing to reorder.
            if (parts.size <= 3) return sdp
            val others = parts.drop(3).filterNot { it in payloads }
            // For example "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" with "a=rtpmap:98 H264/90000"
            // becomes "m=video 9 UDP/TLS/RTP/SAVPF 98 96 97".
            lines[mLineIndex] = (parts.take(3) + payloads + others).joinToString(" ")
            return lines.joinToString("\r\n")
        }
    }
}
