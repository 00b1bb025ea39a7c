/*
 * Extends BaseView with callbacks for connection progress and repair results, token loss or
 * renewal, disconnection and warnings. repairHost has an empty default body, and
 * repairConnectFailed waits 2000 by default.
 */
package net.dalmefen.base

import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.entity.SimpleResult

interface SDLView : BaseView {
    fun showConnectingLoading(loadingInfo: ConnectingEntity?)

    fun repairConnectFailed(type: Int, errorBean: SimpleResult? = null, waitTime: Long? = 2000)

    fun repairHost(repairState: String) {}

    fun repairConnectSuccess(connectUseResult: ConnectUseResult)

    fun tokenDisable()

    fun setNewToken(token: String)

    fun startQQGroup(it1: String)

    fun showConnectingDialog()

    fun disConnectSuccess(isNeedScore: String)

    fun showImgWarning(content: String)
}
