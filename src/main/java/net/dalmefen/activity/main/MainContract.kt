/*
 * Defines the contract between the main screen's view and its presenter. The presenter starts
 * loading, connection, queue, update and reporting operations. The view receives their outcomes
 * through its callbacks, for example goToWebrtc taking a QueueConnectUseResult.
 */
package net.dalmefen.activity.main

import java.io.Serializable

import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.entity.RegisterShowInfo
import net.dalmefen.fragment.my.MyMenuSection
import net.dalmefen.fragment.scenelink.QueueEntity

interface MainContract {
    interface MainView : BaseView {

        fun showMenus(menus: MutableList<MyMenuSection>)

        fun showXrad()

        fun showUsingComputerList(size: Int)

        fun showQueueDialog(queueEntity: QueueEntity, paramMap: Map<String, String>)

        fun showLineup(queue: QueueEntity?)

        /**
         * registerShowInfo defaults to null, so callers can pass only the flag.
         */
        fun checkUpdateResult(hasNewVersion: Boolean, registerShowInfo: RegisterShowInfo? = null)

        /**
         * The game id, goods code and user name default to empty strings when they are omitted.
         */
        fun connectSuccess(connectUseResult: ConnectUseResult, gameid: String = "", goodsCode: String = "", userName: String = "")

        fun goToWebrtc(result: QueueConnectUseResult)

        fun giveLineUpSuccess()

        fun repair(state: String)

        fun goLogin()

        fun noFreeTime()

    }

    /**
     * Bound to MainView through BasePresenter, so an implementation drives only the callbacks
     * declared above.
     */
    interface MainPresenter : BasePresenter<MainView> {
        fun getIpAddress(url: String)
        fun preLoadData()
        fun startFreeConnect(paramMap: Map<String, String>)
        fun startPayConnect(paramMap: Map<String, String>)
        fun listAllAdvertise()
        fun listCodePattern()
        fun getMyIcons()

        fun loadUsingComputer()

        fun checkLineUp()

        fun checkToken()

        fun checkUpdate()

        fun uploadAppInfoSer(versionName: String, deviceId: String, appStatus: String, netType: String, isEmulator: String)

        fun savePushInfoHuWei(deviceId: String, platformNum: String, alias: String)
        fun queueConnectionUse(queueId: String)

        fun giveUpQueue()

        fun findUserCartCount()

    }

    /**
     * Every field is a nullable var that defaults to null, so an instance can be created empty and
     * filled one field at a time. Serializable lets it be passed where serialized objects are
     * required.
     */
    class QueueConnectUseResult(
            var encryptedHost: String? = null,
            var userCptId: String? = null,
            var cost: String? = null, var md5Token: String? = null,
            var isFree: String? = null, var gateway: String? = null,
            var token: String? = null, var webrtc: String? = null,
            var cptId: String? = null, var ice_stun: String? = null,
            var ice_turnPassword: String? = null, var ice_turnUrl: String? = null,
            var ice_turnUsername: String? = null,
            var codePattern: String? = null
    ) : Serializable
}
