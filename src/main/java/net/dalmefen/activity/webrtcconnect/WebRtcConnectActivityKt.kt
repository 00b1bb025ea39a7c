@file:JvmName("WebRtcConnectActivityKt")

package net.dalmefen.activity.webrtcconnect

import android.content.Context
import org.jetbrains.anko.startActivity

/**
 * Every null argument becomes an empty string, or 1 for isFree and reconnect. Each extra is
 * therefore always present in the started intent.
 */
fun Context.startWebRtcConnect(isFree: Int?, reconnect: Int?, cptId: String?, userCptId: String?, md5Token: String?,
							   iceStun: String?, turnPassword: String?, turnUrl: String?,
							   turnUsername: String?, codePattern: String?, gateway: String?,
							   gameId: String? = "", goodsCode: String? = "", accountName: String? = "") = startActivity<WebRtcConnectActivity>(
		"org.appspot.apprtc.TOKEN_cptid" to (cptId ?: ""), "userCptId" to (userCptId ?: ""),
		"isFree" to (isFree ?: 1), "reconnect" to (reconnect ?: 1), "iceStun" to (iceStun ?: ""),
		"turnPassword" to (turnPassword ?: ""), "turnUrl" to (turnUrl ?: ""),
		"turnUsername" to (turnUsername ?: ""), "md5Token" to (md5Token ?: ""),
		"CodePattern" to (codePattern ?: ""), "gateway" to (gateway ?: ""),
		"gameId" to (gameId ?: ""), "goodsCode" to (goodsCode ?: ""), "accountName" to (accountName ?: ""))
