/*
 * Declares the commands an implementer must supply, from loading indicators and diagnosis through
 * rent, pay and disk pages to reconnecting and moving or scaling the video surface. It holds no
 * state and sets no order of calls.
 */
package net.dalmefen.activity.webrtcconnect

import net.dalmefen.activity.disk.DiskEntity

interface PlayControl {
	fun showLoading()
	fun hideLoading()
	fun startDiagnose()
	fun showDesktop()
	/**
	 * Both ids default to empty strings, so callers may omit either one.
	 */
	fun goRentAccount(gameid: String? = "", gameName: String? = "")
	fun goGetFreeTime()
	fun goGetPayTime()
	fun goExchangeDisk(gameid: String? = "")
	fun backCenter()
	fun backgroundRun()
	fun diskRenew(diskEntity: DiskEntity)
	fun exchangeDiskRenew(diskEntity: DiskEntity)
	fun exchangeAccountRenew(goodsCode: String)
	fun buyDisk()
	fun goRecharg()
	fun reConnect()
	fun openQuestionFeedBack()
	fun refreshCpiandDelay(showToast: Boolean)
	fun reloadCpiDevices()
	fun moveSurfaceView(dx: Float, dy: Float)
	fun surfaceviewRecover()
	fun resumeScale()
	fun scaleSurfaceView(scaleFactor: Float?)
	fun disconnectCpt(cptId: String)
	fun addVGameController(isadd: Boolean)
	fun closePrompt(alarmType: String)
	fun showWarning(content: String)
	fun showRewardAd(advertisement_id: String, gainType: String)
	fun screenChanged(isAdaptScreen: Boolean, adaptNotchScreen: Boolean)
	fun closeAntiAddiction()
}
