@file:JvmName("WebRtcConnectActivityKt")

package net.dalmefen.activity.webrtcconnect

import android.app.Activity
import android.content.Context
import android.content.Intent
import net.dalmefen.activity.connectdetail.ConnectUseResult
import org.jetbrains.anko.startActivity

/**
 * Every null argument becomes an empty string, or 1 for isFree and reconnect. Each extra is
 * therefore always present in the started intent.
 */
fun Context.startWebRtcConnect(isFree: Int?, reconnect: Int?, cptId: String?, userCptId: String?, md5Token: String?,
							   iceStun: String?, turnPassword: String?, turnUrl: String?,
							   turnUsername: String?, codePattern: String?, gateway: String?,
							   gameId: String? = "", goodsCode: String? = "", accountName: String? = "") {
	curCptIsMarket = false
	curCptIsSelf = false
	startActivity<WebRtcConnectActivity>(
		"org.appspot.apprtc.TOKEN_cptid" to (cptId ?: ""), "userCptId" to (userCptId ?: ""),
		"isFree" to (isFree ?: 1), "reconnect" to (reconnect ?: 1), "iceStun" to (iceStun ?: ""),
		"turnPassword" to (turnPassword ?: ""), "turnUrl" to (turnUrl ?: ""),
		"turnUsername" to (turnUsername ?: ""), "md5Token" to (md5Token ?: ""),
		"CodePattern" to (codePattern ?: ""), "gateway" to (gateway ?: ""),
		"gameId" to (gameId ?: ""), "goodsCode" to (goodsCode ?: ""), "accountName" to (accountName ?: ""))
}

/**
 * Starts the stream for a connect answer: its own isFree (1 when missing) and connection fields,
 * reconnect 0 for a new connection or 1 for a reconnection.
 */
fun Context.startWebRtcConnect(reconnect: Int?, result: ConnectUseResult, gameId: String? = "", goodsCode: String? = "",
							   accountName: String? = "") {
	startWebRtcConnect(result.isFree?.toIntOrNull() ?: 1, reconnect,
		result.cptId, result.userCptId, result.md5Token, result.ice_stun, result.ice_turnPassword, result.ice_turnUrl,
		result.ice_turnUsername, result.codePattern, result.gateway, gameId, goodsCode, accountName)
	curCptIsMarket = result.isCafe == true
	curCptIsSelf = result.isSelfCpt == true
}

/** The user computer id of the stream that runs (empty when none). */
val curUserCptId: String
	get() = WebRtcConnectActivity.curUserCptId ?: ""

/** Whether the stream that runs is on an internet-cafe (market) computer; set when it starts. */
var curCptIsMarket = false

/** Whether the stream that runs is on the user's own computer; set when it starts. */
var curCptIsSelf = false

/** Whether a stream is running (its screen may be in the background). */
fun isWebrtcConecting(): Boolean = WebRtcConnectActivity.isWebrtcConecting

/** Brings the running stream's screen back to the front. */
fun Context.recoverRtcConnecting() {
	startActivity(Intent(this, WebRtcConnectActivity::class.java).apply {
		flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or (if (this@recoverRtcConnecting is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK)
	})
}

@JvmName("recoverRtcConnectingFrom")
fun recoverRtcConnecting(context: Context) = context.recoverRtcConnecting()
