/*
 * Callbacks through which business messages drive the screen: dialogs and tips, three payment
 * flows, rent, marquee and ad display, window lists and images, page opening, capture mode and
 * full-screen exit. Every method is abstract, so an implementer must handle each one.
 */
package net.dalmefen.activity.webrtcconnect

import net.dalmefen.entity.MarqueeEntity
import net.dalmefen.entity.WxEntity
import net.dalmefen.fragment.paydialog.PayResultEntity
import net.dalmefen.fragment.paydialog.WebPayYsfResultEntity
import net.dalmefen.http.RentdataEntity
import net.dalmefen.http.XrWebSocketEntity

interface OnWssBusinessListener {
    fun closeVerifyPage()
    fun onOpenDialog(message: String, type: String)
    /**
     * Each of the three payment methods takes a nullable entity, so an implementer must cope with
     * a missing result.
     */
    fun payAli(payResultEntity: PayResultEntity?)
    fun payWX(wxEntity: WxEntity?)
    fun payYsf(payYsfResultEntity: WebPayYsfResultEntity?)
    fun cptCostFlagChange()
    fun showRentDialog(rentdataEntity: RentdataEntity?, type: String)
    fun autoOpenGamekey(isTouchGame: Boolean, isController: Boolean)

    fun onOpenContral()
    fun showRealTimeWaringDialog(title: String, content: String, alarmType: String)
    fun onReceiveCaptureMode(isCaptureMode: Boolean)

    fun onExitFullScreen()

    /**
     * Keys are strings, and each value holds a title and a bitmap that may be null.
     */
    fun onShowWindowList(windowMap: Map<String, WindowEntity>)

    fun onShowWindowImage(title: String, base64image: String)

    fun showMarquee(marquee: MarqueeEntity?)

    fun showNotActiveTip(message: String)

    fun openPage(url: String)

    fun showWebSocketToast(string: String)

    fun showAirObatin(picUrl: String, h5Link: String, uuid: String, remainTime: Int?)

    fun showVerificationCode(url: String)

    fun showHpcAd(xrAdEntity: XrWebSocketEntity)

    fun closeApiObatin()

    fun changeApiObatinTime(time: Int)
}
