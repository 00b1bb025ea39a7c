/*
 * Declares the consume list contract: the presenter fetches pages and deletes records, and the
 * view receives the first, added, refreshed or cleared lists plus the page total.
 */
package net.dalmefen.activity.my.consume

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface ConsumeContrect {
    interface ConsumePresenter:BasePresenter<ConsumeView>{
        fun getUserAccount(page:String,pageSize:String,token:String,refreshstate:Int)
        fun deleteUserAccount(token: String)
    }

    interface ConsumeView:BaseView{
        fun showConsume(consumeInfoList:List<ConsumeInfo>)
        fun addConsume(consumeInfoList:List<ConsumeInfo>)
        fun refreshConsume(consumeInfoList: List<ConsumeInfo>)
        fun refresh()
        fun setTotalPage(page:Int)
        fun clearConsume()
    }
}
