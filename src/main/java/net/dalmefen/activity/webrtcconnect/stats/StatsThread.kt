/*
 * Samples WebRTC connection quality on a background loop and reports it in several ways. Each pass
 * of run can ping the gateway, then asks the peer connection for its stats. It walks from the
 * inbound video stream through its transport and selected candidate pair to the candidates and
 * codec, and combines the result with device memory figures into one JSON sample. Samples collect
 * in stateJsonArray and are uploaded as one batch once the upload interval has passed, or when
 * quit is called; each sample also goes to the websocket, and to mainHandler as message 14 when a
 * round trip time exists. startDiagnose runs a separate ten-tick, one-per-second pass that sends
 * an averaged message 18, and each collaborator set through the setters is skipped while null.
 */
package net.dalmefen.activity.webrtcconnect.stats

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Process
import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit
import net.dalmefen.activity.webrtcconnect.PeerConnectionClient
import net.dalmefen.activity.webrtcconnect.WebSocketClient
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.PingNetEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.PingNet
import net.dalmefen.utils.addMac

class StatsThread(val context: Context, val cptId: String, val mainHandler: Handler) : Thread() {
    private val TAG = "StatsThread"

    /**
     * Volatile because quit sets it from another thread while run keeps polling it; the loop only
     * sees it at the top of the next pass, after the current sleep ends.
     */
    @Volatile
    private var isInterupted = false
    /**
     * Starts at construction time, so the first batch upload happens once the upload interval has
     * passed since this object was created, not since the first sample.
     */
    private var uploadTime = System.currentTimeMillis()
    /**
     * Wall-clock start of the current pass; the end of run uses it to work out how long of the
     * stats interval is left to sleep.
     */
    private var lastStartTime: Long = 0

    private var peerConnection: PeerConnectionClient? = null
    private var websocketClient: WebSocketClient? = null
    /**
     * While null, no ping is made and pingGateWay keeps whatever lastPingTime already holds.
     */
    private var gateWay: String? = null
    /**
     * Whole milliseconds from the latest ping as text, or "999" when the ping failed; it stays
     * empty until the first ping and is reused by every later sample and upload.
     */
    private var lastPingTime = ""

    /**
     * Pending samples not yet uploaded; every access is synchronized on the array itself, because
     * run appends and flushes it while quit may flush it from the caller's thread.
     */
    private val stateJsonArray = JSONArray()

    /**
     * Time of the newest sample, compared with uploadTime to decide when a batch is due.
     */
    private var lastStatsTime = System.currentTimeMillis()

    /**
     * Makes the first pass wait one full stats interval before sampling.
     */
    private var isFirstTime = true

