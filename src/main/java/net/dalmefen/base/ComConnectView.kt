/*
 * Defines the callbacks through which connect logic reports to a screen, from starting a
 * connection or meeting an in-use computer to balance, play-time, queue, line, verification and
 * guide prompts and self-account changes. Every method has an empty default body, so an
 * implementer overrides only what it handles and other calls do nothing. Callers such as
 * ConnectAgainAction reach these through the presenter's nullable mView, so a call made with no
 * view attached is skipped.
 */
package net.dalmefen.base

import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.gamedetail.DiskAccountBean
import net.dalmefen.activity.gamedetail.SelfAccountBean
import net.dalmefen.fragment.lineup.TimeTicketEntity
import net.dalmefen.fragment.scenelink.QueueEntity

/**
 * Extends BaseView; since nothing here is abstract, an empty implementation compiles.
 */
interface ComConnectView : BaseView {
    /**
     * 有可用电脑直接连接
     */
    fun connecting(
        userCptId: String,
        gameid: String? = null,
        goodsCode: String? = null,
        accountName: String? = null,
        gameKeyId: String? = null,
        modId: String? = null,
        steamGameid: String? = null
    ) {

    }

    /**
     * 已经在其他终端连接
     */
    fun connectByOtherTerminal(
        message: String?,
        userCptId: String?,
        gameid: String? = null,
        goodsCode: String? = null,
        accountName: String? = null,
        gameKeyId: String? = null,
        modId: String? = null,
        code: String? = null,
        isCafe: Boolean? = false,
        isSelfCpt: Boolean? = false
    ) {

    }

    /**
     * The default ignores both arguments, so a null result only matters to an override.
     */
    fun connectData(result: DiskAccountBean?, type: String) {

    }

    /**
     * 连接成功
     */
    fun connectSuccess(
        connectUseResult: ConnectUseResult,
        gameid: String? = null,
        goodsCode: String? = null,
        userName: String? = null
    ) {

    }

    /**
     * 没有余额提示购买
     */
    fun noBalance(connectUseResult: ConnectUseResult?) {

    }

    /**
     * 没有畅玩时间提示购买
     */
    fun noFreeTime(
        uselimit: String,
        tabindex: String,
        content: String,
        card: TimeTicketEntity? = null,
        connectLocation: String
    ) {

    }

    /**
     * 展示订单详情
     */
    fun showOrderDetail(orderId: String) {

    }

    /**
     * 切换线路页面
     */
    fun selectZone(paramMap: Map<String, String>, waitTime: Int) {

    }

    /**
     * 显示新手引导
     */
    fun showNewUserGuide(paramMap: Map<String, String>) {

    }

    /**
     * 显示排队
     */
    fun showQueueDialog(queueEntity: QueueEntity, paramMap: Map<String, String>) {

    }

    /**
     * 展示认证
     */
    fun showVerifiedDialog(paramMap: Map<String, String>) {

    }

    /**
     * 需切换为排队方式连接
     */
    fun changeLineupTypeConnect(msg: String, paramMap: Map<String, String>) {

    }

    fun connectFinish() {

    }

    /**
     * ConnectAgainAction calls this right after starting MyComputersActivity whenever it cannot
     * connect directly.
     */
    fun onConnectErrored() {

    }

    fun showSelfAccounts(accounts: MutableList<SelfAccountBean>?) {

    }

    fun addOwnAccountSuccess() {

    }

    /**
     * The default does nothing with position, so any range check is the override's job.
     */
    fun onDeleteOwnAccountSuccess(position: Int) {

    }

    fun showTeenagTip() {

    }
}
