/*
 * Pairs the card screen with its presenter: one query method goes out, and results come back as a
 * replace, an append, a page count or a list-or-empty switch.
 */
package net.dalmefen.activity.my.card

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface CardContract{
    interface CardView:BaseView{
        fun refreshNews(listUserTimeTicketDetail:MutableList<ListUserTicketBean>)
        fun addNews(listUserTimeTicketDetail:MutableList<ListUserTicketBean>)
        fun setTotalPage(page:Int)
        fun showView(state:Boolean)
    }
    interface CardPresenter: BasePresenter<CardView>{
        //查询时间卡
        fun listUserTicket(invalid:String,page:String,pageSize:String,state:Int)
    }
}
