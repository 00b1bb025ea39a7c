/*
 * Pairs a coupon view, which receives CardEntity lists and toggles between content and empty
 * state, with a presenter that fetches tickets.
 */
package net.dalmefen.activity.my.usecard

import net.dalmefen.activity.my.card.CardEntity
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface UseCardContract {
    interface UseCardView: BaseView {
        fun setData(datas:List<CardEntity>)
        fun showView(state:Boolean)
    }

    interface UseCardPresenter:BasePresenter<UseCardView> {
        fun getTicket(token:String,pricingModel:String,cptConfig:String)
    }

}
