/*
 * Callbacks the shop presenter uses to deliver store info, goods pages, connection results and the
 * teen tip.
 */
package net.dalmefen.fragment.my

import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.base.BaseView
import net.dalmefen.entity.PageEntity

interface MineShopView : BaseView {
    fun showStoreInfo(info: UserStoreInfo)
    fun showGoodList(result: PageEntity<MutableList<ShopCafeEntity>>?, page: Int)
    fun connectSuccess(connectUseResult: ConnectUseResult)
    fun showTeenagTip()
}
