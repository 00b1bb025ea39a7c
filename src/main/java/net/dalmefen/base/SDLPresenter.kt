/*
 * Presenter operations for an SDLView, bound through BasePresenter: fetching loading content,
 * connecting, disconnecting, updating and repairing a host by id, and reporting equipment, black
 * screens and connection failures. It also covers anti-addiction checks, prompts, payments and
 * help or group pages. uploadConnectFailedMes needs only an id and error code, and its other
 * details default to null.
 */
package net.dalmefen.base

import net.dalmefen.entity.WxEntity
import net.dalmefen.fragment.paydialog.WebPayYsfResultEntity

interface SDLPresenter : BasePresenter<SDLView> {
    fun getConnectLoading(gameId: String, goodsCode: String, accountName: String)

    fun uploadUserEquipment(hasNewController: Boolean, hasNewKeyboardMouse: Boolean)

    fun connectUse(userCptId: String)

    fun disconnect(cptId: String)

    fun updateUserCpt(userCptId: String, url: String, twiceConfirme: String, sureTimeMinute: String)

    fun repairHost(userCptId: String)

    fun reportBlackScreen(userCptId: String)

    fun getAntiAddiction(type: String, usercptId: String)

    fun closeAntiAddiction()

    fun uploadConnectFailedMes(cptId: String, errorCode: String, errorMessage: String? = null, connectTime: String? = null, reConnectCount: String? = null, rePairCount: String? = null, isReconnect: String? = null)

    fun closePrompt(cptId: String, alarmType: String)

    fun reqWxPay(wxEntity: WxEntity)

    fun showzfbinfo(result: String)

    fun accessQQGroup()

    fun jumpMoonboxPage(cptId: String, type: String)

    fun openHelpCenter(cptId: String)

    fun payCloudQuickPay(mPayYsfResultEntity: WebPayYsfResultEntity)
}