    /**
     * Keeps sampling until quit sets the flag, aiming to start one pass every
     * LoginManager.webrtcStatsInterval seconds.
     */
    override fun run() {
        while (!isInterupted) {

            if (isFirstTime) {
                isFirstTime = false
                sleep(LoginManager.webrtcStatsInterval * 1000L)
            }

            lastStartTime = System.currentTimeMillis()
            LogUtil.i(TAG, "start getStats $lastStartTime")

            // The gateway ping runs before the stats request in each pass, so that pass's sample
            // carries the fresh ping result.
            if (gateWay != null) {
                var result = "1"
                var rtt_avg = "0"
                val pingNetEntity = PingNetEntity(gateWay!!, 3, 3, StringBuffer())
                gateWay?.let {
                    val pingNetEntity2 = PingNet.ping(pingNetEntity)
                    if (pingNetEntity2.isResult) {
                        val temp = pingNetEntity2.pingTime
                        if (!TextUtils.isEmpty(temp)) {
                            // Strips the unit and any duplicate marker, so a ping time of "12.345
                            // ms" becomes "12.345".
                            rtt_avg =
                                temp.replace("ms", "").replace("(DUP!)", "").trim { it <= ' ' }
                        }
                    } else {
                        rtt_avg = "0"
                        result = "0"
                    }
                }
                // Drops the fraction without rounding: "12.345" becomes "12", and "12.9" becomes
                // "12" as well.
                if (rtt_avg.contains(".")) {
                    rtt_avg = rtt_avg.substring(0, rtt_avg.indexOf("."))
                }
                //ping不通时记为999
                if (result == "0") {
                    // A failed ping is stored as 999 so the receivers always get a number rather
                    // than an empty value.
                    rtt_avg = "999"
                }
                lastPingTime = rtt_avg
            }

            // Everything inside this callback turns one stats report into a sample, and its outer
            // try makes any failure simply skip that sample. The report is keyed by stats id, and
            // the inbound streams, transport, candidate pair, candidates and codec are all looked
            // up by ids stored in other entries.
            peerConnection?.getStats() {
                val trackStats =
                    StatsEntity()
                val stats = it.statsMap
                try {
                    var videoId: String = ""
                    var audioId: String = ""
                    // If more than one key matches a prefix, the last one met in map iteration
                    // order wins.
                    for (keyo in stats.keys) {
                        if (keyo.startsWith("RTCInboundRTPVideoStream")) {
                            videoId = keyo
                        } else if (keyo.startsWith("RTCInboundRTPAudioStream")) {
                            audioId = keyo
                        }
                    }

                    //RTCPeerConnection
                    val pc = stats["RTCPeerConnection"]
                    pc?.run {
                        trackStats.dataChannelOpened = pc.members.get("dataChannelsOpened").toString()
                    }
                    // Every video-derived value, including the round trip time and network type,
                    // depends on an inbound video stream being present; without one they stay at
                    // StatsEntity's defaults.
                    if (!videoId.isBlank()) {
                        val video = stats[videoId]
                        if (video != null) {
                            val videoMember =  video.members
                            trackStats.frameRate = videoMember["framesPerSecond"].toString()
                            trackStats.decoderImplementation =
                                videoMember["decoderImplementation"].toString()
                            trackStats.frameWidth = videoMember["frameWidth"].toString()
                            trackStats.frameHeight = videoMember["frameHeight"].toString()
                            // Order matters in this try: a missing or non-numeric member throws,
                            // and the fields assigned before that point keep their values while
                            // the rest are skipped. framesReceived and framesDropped use
                            // toLongOrNull with 0 as the fallback, so they are set even when the
                            // later parses fail.
                            try {
                                trackStats.framesReceived =
                                    videoMember["framesReceived"].toString().toLongOrNull() ?: 0L
                                trackStats.framesDropped =
                                    videoMember["framesDropped"].toString().toLongOrNull() ?: 0L
                                // Share of frames dropped out of all frames seen, dropped /
                                // (received + dropped); for example, 3 dropped and 297 received
                                // gives 3 / 300 = 0.01. Removing "-" turns a negative count into
                                // its absolute value.
                                trackStats.videoLostFrameRate =
                                    videoMember["framesDropped"].toString().replace("-", "")
                                        .toLong() * 1f / (videoMember["framesReceived"].toString()
                                        .toLong() + videoMember["framesDropped"].toString()
                                        .replace("-", "").toLong() * 1f)
                                // packetsLost can be reported as negative, so the minus sign is
                                // removed before parsing and a value of -5 counts as 5 lost.
                                val tempLost = videoMember["packetsLost"].toString().replace("-", "").toLong()
                                trackStats.packetLost = tempLost
                                LogUtil.i(TAG, "packetLost:$tempLost")
                                val tempRecevied = videoMember["packetsReceived"].toString().toLong()
                                trackStats.packetsReceived = tempRecevied
                                LogUtil.i(TAG, "packetsReceived:$tempRecevied")
                                // Share of packets lost, lost / (lost + received); for example, 5
                                // lost and 995 received gives 0.005. When both counts are 0 the
                                // float division gives NaN, which the next step maps to 0.
                                val tempPackLostRate = tempLost * 1f / (tempLost + tempRecevied)
                                LogUtil.i(TAG, "tempPackLostRate $tempPackLostRate")
                                trackStats.videoPackLostRate =
                                    if (tempPackLostRate.isNaN()) {
                                        0f
                                    } else {
                                        // Rounds to four decimals with US symbols so the decimal
                                        // separator is always '.', which lets toFloat parse the
                                        // text on devices whose locale uses a comma.
                                        DecimalFormat("#.####", DecimalFormatSymbols(Locale.US))
                                            .format(tempPackLostRate).toFloat()
                                    }
                                // Average decode time per frame, totalDecodeTime / framesDecoded;
                                // in WebRTC stats totalDecodeTime is in seconds, so this value is
                                // seconds per frame.
                                trackStats.decodeTimePerFrame =
                                    videoMember["totalDecodeTime"].toString().toFloat() * 1f / videoMember["framesDecoded"].toString().toFloat()
                            } catch (e: Exception) {
                                LogUtil.e(TAG, e.message, e)
                            }
                            // The cast and the lookups below run outside the inner try, so a
                            // missing transportId or a non-string candidate field ends the whole
                            // sample through the outer catch.
                            val transportId = videoMember["transportId"] as String
                            val transport = stats[transportId]
                            if (transport != null) {
                                if (transport.members.containsKey("selectedCandidatePairId")) {
                                    val selectedCandidatePairId =
                                        transport.members["selectedCandidatePairId"]
                                    if (selectedCandidatePairId != null) {
                                        val selectedCandidatePair = stats[selectedCandidatePairId]

                                        if (selectedCandidatePair != null) {
                                            // Round trip time of the selected candidate pair in
                                            // seconds; the sample turns it into milliseconds, and
                                            // the handler message is only sent when this value was
                                            // set.
                                            trackStats.currentRoundTripTime =
                                                selectedCandidatePair.members["currentRoundTripTime"].toString()
                                                    .toFloat()
                                            val localCandidateId =
                                                selectedCandidatePair.members["localCandidateId"]
                                            val remoteCandidateId =
                                                selectedCandidatePair.members["remoteCandidateId"]
                                            var localCandidate = stats[localCandidateId]
                                            if (localCandidate != null) {
                                                // Stored as "ip : port" text; either part reads
                                                // "null" when that member is absent.
                                                trackStats.loaclIp =
                                                    localCandidate.members["ip"].toString() + " : " + localCandidate.members["port"].toString()
                                                trackStats.netWorkType =
                                                    localCandidate.members["networkType"] as String
                                                trackStats.protocol =
                                                    localCandidate.members["protocol"] as String
                                                trackStats.iceType =
                                                    localCandidate.members["candidateType"] as String
                                            }
                                            // The same variable is reused for the remote
                                            // candidate, which supplies only its address and
                                            // candidate type.
                                            localCandidate = stats[remoteCandidateId]
                                            if (localCandidate != null) {
                                                trackStats.remoteIp =
                                                    localCandidate.members["ip"].toString() + " : " + localCandidate.members["port"].toString()
                                                trackStats.remoteIceType =
                                                    localCandidate.members["candidateType"] as String
                                            }
                                        }
                                    }
                                }
                            }

                            // The codec is found through the id that the video stream holds; its
                            // MIME type becomes codecType in the sample.
                            if (videoMember.containsKey("codecId")) {
                                val id = videoMember["codecId"]
                                if (stats.containsKey(id)) {
                                    val codec = stats[id]
                                    if (codec != null) {
                                        var codecMember = codec.members
                                        if (codecMember.containsKey("mimeType")) {
                                            trackStats.videoMime =
                                                codecMember["mimeType"] as String
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Audio figures are kept on trackStats but are not part of the JSON sample,
                    // the websocket report or the handler message. A parse failure here is caught
                    // locally, so it does not stop the sample.
                    if (!audioId.isBlank()) {
                        try {
                            val audio = stats[audioId]
                            if (audio != null) {
                                val audioMember = audio.members
                                trackStats.audioJitter = audioMember["jitter"].toString()
                                // Unlike the video rate, this divides lost by received only; for
                                // example, 2 lost and 198 received gives about 0.0101.
                                trackStats.audioLostPackRate =
                                    audioMember["packetsLost"].toString().replace("-", "")
                                        .toLong() * 1f / audioMember["packetsReceived"].toString()
                                        .toLong()
                            }
                        } catch (e: Exception) {
                            LogUtil.e(TAG, e.message, e)
                        }
                    }

                    // Converts seconds to milliseconds, so 0.045 becomes 45.0; a missing round
                    // trip time is reported as 999, matching the failed-ping value.
                    var delay = trackStats.currentRoundTripTime?.times(1000) ?: 999f
                    var packetLossRate = trackStats.videoPackLostRate ?: 0f
                    var frameRate = trackStats.frameRate ?: 0f
                    var networkType =
                        if (trackStats.netWorkType == "cellular") "蜂窝数据" else trackStats.netWorkType.toString()
                    var ICEType = trackStats.iceType
                    var codeType = trackStats.videoMime
                    var phoneModel = Build.BRAND + "-" + Build.MODEL
                    var memRate = getPenter(context)
                    // getMemoryMax returns KB, so this second division by 1024 gives megabytes.
                    var maxMem = getMemoryMax() / 1024
                    // The process's total PSS in KB divided by the heap limit in KB, so both sides
                    // of the ratio use the same unit.
                    var appMem =
                        getPidMemorySize(Process.myPid(), context).toFloat() / getMemoryMax()
                    // Always reported as 0 in this sample.
                    var downSpeed = 0f

                    // Every value is written as a string, including numbers, so the uploaded batch
                    // holds only text fields.
                    var json = JSONObject()
                    json.put("delay", delay.toString())
                    json.put("packetLossRate", packetLossRate.toString())
                    json.put("packetsReceived", trackStats.packetsReceived.toString())
                    json.put("packetLost", trackStats.packetLost.toString())
                    json.put("FPSLossRate", (trackStats.videoLostFrameRate ?: 0f).toString())
                    json.put("framesReceived", trackStats.framesReceived.toString())
                    json.put("framesDropped", trackStats.framesDropped.toString())
                    json.put("networkType", networkType.toString())
                    json.put("ICEType", ICEType.toString())
                    json.put("codecType", codeType.toString())
                    json.put("downSpeed", downSpeed.toString())
                    json.put("phoneModel", phoneModel.toString())
                    json.put("memRate", memRate.toString())
                    json.put("maxMemory", maxMem.toString())
                    json.put("appMemRate", appMem.toString())
                    json.put("pingGateWay",lastPingTime)
                    LogUtil.i(TAG, "get stats:$json")

                    // The sample is appended and the upload check is made under one lock, so quit
                    // cannot flush the same entries at the same time. For example, with a 5-second
                    // stats interval and a 60-second upload interval, about twelve samples go up
                    // per batch.
                    synchronized(stateJsonArray) {
                        stateJsonArray.add(json)

                        lastStatsTime = System.currentTimeMillis()
                        if (lastStatsTime - uploadTime > (LoginManager.webrtcStatsUploadInterval.toLong()) * 1000) {
                            LogUtil.i(TAG, "statsSize:${stateJsonArray.size}")
                            uploadStats(stateJsonArray.toString())
                            // Cleared right after the request is started, which works because
                            // uploadStats receives the serialized string rather than the array.
                            stateJsonArray.clear()
                            uploadTime = lastStatsTime
                        }
                    }

                    try {
                        // Sends loss figures as percentages: a rate of 0.01234 is multiplied by
                        // 100 and rounded to four decimals, giving 1.234. The network type
                        // defaults to "wifi" when it is unknown. A failure here is logged without
                        // affecting the handler message that follows.
                        websocketClient?.sendNetwordHealthInfo(
                            delay.toInt(),
                            trackStats.videoPackLostRate?.let {
                                DecimalFormat("#.####", DecimalFormatSymbols(Locale.US)).format(it * 100).toFloat()
                            } ?: 0f,
                            trackStats.videoLostFrameRate?.let {
                                DecimalFormat("#.####", DecimalFormatSymbols(Locale.US)).format(it * 100).toFloat()
                            } ?: 0f,
                            (trackStats.netWorkType ?: "wifi")
                        )
                    } catch (e: Exception) {
                        LogUtil.e(TAG, e.message, e)
                    }

                    trackStats.currentRoundTripTime?.let {
                        //发送消息到主Handler
                        val msg = Message.obtain()
                        // Message 14 carries the live figures; unlike the diagnose pass, frameRate
                        // here has "fps" appended for display.
                        msg.what = 14
                        val bundle = Bundle()
                        bundle.putInt("delayTime", (it * 1000).toInt())
                        bundle.putString("netType", trackStats.netWorkType)
                        bundle.putString("frameRate", "${trackStats.frameRate}fps")
                        bundle.putFloat("packetLossRate", trackStats.videoPackLostRate ?: 0f)
                        msg.data = bundle
                        mainHandler.sendMessage(msg)
                    }
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
            }

            // The elapsed time is cut to whole seconds before it is compared with the interval.
            val currentTime = System.currentTimeMillis()
            val intervalTime = ((currentTime - lastStartTime) / 1000).toInt()

            // Sleeps only what is left of the interval: with a 5-second interval and a 2-second
            // pass it sleeps 3 seconds. A pass that used the whole interval or more still sleeps 1
            // second before the next one.
            if (LoginManager.webrtcStatsInterval > intervalTime) {
                sleep(((LoginManager.webrtcStatsInterval - intervalTime) * 1000L))
            } else {
                sleep(1000)
            }
        }

    }

    /**
     * 得到设备已用物理内存占总内存的比例。
     */
    fun getPenter( context: Context): Float {
        try {
            val localFileReader = FileReader("/proc/meminfo")
            val localBufferedReader = BufferedReader(localFileReader, 2048)
            val memoryLine = localBufferedReader.readLine()
            val totalMemorySize = memoryLine.substring(memoryLine.indexOf("MemTotal:"))//meminfo读取到的第一行数据为内存总量MemTotal，所以取其中的值即可
            localBufferedReader.close()//及时关掉流
            // Removes every non-digit, so "MemTotal:  3891200 kB" becomes 3891200.
            val total = Regex("\\D+").replace(totalMemorySize, "").toInt()
            val available: Long = getAvailableMemory(
                context
            ) / 1024
            return (total - available) * 1f / total
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return 0f
    }

    private fun getMemoryMax(): Int {
        // Runtime.maxMemory gives the heap limit in bytes, so this is in KB.
        var maxMem = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        return maxMem
    }

    /**
     * 根据指定的进程id，查询其占用内存数
     *
     * @param [pid] 进程id
     * @return 内存数，单位为KB
     */
    fun getPidMemorySize(pid: Int, context: Context): Int {
        // Asks the system for the memory info of the single given pid and returns the total PSS of
        // the first and only entry.
        val am =context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val list = intArrayOf(pid)
        val memoryInfo = am.getProcessMemoryInfo(list)
        return memoryInfo.get(0).totalPss
    }

    /**
     * 运行内存
     *
     * @return 运行内存，单位为byte
     *
     * @see [1 KB = 1024 Byte]
     */
    private  fun getAvailableMemory(context: Context): Long {
        // availMem is the system-wide available memory in bytes, not this app's share.
        val mi = ActivityManager.MemoryInfo()
        getActivityManager(context).getMemoryInfo(mi)

        return mi.availMem

    }

    /**
     * Lazily fetched on the first getActivityManager call and reused after that.
     */
    private var mActivityManager: ActivityManager? = null

    fun getActivityManager(context: Context): ActivityManager {
        if (mActivityManager == null) {
            mActivityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        }
        return mActivityManager!!
    }

    /**
     * Sends one batch as a JSON array string together with the token, cptId and latest ping
     * result. It runs on whichever thread calls it: the stats pass for timed batches, or the
     * thread that calls quit. The callback only logs success.
     */
    private fun uploadStats(stas: String) {
        LogUtil.i(TAG, "uploadStats thread:${currentThread().name}  stats:$stas")
        val args = arrayOf(
            "token" to LoginManager.token,
            "message" to stas,
            "cptId" to cptId,
            "resource" to "android",
            "pingGateWay" to lastPingTime
        )
        // The request carries the action name and the argument pairs after addMac has processed
        // them.
        startRequest(
            this, action = "newWebrtcConnectMessage",
            params = addMac(args), callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>) {
                    super.onSuccess(response)
                    LogUtil.i(TAG, "uploadStats success")
                }
            })
    }

    /**
     * Can be replaced or cleared at any time; each pass reads the current value, and null means no
     * stats request in that pass.
     */
    fun setPeerConnection(peerConnection: PeerConnectionClient?) {
        this.peerConnection = peerConnection
    }

    fun setWebsocketClient(client: WebSocketClient?) {
        websocketClient = client
    }

    /**
     * Flushes any pending samples before setting the stop flag, under the same lock that run uses
     * for appending, so a batch is not uploaded twice. A pass already in progress may still add a
     * sample after this flush.
     */
    fun quit() {
        synchronized(stateJsonArray) {
            if (!stateJsonArray.isEmpty()) {
                uploadStats(stateJsonArray.toString())
                stateJsonArray.clear()
            }
        }
        isInterupted = true
    }

    fun setGateWay(way: String?) {
        gateWay = way
    }

    /**
     * Counts ticks of the current diagnose run; the run stops after ten of them.
     */
    private var bundleIndex = 0
    private var diagnosoDisposable: Disposable? = null;
    /**
     * Holds only the ticks that produced a round trip time; they are averaged at the end.
     */
    private val bundleList = ArrayList<Bundle>()

    /**
     * Starts a fresh diagnose run, cancelling any run already in progress and resetting its
     * counters. The first tick fires after one second, the next ones every second, and the
     * subscriber on the main thread stops after ten ticks and always sends message 18, with
     * averages or empty.
     */
    fun startDiagnose() {
        LogUtil.i(TAG, "startDiagnose")
        diagnosoDisposable?.dispose()
        bundleList.clear()
        bundleIndex = 0;
        diagnosoDisposable = Flowable.interval(1, TimeUnit.SECONDS)//延迟1秒，每隔1秒发送数据流
            .map {
                // The map emits whatever this variable holds when it returns; the stats callback
                // replaces it with a filled Bundle only when a round trip time was found, and a
                // tick without one counts toward the ten but adds no sample.
                var bundle = Bundle()
                peerConnection?.getStats() {
                    val trackStats =
                        StatsEntity()
                    val stats = it.statsMap
                    try {
                        var videoId: String = ""
                        var audioId: String = ""
                        for (keyo in stats.keys) {
                            if (keyo.startsWith("RTCInboundRTPVideoStream")) {
                                videoId = keyo
                            } else if (keyo.startsWith("RTCInboundRTPAudioStream")) {
                                audioId = keyo
                            }
                        }

                        //RTCPeerConnection
                        val pc = stats["RTCPeerConnection"]
                        pc?.run {
                            trackStats.dataChannelOpened = pc.members.get("dataChannelsOpened").toString()
                        }
                        if (!videoId.isBlank()) {
                            val video = stats[videoId]
                            if (video != null) {
                                val videoMember =  video.members
                                trackStats.frameRate = videoMember["framesPerSecond"].toString()
                                trackStats.decoderImplementation =
                                    videoMember["decoderImplementation"].toString()
                                trackStats.frameWidth = videoMember["frameWidth"].toString()
                                trackStats.frameHeight = videoMember["frameHeight"].toString()
                                try {
                                    trackStats.videoLostFrameRate =
                                        videoMember["framesDropped"].toString().replace("-", "")
                                            .toLong() * 1f / (videoMember["framesReceived"].toString()
                                            .toLong() + videoMember["framesDropped"].toString()
                                            .replace("-", "").toLong() * 1f)
                                    val tempLost = videoMember["packetsLost"].toString().replace("-", "").toLong()
                                    val tempRecevied = videoMember["packetsReceived"].toString().toLong()
                                    val tempPackLostRate = tempLost * 1f / (tempLost + tempRecevied)
                                    LogUtil.i(TAG, "tempPackLostRate $tempPackLostRate")
                                    trackStats.videoPackLostRate =
                                        if (tempPackLostRate.isNaN()) {
                                            0f
                                        } else {
                                            DecimalFormat("#.####", DecimalFormatSymbols(Locale.US))
                                                .format(tempPackLostRate).toFloat()
                                        }
                                    trackStats.decodeTimePerFrame =
                                        videoMember["totalDecodeTime"].toString().toFloat() * 1f / videoMember["framesDecoded"].toString().toFloat()
                                } catch (e: Exception) {
                                    LogUtil.e(TAG, e.message, e)
                                }
                                val transportId = videoMember["transportId"] as String
                                val transport = stats[transportId]
                                if (transport != null) {
                                    if (transport.members.containsKey("selectedCandidatePairId")) {
                                        val selectedCandidatePairId =
                                            transport.members["selectedCandidatePairId"]
                                        if (selectedCandidatePairId != null) {
                                            val selectedCandidatePair = stats[selectedCandidatePairId]

                                            if (selectedCandidatePair != null) {
                                                trackStats.currentRoundTripTime =
                                                    selectedCandidatePair.members["currentRoundTripTime"].toString()
                                                        .toFloat()
                                                val localCandidateId =
                                                    selectedCandidatePair.members["localCandidateId"]
                                                val remoteCandidateId =
                                                    selectedCandidatePair.members["remoteCandidateId"]
                                                var localCandidate = stats[localCandidateId]
                                                if (localCandidate != null) {
                                                    trackStats.loaclIp =
                                                        localCandidate.members["ip"].toString() + " : " + localCandidate.members["port"].toString()
                                                    trackStats.netWorkType =
                                                        localCandidate.members["networkType"] as String
                                                    trackStats.protocol =
                                                        localCandidate.members["protocol"] as String
                                                    trackStats.iceType =
                                                        localCandidate.members["candidateType"] as String
                                                }
                                                localCandidate = stats[remoteCandidateId]
                                                if (localCandidate != null) {
                                                    trackStats.remoteIp =
                                                        localCandidate.members["ip"].toString() + " : " + localCandidate.members["port"].toString()
                                                    trackStats.remoteIceType =
                                                        localCandidate.members["candidateType"] as String
                                                }
                                            }
                                        }
                                    }
                                }

                                if (videoMember.containsKey("codecId")) {
                                    val id = videoMember["codecId"]
                                    if (stats.containsKey(id)) {
                                        val codec = stats[id]
                                        if (codec != null) {
                                            var codecMember = codec.members
                                            if (codecMember.containsKey("mimeType")) {
                                                trackStats.videoMime =
                                                    codecMember["mimeType"] as String
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!audioId.isBlank()) {
                            try {
                                val audio = stats[audioId]
                                if (audio != null) {
                                    val audioMember = audio.members
                                    trackStats.audioJitter = audioMember["jitter"].toString()
                                    trackStats.audioLostPackRate =
                                        audioMember["packetsLost"].toString().replace("-", "")
                                            .toLong() * 1f / audioMember["packetsReceived"].toString()
                                            .toLong()
                                }
                            } catch (e: Exception) {
                                LogUtil.e(TAG, e.message, e)
                            }
                        }

                        // In this pass frameRate is stored without an "fps" suffix, which lets the
                        // averaging step parse it as a float.
                        trackStats.currentRoundTripTime?.let {
                            bundle = Bundle().apply {
                                putInt("delayTime", (it * 1000).toInt())
                                putString("netType", trackStats.netWorkType)
                                putString("frameRate", trackStats.frameRate)
                                putFloat("packetLossRate", trackStats.videoPackLostRate ?: 0f)
                            }
                        }

                    } catch (e: Exception) {
                        LogUtil.e(TAG, e.message, e)
                    }
                }
                bundle
            }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    bundleIndex++
                    LogUtil.i(TAG, "index:$bundleIndex  $it")
                    // Only bundles holding delayTime are kept; empty bundles from ticks without a
                    // round trip time are skipped.
                    if (it != null) {
                        if (it.containsKey("delayTime")) {
                            bundleList.add(it!!)
                        }
                    }
                    // The tenth tick ends the run whether or not any ticks produced data.
                    if (bundleIndex >= 10) {
                        diagnosoDisposable?.dispose()
                        if (!bundleList.isEmpty()) {
                            var tempDelay = 0
                            var tempFrame = 0f
                            var tempLostRate = 0f
                            for (bl in bundleList) {
                                tempDelay += bl.getInt("delayTime")
                                tempFrame += bl.getString("frameRate")?.toFloat() ?: 0f
                                tempLostRate += bl.getFloat("packetLossRate")
                            }
                            val msg = Message.obtain()
                            msg.what = 18
                            val bundle = Bundle()
                            // The summed values are divided by the number of valid samples, and
                            // the delay is truncated to an Int.
                            bundle.putInt("delayTime", (tempDelay / bundleList.size.toFloat()).toInt())
                            bundle.putFloat("frameRate", tempFrame / bundleList.size)
                            bundle.putFloat("packetLossRate", tempLostRate / bundleList.size)
                            msg.data = bundle
                            mainHandler.sendMessage(msg)
                        } else {
                            // With no valid samples, message 18 is sent with no data, so the
                            // receiver still learns the run has ended.
                            val msg = Message.obtain()
                            msg.what = 18
                            mainHandler.sendMessage(msg)
                        }
                    }
                },
                {
                    // On a stream error the run is disposed and an empty message 18 is sent,
                    // matching the no-data case.
                    diagnosoDisposable?.dispose()
                    LogUtil.e(TAG, it.message, it)

                    val msg = Message.obtain()
                    msg.what = 18
                    mainHandler.sendMessage(msg)
                }
            )
    }
}
