/*
 * Links the card record screen to its presenter. The view takes a replacing page, an appended
 * page, the total page count and a refresh request, and the presenter offers one paged fetch whose
 * state argument comes back to pick between the first two. The nested adapter draws each
 * ListUserTicketBean with the item_cardrecord layout, showing its title, use status and end time.
 */
package net.dalmefen.activity.my.cardrecord

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.activity.my.card.ListUserTicketBean
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface CardRecordContract {

    interface CardRecordView : BaseView {
        fun showCardConsume(consumeInfoList: MutableList<ListUserTicketBean>)
        fun addCardConsume(consumeInfoList: MutableList<ListUserTicketBean>)
        fun setTotalPage(page:Int)
        fun refresh()
    }

    interface CardRecordPresenter : BasePresenter<CardRecordView> {
        fun listUserTicket(invalid: String, page: String,pageSize: String,state: Int)
    }
    class CardRecordContentAdapter(softs: MutableList<ListUserTicketBean>) :
            BaseQuickAdapter<ListUserTicketBean, BaseViewHolder>(R.layout.item_cardrecord, softs) {

        override fun convert(helper: BaseViewHolder?, item: ListUserTicketBean?) {


            helper?.setText(R.id.item_cardrecord_name_tv, item?.timetickettitle)

            // Only "1" and "2" set the status text; any other value, including null, sets nothing
            // here.
            when (item?.isuse) {
                "1" -> helper?.setText(R.id.item_consume_invalid_tv, mContext.getString(R.string.time_card_using_finsh))
                "2" -> helper?.setText(R.id.item_consume_invalid_tv, mContext.getString(R.string.time_card_invalid))
            }

            helper?.setText(R.id.item_card_record_date_tv, item?.endtime)
        }
    }
}
