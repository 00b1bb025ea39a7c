/*
 * Declares the callbacks that HonCafePresenterImpl makes on its screen after each market request
 * returns.
 */
package net.dalmefen.fragment.honcafe

import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.base.BaseView
import net.dalmefen.entity.PageEntity

interface HonCafeView : BaseView {

    /**
     * The presenter passes 0 when a repair starts and 1 when it ends.
     */
    fun updateRepairState(position: Int, state: String)
    fun onDisconnectedMarket(position: Int)
    fun onRepair(status: String?)
    fun connectSuccess(connectBean: ConnectUseResult)
    fun showCafeCpts(cptPage: PageEntity<List<CafeCptEntity>>?)
    fun connectByOtherTerminal(message: String?, id: String?, code: String?, position: Int)
}
