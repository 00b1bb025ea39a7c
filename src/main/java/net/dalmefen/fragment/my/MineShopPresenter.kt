/*
 * Declares the presenter contract for a cafe shop screen: store info, paged goods and starting a
 * cafe connection.
 */
package net.dalmefen.fragment.my

import net.dalmefen.base.BasePresenter

interface MineShopPresenter : BasePresenter<MineShopView> {
    /**
     * 获取咖啡厅店铺信息
     */
    fun getUserStoreInfo(companyId: String)

    /**
     * 获取咖啡厅商品信息
     */
    fun listGoodsStore(companyId: String, page: Int)

    /**
     * 开始连接咖啡厅
     */
    fun startCafeConnect(computerId: String)
}
