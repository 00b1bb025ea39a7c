/*
 * Declares the operations the fragment calls: load a page of cafe computers, and restart, connect,
 * disconnect or repair a computer. Each action carries the row position so its result can be
 * reported back to that row.
 */
package net.dalmefen.fragment.honcafe

import net.dalmefen.base.BasePresenter

interface HonCafePresenter : BasePresenter<HonCafeView> {

    fun getConnectingList(page: Int)

    fun restartWindow(computerId: String?, position: Int)


    fun startCafeConnect(
        userCtpId: String?,
        computerCode: String?,
        position: Int
    )

    fun startMarketDisconnect(
        userCtpId: String?,
        position: Int
    )

    /**
     * reconnect defaults to false. The fragment passes true only from its confirmation dialog in
     * connectByOtherTerminal.
     */
    fun startMarketRepair(
        userCtpId: String?,
        computerCode: String?, position: Int,reconnect: Boolean?=false
    )

}
