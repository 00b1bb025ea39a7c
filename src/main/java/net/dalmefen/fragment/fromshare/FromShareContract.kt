/*
 * Pairs the presenter and view interfaces for the from-share screen. The presenter lists shared
 * hosts, connects, repairs and removes them. The view receives the listing, the connection result,
 * repair outcomes, other-terminal notices and per-position repair-state updates.
 */
package net.dalmefen.fragment.fromshare

import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

class FromShareContract {
    interface FromSharePresenter : BasePresenter<FromShareView> {
        fun listShareCpt()
        fun connectUse(userCptId: String?, position: Int)
        fun repairHost(userCptId: String,position: Int,autoConnect:Boolean?)
        fun removeUserConnectCpt(userCptId:String?,companyId: String?)
    }

    interface FromShareView : BaseView {
        fun connectSuccess(encry: ConnectUseResult)
        fun repair(state:String)
        fun setsources(it: UseShareBean)
        fun connectByOtherTerminal(message: String?, userCptId: String?, position: Int)
        fun updateRepairState(position: Int, repairState: String)
    }
}
