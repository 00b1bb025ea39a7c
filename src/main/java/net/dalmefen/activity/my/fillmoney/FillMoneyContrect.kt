/*
 * Pairs the recharge view, which receives amount tiers, with the presenter that fetches them.
 */
package net.dalmefen.activity.my.fillmoney

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface FillMoneyContrect {
    interface FillMoneyView : BaseView {
        fun setNewData(datas: List<RechargeEntity>)
    }

    interface FillMoneyPresenter : BasePresenter<FillMoneyView> {
        fun getRecharge()
    }
}
