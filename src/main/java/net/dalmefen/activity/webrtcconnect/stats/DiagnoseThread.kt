/*
 * Samples WebRTC stats about once a second and, after ten rounds, posts their averages to
 * mainHandler and stops. Each round walks the report from the inbound video stream through its
 * transport, selected candidate pair and candidates into a StatsEntity. Only samples that have a
 * round-trip time enter bundleList, as delay, network type, frame rate and loss. quit() ends the
 * loop at its next check.
 */
package net.dalmefen.activity.webrtcconnect.stats

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import net.dalmefen.activity.webrtcconnect.PeerConnectionClient
import net.dalmefen.utils.LogUtil

class DiagnoseThread(val context: Context, val cptId: String, val mainHandler: Handler, val peerConnection: PeerConnectionClient?) : Thread() {

	private val TAG = "DiagnoseThread"

	/**
	 * Counts loop rounds, not collected samples; the report is sent once this reaches 10.
	 */
	private var bundleIndex = 0
	private val bundleList = mutableListOf<Bundle>()
	private var isInterupted = false

	override fun run() {

		while (!isInterupted) {
			peerConnection?.getStats{

				var statsEntity = StatsEntity()
				try{
					val statsMap = it.statsMap
					var videoKey = ""
					var audioKey = ""
					statsMap.keys.forEach {
						if (it.startsWith("RTCInboundRTPVideoStream")) {
							videoKey = it
						} else if (it.startsWith("RTCInboundRTPAudioStream")) {
							audioKey = it
						}
					}

					statsMap["RTCPeerConnection"]?.let {
						statsEntity.dataChannelOpened = it.members["dataChannelsOpened"].toString()
					}

					videoKey.takeIf { it.isNotBlank() }?.let {
						statsMap[it]?.let {
							val mapM = it.members
							statsEntity.frameRate = mapM["framesPerSecond"].toString()
							statsEntity.decoderImplementation = mapM["decoderImplementation"].toString()
							statsEntity.frameWidth = mapM["frameWidth"].toString()
							statsEntity.frameHeight = mapM["frameHeight"].toString()
							try{

								// Loss ratios strip the minus sign, so negative counters count as
								// positive; for example 5 dropped and 95 received frames give 5 /
								// 100 = 0.05. A missing member throws here and is only logged.
								statsEntity.videoLostFrameRate = 1f * mapM["framesDropped"].toString().replace("-", "").toLong() / (1f*mapM["framesReceived"].toString().toLong() + 1f*mapM["framesDropped"].toString().replace("-", "").toLong())
								val tempPackLostRate = 1f * mapM["packetsLost"].toString().replace("-", "").toLong() / (1f*mapM["packetsLost"].toString().replace("-", "").toLong() + 1f*mapM["packetsReceived"].toString().toLong())
								LogUtil.i(TAG, "tempPackLostRate ${tempPackLostRate}")
								// Zero lost and zero received gives 0/0 = NaN, which is stored as
								// 0. Otherwise the value is rounded to four decimals with the US
								// locale so that it parses back; 3 lost out of 1000 gives 0.003.
								statsEntity.videoPackLostRate = if(tempPackLostRate.isNaN()) 0f else DecimalFormat("#.####", DecimalFormatSymbols(Locale.US)).format(tempPackLostRate).toFloat()
								statsEntity.decodeTimePerFrame = 1f * mapM["totalDecodeTime"].toString().toFloat() / mapM["framesDecoded"].toString().toFloat()
							} catch (e: Exception) {
								LogUtil.e(TAG, e.message, e)
							}

							// A missing transportId or candidate field fails its cast, and the
							// outer catch then skips this round's sample.
							statsMap[mapM["transportId"] as String]?.let {
								if (it.members.containsKey("selectedCandidatePairId")) {
									it.members["selectedCandidatePairId"]?.let {
										statsMap[it]?.let {
											statsEntity.currentRoundTripTime = it.members["currentRoundTripTime"].toString().toFloat()
											statsMap[it.members["localCandidateId"]]?.let {
												statsEntity.loaclIp = "${it.members["ip"]} : ${it.members["port"]}"
												statsEntity.netWorkType = it.members["networkType"] as String
												statsEntity.protocol = it.members["protocol"] as String
												statsEntity.iceType = it.members["candidateType"] as String
											}
											statsMap[it.members["remoteCandidateId"]]?.let {
												statsEntity.remoteIp = "${it.members["ip"]} : ${it.members["port"]}"
												statsEntity.remoteIceType = it.members["candidateType"] as String
											}
										}
									}
								}
							}

							if (mapM.containsKey("codecId")) {
								mapM["codecId"].let {
									if (statsMap.containsKey(it)) {
										statsMap[it]?.let {
											with(it.members) {
												if (containsKey("mimeType")) {
													statsEntity.videoMime = this["mimeType"] as String
												}
											}
										}
									}
								}
							}
						}
					}
					audioKey.takeIf { it.isNotBlank() }?.let {
						try{
							statsMap[it]?.let {
								val mapA = it.members
								statsEntity.audioJitter = mapA["jitter"].toString()
								statsEntity.audioLostPackRate = 1f * mapA["packetsLost"].toString().replace("-", "").toLong() / (1f*mapA["packetsReceived"].toString().toLong())
							}
						} catch (e: Exception) {
							LogUtil.e(TAG, e.message, e)
						}

					}
				} catch (e: Exception) {
					LogUtil.e(TAG, e.message, e)
					return@getStats
				}

				try {
					LogUtil.i(TAG, "statsEntity:$statsEntity")
					// Without a round-trip time, this round adds no sample.
					val currTripTime = statsEntity.currentRoundTripTime ?: return@getStats

					Bundle().apply {
						// currentRoundTripTime is in seconds in WebRTC stats, so 0.045 becomes 45
						// ms.
						putInt("delayTime", (1000 * currTripTime).toInt())
						putString("netType", statsEntity.netWorkType)
						putString("frameRate", statsEntity.frameRate)
						putFloat("packetLossRate", statsEntity.videoPackLostRate ?: 0f)
						bundleList.add(this)
					}
				}catch (e: Exception){
					LogUtil.e(TAG, e.message, e)
				}
			}

			// A round is counted whether or not it added a sample, so a null peerConnection still
			// ends after ten rounds with an empty report.
			sleep(1 * 1000)

			//采样10次后汇总上报
			bundleIndex++
			if (bundleIndex >= 10) {
				if (bundleList.isNotEmpty()) {
					var totalDelay = 0
					var totalAudio = 0f
					var totalOffset = 0f
					bundleList.forEach {
						totalDelay += it.getInt("delayTime")
						// frameRate comes from toString, so an absent value reads "null"; that
						// value and blanks both count as 0.
						totalAudio += it.getString("frameRate")?.run {
							(if (isBlank()) "0" else replace("null", "0")).toFloat()
						} ?: 0f
						totalOffset += it.getFloat("packetLossRate")
					}
					mainHandler.sendMessage(Message.obtain().apply {
						this.what = 18
						data = Bundle().apply {
							// Float division followed by toInt truncates, so delays summing to 455
							// over 10 samples report 45.
							putInt("delayTime", (totalDelay / bundleList.size.toFloat()).toInt())
							putFloat("frameRate", totalAudio / bundleList.size.toFloat())
							putFloat("packetLossRate", totalOffset / bundleList.size.toFloat())
						}
					})
				}else{
					// With no samples, the message carries code 18 but no data bundle.
					mainHandler.sendMessage(Message.obtain().apply {
						this.what = 18
					})
				}
				isInterupted = true
			}
		}
	}

	/**
	 * Does not interrupt the sleep, so the current round still finishes and may post the report.
	 */
	fun quit() {
		isInterupted = true
	}
}
