/*
 * Declares the callbacks for a socket session: token and connection state, the remote SDP and ICE
 * candidates for the WebRTC peer, payment results, and prompts such as marquees, toasts, dialogs
 * and verification pages.
 */
package net.dalmefen.activity.webrtcconnect

import net.dalmefen.entity.MarqueeEntity
import net.dalmefen.entity.WxEntity
import net.dalmefen.fragment.paydialog.PayResultEntity
import net.dalmefen.fragment.paydialog.WebPayYsfResultEntity
import net.dalmefen.http.RentdataEntity
import net.dalmefen.http.XrWebSocketEntity
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

interface WebSocketListener {
	fun onSetToken()
	fun onWebsocketConnectSuccess(time: Long)
	fun onSocketOpen()
	/**
	 * All three arguments default to null, so a failure may be reported without a code or reason.
	 */
	fun onSocketFailed(code: Int? = null, reason: String? = null, closeReson: String? = null)
	fun onRemoteSdp(sdp: SessionDescription)
	fun onConnectVMSuccess()
	fun onRemoteCandidate(candidate: IceCandidate?)
	fun showMarquee(marquee: MarqueeEntity?)
	fun payAli(payResultEntity: PayResultEntity)
	fun payYsf(payYsfResultEntity: WebPayYsfResultEntity)
	fun payWX(wxEntity: WxEntity)
	fun showNotActiveTip(message: String)
	fun autoOpenGamekey(isController: Boolean)
	fun showWebSocketToast(string: String?)
	fun showRentDialog(rentdataEntity: RentdataEntity, type: String)
	fun oncheckToken()
	fun showRealTimeWaringDialog(title: String, content: String, alarmType: String)
	fun closeVerifyPage()
	fun showHpcAd(xrAdEntity: XrWebSocketEntity)
	fun showVerificationCode(url: String)
}
